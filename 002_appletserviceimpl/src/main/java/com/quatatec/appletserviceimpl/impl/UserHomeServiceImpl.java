/*
 * Serves the home-page, gift, post, membership, transaction, blacklist and topic features by
 * handing each request to one of seven injected mappers. Every public method makes exactly one
 * mapper call with its arguments unchanged and returns that call's result, so nothing here checks,
 * defaults or combines values. The class holds no state beyond the mapper references Spring
 * injects. No method calls another, so callers may use them in any order. Paged methods pass their
 * start and end bounds straight through, and the mapper alone decides what those bounds mean.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.UserHomeService;
import com.quatatec.appletservice.models.BlackList;
import com.quatatec.appletservice.models.CashTransactionRecord;
import com.quatatec.appletservice.models.Expression;
import com.quatatec.appletservice.models.Gift;
import com.quatatec.appletservice.models.GiftRecord;
import com.quatatec.appletservice.models.MemberCount;
import com.quatatec.appletservice.models.Topic;
import com.quatatec.appletserviceimpl.mappers.BlackListMapper;
import com.quatatec.appletserviceimpl.mappers.CashTransactionRecordMapper;
import com.quatatec.appletserviceimpl.mappers.ExpressionMapper;
import com.quatatec.appletserviceimpl.mappers.GiftMapper;
import com.quatatec.appletserviceimpl.mappers.GiftRecordMapper;
import com.quatatec.appletserviceimpl.mappers.MemberCountMapper;
import com.quatatec.appletserviceimpl.mappers.TopicMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean with field injection only. An instance created with new would keep
 * every mapper null, and each method would then throw NullPointerException.
 */
@Service
public class UserHomeServiceImpl implements UserHomeService {
    @Autowired
    private GiftRecordMapper gifRecordMapper;//礼物

    @Autowired
    private GiftMapper gifMapper;//上传礼品

    @Autowired
    private ExpressionMapper expressionMapper;//动态

    @Autowired
    private MemberCountMapper memberCountMapper;//会员总人数

    @Autowired
    private CashTransactionRecordMapper cashMapp;//交易明细

    @Autowired
    private BlackListMapper blckListMapper;//黑名单

    @Autowired
    private TopicMapper topicMapper;//话题
    /**
     * 查询所有礼物记录判断是否收到礼物接口
     * @param ReceiveGiftsId
     * @return
     */
    @Override
    public List<GiftRecord> queryGifRecord(Integer ReceiveGiftsId) {
        // A null receiver id is forwarded as is, because nothing here checks it. The list returned
        // is whatever the mapper builds.
        return gifRecordMapper.queryGifRecord(ReceiveGiftsId);
    }
    /**
     * 添加送礼记录
     * @param giftRecord
     */
    @Override
    public void addGifRecord(GiftRecord giftRecord) {
        // The record is inserted exactly as the caller filled it. No field is validated or
        // defaulted on the way.
        gifRecordMapper.addGifRecord(giftRecord);
    }

    /**
     * 首页货架查询礼品
     * @return
     */
    @Override
    public List<Gift> queryGift(Integer start,Integer end) {
        // Pair this with queryGiftCount, which gives the total to page against. The start and end
        // bounds are not range-checked here.
        return gifMapper.queryGift(start,end);
    }

    /**
     * 保存动态
     * @param expression
     */
    @Override
    public void addExpression(Expression expression) {
        // The post goes to the mapper unchanged, and the like-related methods further down read
        // and update these same rows.
        expressionMapper.addExpression(expression);
    }

    /**
     * 查询自己发布的动态
     * @param userId
     * @return
     */
    public List<Expression> queryExpression(Integer userId) {
        return expressionMapper.queryExpression(userId);

    }
    /**
     * 根据礼品查询收到谁送的
     * @param ReceiveGiftsId
     * @return
     */
    public List<GiftRecord> queryByGiftRecordSig(Integer ReceiveGiftsId) {
        // Same receiver-id argument as queryGifRecord, but served by a separate mapper query that
        // returns its own list.
        return gifRecordMapper.queryByGiftRecordSig(ReceiveGiftsId);

    }
    /**
     *查询礼物赢取的爱币
     * @param ReceiveGiftsId
     * @return
     */
    public Integer queryByGiftRecordThePrice(Integer ReceiveGiftsId) {
        // The return type is boxed Integer, so a null from the mapper reaches the caller
        // unchanged, and unboxing it there would throw.
        return gifRecordMapper.queryByGiftRecordThePrice(ReceiveGiftsId);
    }
    /**
     * 查询礼物被多少人打赏
     * @return
     */
    @Override
    public Integer queryGiftRecordCount() {
        // Takes no filter, so the count covers all gift records the mapper query includes.
        return gifRecordMapper.queryGiftRecordCount();
    }
    /**
     * 爱币总和
     * @return
     */
    @Override
    public Integer queryGiftRecordThePriceCount() {
        // Returns a boxed total over all records with no argument, so a null result passes through
        // the same way as in queryByGiftRecordThePrice.
        return gifRecordMapper.queryGiftRecordThePriceCount();
    }

    /**
     *后台添加礼品
     * @param gift
     */
    @Override
    public void addGift(Gift gift) {
        gifMapper.addGift(gift);
    }
    /**
     *删除礼品根据主键id
     * @param giftId
     */
    @Override
    public void delGiftId(Integer giftId) {
        // Deletes by primary key alone. updGift below locates its row through the key held inside
        // the passed Gift.
        gifMapper.delGiftId(giftId);
    }
    /**
     * 修改礼品根据主键id
     * @param gift
     */
    @Override
    public void updGift(Gift gift) {
        gifMapper.updGift(gift);
    }

    /**
     * 查询会员总人数
     * @return
     */
    @Override
    public List<MemberCount> queryMemberCount()
    {
        // Returns the member-count rows as a list rather than a single number. Callers pick the
        // value they need from it.
        return memberCountMapper.queryMemberCount();

    }
    /**
     * 添加会员人数
     * @param memberCount
     */
    @Override
    public void addMemberCount(MemberCount memberCount) {
        memberCountMapper.addMemberCount(memberCount);
    }

    /**
     * 删除会员总人数
     * @param memberCountId
     */
    @Override
    public void delMemberCount(Integer memberCountId) {
        memberCountMapper.delMemberCount(memberCountId);
    }
    /**
     * 修改会员总人数
     * @param memberCount
     */
    @Override
    public void updMemberCount(MemberCount memberCount) {
        memberCountMapper.updMemberCount(memberCount);
    }
    /**
     * 根据用户id判断是否点过
     * @param userId
     * @return
     */
    @Override
    public List<Expression> queryByExpression(Integer userId) {
        // Reads the rows for a user id. updExpression writes a changed like state back, and the
        // two are separate calls.
        return expressionMapper.queryByExpression(userId);
    }
    /**
     * 修改点赞
     * @param expression
     */
    @Override
    public void updExpression(Expression expression) {
        expressionMapper.updExpression(expression);
    }

    /**
     * 查询当前礼物有多少
     * @return
     */
    @Override
    public int queryGiftCount() {
        // Returns the gift total as a primitive int. It serves as the counterpart to the paged
        // queryGift.
        return  gifMapper.queryGiftCount();
    }

    /**
     * 查询出充值记录，旅游记录，购物记录
     * @param start
     * @param end
     * @return
     */
    @Override
    public List<CashTransactionRecord> queryRecordsOfConsumption(Integer start, Integer end) {
        // Paged transaction listing. queryCountCashTransactionRecord returns the total for the
        // same listing.
        return cashMapp.queryRecordsOfConsumption(start,end);
    }

    /**
     * 查询交易明细数量
     * @return
     */
    @Override
    public int queryCountCashTransactionRecord() {
        return cashMapp.queryCountCashTransactionRecord();
    }

    /**
     * 查询用户的充值记录
     * @param userId
     * @return
     */
    @Override
    public List<CashTransactionRecord> queryByCashTransactionRecordUserId(double userId) {
        // The user id is typed double here and is passed on unchanged, with no conversion to an
        // integer.
        return  cashMapp.queryByCashTransactionRecordUserId(userId);
    }

    @Override
    public List<CashTransactionRecord> queryPresentRecord(Integer start,Integer end,String cashTransactionRecordType) {
        // The type string is forwarded verbatim as the filter alongside the paging bounds.
        // queryByPresentRecord returns the related count.
        return cashMapp.queryPresentRecord(start,end,cashTransactionRecordType);
    }

    public  List<CashTransactionRecord> queryByPresentRecordUserId(CashTransactionRecord cashTransactionRecord) {
        // Filters by whichever fields the caller set on the record object, so unset fields decide
        // nothing here.
        return cashMapp.queryByPresentRecordUserId(cashTransactionRecord);
    }

    /**
     * 提现记录数量
     * @return
     */
    @Override
    public int queryByPresentRecord() {
        return cashMapp.queryByPresentRecord();
    }

    /**
     * 根据黑名单id查询
     * @param blackList
     * @return
     */
    @Override
    public BlackList queryByBlackId(BlackList blackList) {
        // The lookup criteria travel inside the BlackList object, not as a bare id.
        return  blckListMapper.queryByBlackId(blackList);
    }

    /**
     * 查询用户充值总金额
     * @param userId
     * @return
     */
    @Override
    public double queryRechargeAmount(double userId) {
        // Per-user total keyed by a double id. queryExpenditureAmount below uses the same key for
        // the spending side.
        return cashMapp.queryRechargeAmount(userId);
    }

    /**
     * 查询用户消费总金额
     * @param userId
     * @return
     */
    @Override
    public double queryExpenditureAmount(double userId) {
        return cashMapp.queryExpenditureAmount(userId);
    }

    @Override
    public List<CashTransactionRecord> queryUserIdListCount(Integer userId) {
        // This method and queryUserIdListCountTwo both take one user id and forward it to separate
        // mapper queries.
        return   cashMapp.queryUserIdListCount(userId);
    }

    @Override
    public List<CashTransactionRecord> queryUserIdListCountTwo(Integer userId) {
        return cashMapp.queryUserIdListCountTwo(userId);
    }

    /**
     * 查询充值和消费记录
     * @param cashTransactionRecord
     * @return
     */
    @Override
    public List<CashTransactionRecord> queryListFastOne(CashTransactionRecord cashTransactionRecord) {
        // The criteria come from the fields set on the passed record object.
        return cashMapp.queryListFastOne(cashTransactionRecord);
    }

    /**
     * 查询全部话题
     * @param start
     * @param end
     * @return
     */
    @Override
    public List<Topic> queryTopicList(Integer  start,Integer end) {
        // Topic paging uses the same start and end pattern as the gift and transaction listings.
        return topicMapper.queryTopicList(start,end);
    }

    /**
     * 删除动态表数据根据主键id
     * @param expressionId
     */
    @Override
    public void delByExpressionId(Integer expressionId) {
        // Removes one post by primary key.
        expressionMapper.delByExpressionId(expressionId);
    }

    /**
     * 根据礼品名称查询
     * @param giftName
     * @return
     */
    @Override
    public Gift queryGiftName(String giftName) {
        // Returns a single Gift for the given name. queryManGenterId does the same lookup by id.
        return gifMapper.queryGiftName(giftName);
    }

    /**
     * 根据主礼品id查询
     * @param giftId
     * @return
     */
    @Override
    public Gift queryManGenterId(Integer giftId) {
        return gifMapper.queryManGenterId(giftId);
    }

    /**
     * 根据cashTransactionRecordId删除payTime为空的数据
     * @param cashTransactionRecordId
     */
    @Override
    public void delCasHtransaMangerId(Integer cashTransactionRecordId) {
        // The record id is the only input. The narrowing to rows without a pay time lives in the
        // mapper query.
        cashMapp.delCasHtransaMangerId(cashTransactionRecordId);
    }

    /**
     * 根据cash订单号查询充值记录
     * @param cashId
     * @return
     */
    @Override
    public CashTransactionRecord quyerCashTransactionRecordOrde(String cashId) {
        // The order number arrives as a String and goes to the mapper as is.
        return cashMapp.quyerCashTransactionRecordOrde(cashId);
    }
}
