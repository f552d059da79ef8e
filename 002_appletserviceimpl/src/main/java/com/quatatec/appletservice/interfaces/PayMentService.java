/*
 * Declares data operations on blacklists, vehicles, members, amounts, cash transaction records,
 * circle coins and their transactions, data visitors, gift records, do-not-disturb entries and
 * RasType lookups. Model objects pass directly, with no ResponseData wrapper. Users and records
 * are keyed by Integer ids, except queryRasType, which takes a String appId.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.Amount;
import com.quatatec.appletservice.models.BlackList;
import com.quatatec.appletservice.models.CashTransactionRecord;
import com.quatatec.appletservice.models.CircleCoin;
import com.quatatec.appletservice.models.CircleCoinTransaction;
import com.quatatec.appletservice.models.DataVisitor;
import com.quatatec.appletservice.models.DoNotDisturb;
import com.quatatec.appletservice.models.GiftRecord;
import com.quatatec.appletservice.models.Member;
import com.quatatec.appletservice.models.RasType;
import com.quatatec.appletservice.models.Vehicle;

import java.util.List;

public interface PayMentService {

    void addBlackList(BlackList blackList);

    void delBkltId(Integer bkltId);

    List<Vehicle> queryVehicle(Integer userId);

    void addVehicle(Vehicle vehicle);

    void delVehicle(Integer vehicleId);

    void addMember(Member member);

    Member queryMember(Integer userId);

    Amount queryAmount(Integer userId);

    void updAmount(Amount amount);

    void addCashTransactionRecord(CashTransactionRecord cashTransactionRecord);

    void addCircleCoin(CircleCoin circleCoin);

    CircleCoin queryCircleCoin(Integer userId);

    /**
     * Returns a primitive int, so it cannot yield null, unlike the Integer-returning queries such
     * as querCountMember.
     */
    int queryAmountCount(Integer ReceiveGiftsId);

    void updCircleCoin(CircleCoin circleCoin);

    void addCircleCoinTransaction(CircleCoinTransaction circleCoinTransaction);

    List<CircleCoinTransaction> queryCircleCoinTransaction(Integer userId);

    void addDataVisitor(DataVisitor dataVisitor);

    DataVisitor queryDataVisitor(DataVisitor dataVisitor);

    List<DataVisitor> queryDataVisitorList(Integer dataVisitorId);

    List<BlackList> queryBlackList(Integer userId);

    /**
     * querCountMember and queryCountAmount return a boxed Integer, so check for null before
     * unboxing.
     */
    Integer querCountMember();

    Integer queryCountAmount();

    List<CashTransactionRecord> queryCashTransactionRecordCount();

    List<CashTransactionRecord> queryByCashTransactionRecordTyep();

    RasType queryRasType(String appId);

    Integer queryCircleRechargeAmount(Integer userId);

    Integer queryCircleExpenditureAmount(Integer userId);

    /**
     * addAmount inserts a new Amount, while updAmount takes the same type for changing an existing
     * one.
     */
    void addAmount(Amount amount);

    Integer queryByGiftRecordThePrice(Integer GiveGiftsId);

    void updByGiftRecordId(Integer receiveGiftsId);

    Integer queryAmountRecThe(Integer ReceiveGiftsId);

    List<GiftRecord> queryGiftTheachAmount(Integer ReceiveGiftsId);

    List<GiftRecord> queryListType(Integer GiveGiftsId);

    void addDoNotDisturb(DoNotDisturb doNotDisturb);

    DoNotDisturb queryDoNotDisturb(DoNotDisturb doNotDisturb);

    void delDoNotDisturbId(DoNotDisturb doNotDisturb);

    void delByDvtId(Integer dvtId);

    void updByMemberId(Member member);

    /**
     * memberName is typed Integer here, as in queryManagementPutForward, which adds a
     * putForwardId.
     */
    List<CashTransactionRecord> queryManagementConsumption(Integer memberName, Integer memberId);

    void delBySupperId(DataVisitor dataVisitor);

    /**
     * Takes a CashTransactionRecord as the query and returns a single matching record.
     */
    CashTransactionRecord queryManageCashTransactionRecord(CashTransactionRecord ManageCashTransactionRecord);

    List<CashTransactionRecord> queryManagementPutForward(Integer memberName, Integer memberId, Integer putForwardId);

    void updDvtId(DataVisitor dataVisitor);

    void delBydataVisitorId(Integer dataVisitorId);
}
