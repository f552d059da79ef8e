/*
 * Declares data operations for gift records, gifts, Expression, MemberCount,
 * CashTransactionRecord, BlackList and Topic lists. Several reads take Integer start and end
 * values to pick a slice of rows. Separate methods return the totals as int or Integer.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.BlackList;
import com.quatatec.appletservice.models.CashTransactionRecord;
import com.quatatec.appletservice.models.Expression;
import com.quatatec.appletservice.models.Gift;
import com.quatatec.appletservice.models.GiftRecord;
import com.quatatec.appletservice.models.MemberCount;
import com.quatatec.appletservice.models.Topic;

import java.util.List;

public interface UserHomeService {

    List<GiftRecord> queryGifRecord(Integer ReceiveGiftsId);

    void addGifRecord(GiftRecord giftRecord);

    List<Gift> queryGift(Integer start, Integer end);

    void addExpression(Expression expression);

    /**
     * queryGiftRecordCount and queryGiftRecordThePriceCount return boxed Integer, which can be
     * null. queryGiftCount and the other int counts below cannot be null.
     */
    Integer queryGiftRecordCount();

    Integer queryGiftRecordThePriceCount();

    void addGift(Gift gift);

    void delGiftId(Integer giftId);

    void updGift(Gift gift);

    List<MemberCount> queryMemberCount();

    void addMemberCount(MemberCount memberCount);

    void delMemberCount(Integer memberCountId);

    void updMemberCount(MemberCount memberCount);

    List<Expression> queryByExpression(Integer userId);

    void updExpression(Expression expression);

    int queryGiftCount();

    List<CashTransactionRecord> queryRecordsOfConsumption(Integer start, Integer end);

    int queryCountCashTransactionRecord();

    /**
     * userId is declared as a double here and in the two amount sums below. An int id such as 42
     * widens to 42.0 when it is passed in.
     */
    List<CashTransactionRecord> queryByCashTransactionRecordUserId(double userId);

    /**
     * Takes the same start and end slice as queryRecordsOfConsumption, plus a
     * cashTransactionRecordType string.
     */
    List<CashTransactionRecord> queryPresentRecord(Integer start, Integer end, String cashTransactionRecordType);

    int queryByPresentRecord();

    BlackList queryByBlackId(BlackList blackList);

    /**
     * Returns a primitive double, so the result can never be null. What comes back when no rows
     * match depends on the implementation.
     */
    double queryRechargeAmount(double userId);

    double queryExpenditureAmount(double userId);

    List<CashTransactionRecord> queryUserIdListCount(Integer userId);

    List<CashTransactionRecord> queryUserIdListCountTwo(Integer userId);

    List<CashTransactionRecord> queryListFastOne(CashTransactionRecord cashTransactionRecord);

    List<Topic> queryTopicList(Integer start, Integer end);

    void delByExpressionId(Integer expressionId);

    /**
     * Looks up one Gift by its giftName string rather than by its Integer id.
     */
    Gift queryGiftName(String giftName);

    Gift queryManGenterId(Integer giftId);

    void delCasHtransaMangerId(Integer cashTransactionRecordId);

    CashTransactionRecord quyerCashTransactionRecordOrde(String cashId);
}
