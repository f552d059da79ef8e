/*
 * Handles payment-side data (blacklists, vehicles, members, balances, cash records, coins, coin
 * transactions, gift records, visitors, app key types and do-not-disturb entries) by forwarding
 * each call to one mapper. Arguments go to the mapper unchanged, and the mapper's result comes
 * back as is. No method validates input, combines results or calls another method, so null
 * handling, empty results and duplicates depend on the mapper. The class declares no transaction
 * boundary, so a caller that pairs updAmount with addCashTransactionRecord makes two independent
 * calls.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.PayMentService;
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
import com.quatatec.appletserviceimpl.mappers.AmountMapper;
import com.quatatec.appletserviceimpl.mappers.BlackListMapper;
import com.quatatec.appletserviceimpl.mappers.CashTransactionRecordMapper;
import com.quatatec.appletserviceimpl.mappers.CircleCoinMapper;
import com.quatatec.appletserviceimpl.mappers.CircleCoinTransactionMapper;
import com.quatatec.appletserviceimpl.mappers.DataVisitorMapper;
import com.quatatec.appletserviceimpl.mappers.DoNotDisturbMapper;
import com.quatatec.appletserviceimpl.mappers.GiftRecordMapper;
import com.quatatec.appletserviceimpl.mappers.MemberMapper;
import com.quatatec.appletserviceimpl.mappers.RasTypeMapper;
import com.quatatec.appletserviceimpl.mappers.VehicleMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayMentServiceImpl implements PayMentService {
	/**
	 * Spring fills every mapper field by injection after construction. An instance built with new
	 * instead of taken from Spring has all of them null and fails with NullPointerException on
	 * first use.
	 */
	@Autowired
	private BlackListMapper blackListMapper;
	@Autowired
	private VehicleMapper vehicleMapper;
	@Autowired
	private MemberMapper memberMapper;
	@Autowired
	private AmountMapper amountMapper;
	@Autowired
	private CashTransactionRecordMapper cashTransactionRecordMapper;
	@Autowired
	private CircleCoinMapper circleCoinMapper;
	@Autowired
	private CircleCoinTransactionMapper circleCoinTransactionMapper;
	@Autowired
	private DataVisitorMapper dataVisitorMapper;
	@Autowired
	private GiftRecordMapper giftRecordMapper;
	@Autowired
	private RasTypeMapper rasTypeMapper;
	@Autowired
	private DoNotDisturbMapper doNotDisturbMapper;
	
	/**
	 * Adding and deleting blacklist entries both go through blackListMapper. delBkltId takes only
	 * the key, so the caller must already hold it, for example from a queryBlackList result.
	 */
	@Override
	public void addBlackList(BlackList blackList) {
		blackListMapper.addBlackList(blackList);
		
	}

	@Override
	public void delBkltId(Integer bkltId) {
		blackListMapper.delBkltId(bkltId);
		
	}

	@Override
	public List<Vehicle> queryVehicle(Integer userId) {
		return vehicleMapper.queryVehicle(userId);
	}

	@Override
	public void addVehicle(Vehicle vehicle) {
		vehicleMapper.addVehicle(vehicle);
		
	}

	@Override
	public void delVehicle(Integer vehicleId) {
		vehicleMapper.delVehicle(vehicleId);
		
	}

	@Override
	public void addMember(Member member) {
		memberMapper.addMember(member);
		
	}

	@Override
	public Member queryMember(Integer userId) {
		return memberMapper.queryMember(userId);
	}

	/**
	 * queryAmount, updAmount and addAmount share amountMapper. This layer never checks whether a
	 * row exists before an update or an add, so the caller chooses which to run.
	 */
	@Override
	public Amount queryAmount(Integer userId) {
		return amountMapper.queryAmount(userId);
	}

	@Override
	public void updAmount(Amount amount) {
		amountMapper.updAmount(amount);
		
	}

	@Override
	public void addCashTransactionRecord(CashTransactionRecord cashTransactionRecord) {
		cashTransactionRecordMapper.addCashTransactionRecord(cashTransactionRecord);
		
	}

	@Override
	public void addCircleCoin(CircleCoin circleCoin) {
		circleCoinMapper.addCircleCoin(circleCoin);
		
	}

	@Override
	public CircleCoin queryCircleCoin(Integer userId) {
		return circleCoinMapper.queryCircleCoin(userId);
	}

	/**
	 * The count for a receiving user is read from gift records, keyed by ReceiveGiftsId, not from
	 * amountMapper.
	 */
	@Override
	public int queryAmountCount(Integer ReceiveGiftsId) {
		return giftRecordMapper.queryAmountCount(ReceiveGiftsId);
	}

	/**
	 * Coin updates and coin transaction inserts are separate calls with no shared state here. A
	 * caller recording a coin change must make both calls itself.
	 */
	@Override
	public void updCircleCoin(CircleCoin circleCoin) {
		circleCoinMapper.updCircleCoin(circleCoin);
	}

	@Override
	public void addCircleCoinTransaction(CircleCoinTransaction circleCoinTransaction) {
		circleCoinTransactionMapper.addCircleCoinTransaction(circleCoinTransaction);
		
	}

	@Override
	public List<CircleCoinTransaction> queryCircleCoinTransaction(Integer userId) {
		return circleCoinTransactionMapper.queryCircleCoinTransaction(userId);
	}

	@Override
	public void addDataVisitor(DataVisitor dataVisitor) {
		dataVisitorMapper.addDataVisitor(dataVisitor);
		
	}
	@Override
	public DataVisitor queryDataVisitor(DataVisitor dataVisitor) {
		return dataVisitorMapper.queryDataVisitor(dataVisitor);
	}

	@Override
	public List<DataVisitor> queryDataVisitorList(Integer dataVisitorId) {
		return dataVisitorMapper.queryDataVisitorList(dataVisitorId);
	}

	@Override
	public List<BlackList> queryBlackList(Integer userId) {
		return blackListMapper.queryBlackList(userId);
	}

	@Override
	public Integer querCountMember() {
		return memberMapper.querCountMember();
	}

	/**
	 * This reads from memberMapper, not amountMapper, so the number comes from whatever query the
	 * member mapper defines.
	 */
	@Override
	public Integer queryCountAmount() {
		return memberMapper.queryCountAmount();
	}

	/**
	 * Despite the Count suffix, this returns a list of records and takes no filter argument.
	 */
	@Override
	public List<CashTransactionRecord> queryCashTransactionRecordCount() {
		return cashTransactionRecordMapper.queryCashTransactionRecordCount();
	}

	@Override
	public List<CashTransactionRecord> queryByCashTransactionRecordTyep() {
		return cashTransactionRecordMapper.queryByCashTransactionRecordTyep();
	}

	@Override
	public RasType queryRasType(String appId) {
		return rasTypeMapper.queryRasType(appId);
	}

	/**
	 * The Integer return type lets the mapper hand back null. A caller that unboxes the result to
	 * int then gets a NullPointerException.
	 */
	@Override
	public Integer queryCircleRechargeAmount(Integer userId) {
		return circleCoinTransactionMapper.queryCircleRechargeAmount(userId);
	}

	@Override
	public Integer queryCircleExpenditureAmount(Integer userId) {
		return circleCoinTransactionMapper.queryCircleExpenditureAmount(userId);
	}

	@Override
	public void addAmount(Amount amount) {
		amountMapper.addAmount(amount);
		
	}

	@Override
	public Integer queryByGiftRecordThePrice(Integer GiveGiftsId) {
		return giftRecordMapper.queryByGiftRecordThePrice(GiveGiftsId);
	}

	/**
	 * The update is keyed by the receiver id and returns nothing, so the caller cannot learn from
	 * here how many records changed.
	 */
	@Override
	public void updByGiftRecordId(Integer receiveGiftsId) {
		 giftRecordMapper.updByGiftRecordId(receiveGiftsId);
		
	}

	@Override
	public Integer queryAmountRecThe(Integer ReceiveGiftsId) {
		return giftRecordMapper.queryAmountRecThe(ReceiveGiftsId);
	}

	@Override
	public List<GiftRecord> queryGiftTheachAmount(Integer ReceiveGiftsId) {
		return giftRecordMapper.queryGiftTheachAmount(ReceiveGiftsId);
	}

	@Override
	public List<GiftRecord> queryListType(Integer GiveGiftsId) {
		return giftRecordMapper.queryListType(GiveGiftsId);
	}

	@Override
	public void addDoNotDisturb(DoNotDisturb doNotDisturb) {
		doNotDisturbMapper.addDoNotDisturb(doNotDisturb);
		
	}

	@Override
	public DoNotDisturb queryDoNotDisturb(DoNotDisturb doNotDisturb) {
		return doNotDisturbMapper.queryDoNotDisturb(doNotDisturb);
	}

	@Override
	public void delDoNotDisturbId(DoNotDisturb doNotDisturb) {
		doNotDisturbMapper.delDoNotDisturbId(doNotDisturb);
		
	}

	public void delByMemberEndDate(String memberEndDate) {
		memberMapper.delByMemberEndDate(memberEndDate);
	}

	@Override
	public void delByDvtId(Integer dvtId) {
		dataVisitorMapper.delByDvtId(dvtId);
	}

	@Override
	public void updByMemberId(Member member) {
		memberMapper.updByMemberId(member);
		
	}

	/**
	 * memberName is typed Integer and goes through with memberId in that order. Swapping the two
	 * arguments would still compile.
	 */
	@Override
	public List<CashTransactionRecord> queryManagementConsumption(Integer memberName, Integer memberId) {
		return cashTransactionRecordMapper.queryManagementConsumption(memberName,memberId);
	}

	/**
	 * This delete is keyed by fields inside the passed DataVisitor, unlike delByDvtId and
	 * delBydataVisitorId, which take a bare id.
	 */
	@Override
	public void delBySupperId(DataVisitor dataVisitor) {
		 dataVisitorMapper.delBySupperId(dataVisitor);
		
	}

	@Override
	public CashTransactionRecord queryManageCashTransactionRecord(CashTransactionRecord ManageCashTransactionRecord) {
		return cashTransactionRecordMapper.queryManageCashTransactionRecord(ManageCashTransactionRecord);
	}

	/**
	 * The three Integer ids are forwarded in the given order. A mix-up between them still
	 * compiles, so argument order matters at the call site.
	 */
	@Override
	public List<CashTransactionRecord> queryManagementPutForward(Integer memberName, Integer memberId,
			Integer putForwardId) {
		return cashTransactionRecordMapper.queryManagementPutForward(memberName, memberId, putForwardId);
	}

	@Override
	public void updDvtId(DataVisitor dataVisitor) {
		dataVisitorMapper.updDvtId(dataVisitor);
		
	}

	@Override
	public void delBydataVisitorId(Integer dataVisitorId) {
		dataVisitorMapper.delBydataVisitorId(dataVisitorId);
		
	}
}
