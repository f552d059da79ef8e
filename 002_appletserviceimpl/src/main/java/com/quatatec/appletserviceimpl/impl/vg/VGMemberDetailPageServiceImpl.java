/*
 * Builds the upgrade-progress part of a member's club-card detail: getMemberClubCardUpAndDown
 * fills the supplied AppletCardLevelPrivLegeBo with a keep-level deadline, a progress percentage,
 * a can-upgrade flag and a list of displayable card levels. Level rules come from
 * MemberLevelApiService as JSON upgrade conditions, shown cards come from the applet card table
 * through the mapper, and spending comes from VGMemberInfoRpcService. Both list builders sort
 * levels the same way and hand each matched level to translateMbrLevelModel2RateResponseVO, which
 * adds card styling from MembershipCardService and the QiNiu domain. The result object is shared
 * state: each early return leaves levelUpRate at the zero set near the start.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.MembershipCardService;
import com.quatatec.appletservice.models.bo.AppletCardLevelPrivLegeBo;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;
import com.quatatec.appletservice.models.vo.vg.VGClubMemberCardLevelResponseVO;
import com.quatatec.appletserviceimpl.mappers.AppletVipCartPOMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.vg.VGMemberInfoRpcService;
import com.quatatec.members.facade.vo.vg.AllOrderResquestVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VGMemberDetailPageServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(VGMemberDetailPageServiceImpl.class);

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private VGMemberInfoRpcService vgMemberInfoRpcService;

    @Autowired
    private MembershipCardService membershipCardService;

    @Resource
    private AppletVipCartPOMapper appletVipCartPoMapper;

    /**
     * Level type that stops progress calculation, both for the member's own level and for the next
     * candidate level.
     */
    private static final String SPECIAL_TYPE="2";


    /**
     * Fills result in place rather than returning it; the caller must pass a non-null member,
     * current level and result, and the current level's upgrade condition must be parseable JSON.
     */
    public void getMemberClubCardUpAndDown(MemberInfoModel member, MbrLevelModel currentLevel, AppletCardLevelPrivLegeBo result) {
        //当前级别可升级级别可享权益列表
        List<VGClubMemberCardLevelResponseVO> needAddList=new ArrayList<VGClubMemberCardLevelResponseVO>();
        //当前等级升级条件  纯新老卡没升级中间值
        String upGradeConditionStr = currentLevel.getUpGradeCondition();
        JSONObject upGradeConditionJson= JSON.parseObject(upGradeConditionStr);
        String currentSingleMonetary = upGradeConditionJson.getString("singlemonetary");
        String currentTotalmonetaryStr = upGradeConditionJson.getString("totalmonetary");

        Long mbrLevelId = currentLevel.getMbrLevelId();

        log.info("VGMemberDetailPageServiceImpl#getMemberClubCardUpAndDown#currentSingleMonetary:{},currentTotalmonetaryStr:{}",currentSingleMonetary, currentTotalmonetaryStr);

        // Keep-level deadline = level-up time plus keepLevelTime months, e.g. levelUpTime 1 March
        // with keepLevelTime "12" gives 1 March of the next year; a non-numeric keepLevelTime
        // throws NumberFormatException.
        if(StringUtils.isNotEmpty(currentLevel.getKeepLevelTime())&&member.getLevelUpTime()!=null){
            //需要记录升级时间保级时间
            Integer timeMonthStamp = Integer.valueOf(currentLevel.getKeepLevelTime());

            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(member.getLevelUpTime());
            rightNow.add(Calendar.MONTH,timeMonthStamp);
            Date dt = rightNow.getTime();
            //保级截止时间
            result.setKeepLevelTime(dt);
        }

        // A missing cumulative threshold counts as zero, so the later difference equals the full
        // threshold of the next level.
        BigDecimal currentTotalmonetary=BigDecimal.ZERO;
        if(StringUtils.isNotEmpty(currentTotalmonetaryStr)){
            currentTotalmonetary=new BigDecimal(currentTotalmonetaryStr);
        }

        // Set before any early return so every exit path reports a defined rate.
        result.setLevelUpRate(BigDecimal.ZERO);


        //当前等级为2
        if(SPECIAL_TYPE.equals(currentLevel.getLevelType())){
            log.info("该会员不支持升级");
            result.setLevelUpJudge(Boolean.FALSE);
            //不考虑分享不分享
            needAddList =getCurrentLevelList(mbrLevelId,member.getBrandId());
            result.setRateList(needAddList);
            return ;
        }

        // A single-purchase condition on the current level means no cumulative progress bar; only
        // the shown levels are returned.
        if(StringUtils.isNotEmpty(currentSingleMonetary)){
            log.info("单次消费不计算百分比，不显示进度条");
            result.setLevelUpJudge(Boolean.FALSE);
            //不考虑分享不分享
            needAddList =getCurrentLevelList(mbrLevelId,member.getBrandId());
            result.setRateList(needAddList);
            return ;
        }

        //普通会员和最高级别
        List<MbrLevelModel> allLevelModels = memberLevelApiService.queryAllLevelList(member.getBrandId()).getData();
        log.info("VGmemberDetailPageServiceImpl#getMemberClubCardUpAndDown#allLevelModels:{}",JSON.toJSONString(allLevelModels));
        //已配置的分享卡
        AppletVipCartPOExample  appletVipCartPoExample = new AppletVipCartPOExample();
        appletVipCartPoExample.createCriteria().andValidEqualTo(Boolean.TRUE).andSysBrandIdEqualTo(member.getBrandId());
        List<AppletVipCartPO> appletVipCartPOS = appletVipCartPoMapper.selectByExample(appletVipCartPoExample);
        // Keeps only levels of type "1"; if the member's own level is not of that type, no next
        // level is found below and the flag ends up TRUE with rate 0.
        Iterator<MbrLevelModel> allLevelModelIterator = allLevelModels.iterator();
        String canUpLevelType="1";
        while (allLevelModelIterator.hasNext()){
            MbrLevelModel next = allLevelModelIterator.next();
            if(!(next.getLevelType().equals(canUpLevelType))){
                allLevelModelIterator.remove();
            }
        }

        //按等级值排序
        CollectionUtil.sort(allLevelModels,new Comparator<MbrLevelModel>() {
            @Override
            public int compare(MbrLevelModel arg0, MbrLevelModel arg1) {
                if(arg0.getLevelValue()!=null&&arg1.getLevelValue()!=null){
                    return arg1.getLevelValue().compareTo(arg0.getLevelValue());
                }else {
                    return -1;
                }

            }
        });
        log.info("VGmemberDetailPageServiceImpl#getMemberClubCardUpAndDown#allLevelModels#排序后:{}",JSON.toJSONString(allLevelModels));
        //获取比当前比级别大的分享卡，取距离最小值
        MbrLevelModel mbrLevelModelCurrentUp=null;
        //判读当前会员卡级别
        boolean ifCurrentLevelJudge=false;
        // The flag is recomputed on every pass, so mbrLevelModelCurrentUp is set only for the
        // entry directly after the current level in the sorted order; the flag is updated before
        // the inner loop so the current level's own entry is marked as current.
        for (MbrLevelModel forEachModel : allLevelModels) {
            if(ifCurrentLevelJudge){
                mbrLevelModelCurrentUp=forEachModel;
            }
            ifCurrentLevelJudge=forEachModel.getMbrLevelId().equals(currentLevel.getMbrLevelId());

            // A level is listed once per matching valid card with reveal 1, so two such cards for
            // one grade give two entries.
            for (AppletVipCartPO appletVipCartPO : appletVipCartPOS) {
                if(forEachModel.getMbrLevelId().compareTo(appletVipCartPO.getGradeId())==0&&Byte.valueOf("1").equals(appletVipCartPO.getReveal())){
                    //可升级列表
                    needAddList.add(translateMbrLevelModel2RateResponseVO(forEachModel,ifCurrentLevelJudge));
                }
            }

        }
        log.info("mbrLevelModelCurrentUp:{}",JSON.toJSONString(mbrLevelModelCurrentUp));
        // With no following level the method skips the rate calculation and reports TRUE with rate
        // 0.
        if(mbrLevelModelCurrentUp!=null){
            //存在升级等级
            String highUpGradeConditionStr = mbrLevelModelCurrentUp.getUpGradeCondition();
            JSONObject highUpGradeConditionJson= JSON.parseObject(highUpGradeConditionStr);
            String highSinglemonetary = highUpGradeConditionJson.getString("singlemonetary");
            String highTotalmonetaryStr = highUpGradeConditionJson.getString("totalmonetary");

            log.info("VGMemberDetailPageServiceImpl#getMemberClubCardUpAndDown#highSinglemonetary:{}",highSinglemonetary);

            if(SPECIAL_TYPE.equals(mbrLevelModelCurrentUp.getLevelType())){
                log.info("高等级会员不支持升级");
                //高等级未新老卡，不支持升级
                result.setLevelUpJudge(Boolean.FALSE);
                result.setRateList(needAddList);
                return ;
            }

            if(StringUtils.isNotEmpty(highSinglemonetary)){
                log.info("高等级单次消费不计算百分比，不显示进度条");
                result.setLevelUpJudge(Boolean.FALSE);
                result.setRateList(needAddList);
                return ;
            }

            if(StringUtils.isEmpty(highTotalmonetaryStr)){
                log.info("升级条件为空");
                result.setLevelUpJudge(Boolean.FALSE);
                result.setRateList(needAddList);
                return ;
            }

            BigDecimal highTotalmonetary=new BigDecimal(highTotalmonetaryStr);

            // compareTo below 1 means the next threshold is less than or equal to the current one,
            // which would give a zero or negative divisor below.
            if(highTotalmonetary.compareTo(currentTotalmonetary)<1){
                log.info("高等级升级条件小于低等级");
                result.setLevelUpJudge(Boolean.FALSE);
                result.setRateList(needAddList);
                return ;
            }

            //计算升级差值
            BigDecimal difference = highTotalmonetary.subtract(currentTotalmonetary);
            log.info("差值={}-{}={}",highTotalmonetary,currentTotalmonetary,difference);

            // The period end is only set when there is a level-up time and a non-zero month
            // window; otherwise the query gets a null end date.
            Date dt=null;
            if(member.getLevelUpTime()!=null&&mbrLevelModelCurrentUp.getUpMonthNum()!=0){
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(member.getLevelUpTime());
                rightNow.add(Calendar.MONTH,mbrLevelModelCurrentUp.getUpMonthNum());
                dt = rightNow.getTime();
            }

            AllOrderResquestVO getOrderRequestVO=AllOrderResquestVO.builder().startDate(member.getLevelUpTime()).endDate(dt).groupMemberCode(member.getMemberCode()).sysBrandId(member.getBrandId()).build();
            //0为累计升级  此处需要定制化
            if(mbrLevelModelCurrentUp.getUpMonthNum()==0 ){
                log.info("进入累计逻辑，不设时间限制");
                getOrderRequestVO.setEndDate(null);
                getOrderRequestVO.setStartDate(null);
            }

            log.info("查订单金额入参:{}",JSON.toJSONString(getOrderRequestVO));

            BigDecimal allOrderByBrandId = vgMemberInfoRpcService.getAllOrderByBrandId(getOrderRequestVO).getData();
            log.info("订单金额:{}",allOrderByBrandId);
            if(allOrderByBrandId==null){
                log.info("订单金额空");
                //订单金额为空，默认为0
                allOrderByBrandId=BigDecimal.ZERO;
            }else {
                //累计需要减去当前等级的消费金额
                if(mbrLevelModelCurrentUp.getUpMonthNum()==0){
                    log.info("订单金额={}-{}",allOrderByBrandId,currentTotalmonetary);
                    // All-time spending already includes what was spent to reach the current
                    // level, so that threshold is taken off, e.g. 2500 spent with current
                    // threshold 1000 leaves 1500.
                    allOrderByBrandId=allOrderByBrandId.subtract(currentTotalmonetary);
                    log.info("订单金额11={}",allOrderByBrandId);
                }

            }

            // Negative totals can follow the subtraction above and are clamped so the rate never
            // goes below zero.
            if(allOrderByBrandId.compareTo(BigDecimal.ZERO)<0){
                log.info("订单金额<0,默认0");
                allOrderByBrandId=BigDecimal.ZERO;
            }

            // Progress = spending / gap, rounded half-up to 3 decimals, capped at 1 and scaled to
            // a percentage, e.g. 1500 / 2000 = 0.750 becomes 75.000; difference is positive here
            // because of the check above.
            BigDecimal rate = allOrderByBrandId.divide(difference,3, BigDecimal.ROUND_HALF_UP);
            log.info("VGMemberDetailPageServiceImpl#getMemberClubCardUpAndDown#allOrderByBrandId:{},difference:{},rate:{}",allOrderByBrandId.toString(),difference.toString(),rate.toString());

            if(rate.compareTo(BigDecimal.ONE)>0){
                log.info("rate进入处理");
                rate= BigDecimal.ONE;
            }

            BigDecimal multiply = rate.multiply(new BigDecimal(100));

            log.info("setLevelUpRate:{}",multiply);
            result.setLevelUpRate(multiply);

        }


        result.setLevelUpJudge(Boolean.TRUE);
        result.setRateList(needAddList);


        log.info("VGMemberDetailPageServiceImpl#getMemberClubCardUpAndDown:{}",JSON.toJSONString(result));
    }


    /**
     * Returns every level that has a valid, shown card for the brand, in the same descending
     * levelValue order, marking the member's current level; unlike the main method it does not
     * filter by level type.
     */
    private List<VGClubMemberCardLevelResponseVO> getCurrentLevelList(Long mbrLevelId, Long brandId) {
        List<VGClubMemberCardLevelResponseVO> needAddList=new ArrayList<>();
        List<MbrLevelModel> allLevelModels = memberLevelApiService.queryAllLevelList(brandId).getData();
        log.info("VGMemberDetailPageServiceImpl#getCurrentLevelList#allLevelModels:{}",JSON.toJSONString(allLevelModels));
        //已配置的分享卡
        AppletVipCartPOExample  appletVipCartPoExample = new AppletVipCartPOExample();
        appletVipCartPoExample.createCriteria().andValidEqualTo(Boolean.TRUE).andSysBrandIdEqualTo(brandId);
        List<AppletVipCartPO> appletVipCartPOS = appletVipCartPoMapper.selectByExample(appletVipCartPoExample);

        //按等级值排序
        CollectionUtil.sort(allLevelModels,new Comparator<MbrLevelModel>() {
            @Override
            public int compare(MbrLevelModel arg0, MbrLevelModel arg1) {
                if(arg0.getLevelValue()!=null&&arg1.getLevelValue()!=null){
                    return arg1.getLevelValue().compareTo(arg0.getLevelValue());
                }else {
                    return -1;
                }

            }
        });
        log.info("VGMemberDetailPageServiceImpl#getCurrentLevelList#allLevelModels:{}",JSON.toJSONString(allLevelModels));
        //判读当前会员卡级别
        boolean ifCurrentLevelJudge=false;
        for (MbrLevelModel forEachModel : allLevelModels) {
            ifCurrentLevelJudge=forEachModel.getMbrLevelId().equals(mbrLevelId);
            for (AppletVipCartPO appletVipCartPO : appletVipCartPOS) {
                if(forEachModel.getMbrLevelId().compareTo(appletVipCartPO.getGradeId())==0&&Byte.valueOf("1").equals(appletVipCartPO.getReveal())){
                    //享受权益列表
                    needAddList.add(translateMbrLevelModel2RateResponseVO(forEachModel,ifCurrentLevelJudge));
                }
            }
        }
        return needAddList;
    }

    /**
     * Builds one display row from a level: name, id, levelValue as sort key and its cumulative
     * threshold, plus card image or style from the first card found for the level id; an empty
     * card list leaves img and cardStyle unset.
     */
    private VGClubMemberCardLevelResponseVO translateMbrLevelModel2RateResponseVO(MbrLevelModel levelModel, Boolean ifCurrentLevel) {

        String highUpGradeConditionStr = levelModel.getUpGradeCondition();
        JSONObject highUpGradeConditionJson= JSON.parseObject(highUpGradeConditionStr);
        String highTotalmonetaryStr = highUpGradeConditionJson.getString("totalmonetary");


        List<AppletVipCartPO> appletVipCartPos = membershipCardService.selectByPrimaryKey(levelModel.getMbrLevelId()).getData();

        VGClubMemberCardLevelResponseVO responseVO=VGClubMemberCardLevelResponseVO.builder().currentLevelJudge(ifCurrentLevel).levelName(levelModel.getLevelName()).mbrLevelId(levelModel.getMbrLevelId()).levelSort(levelModel.getLevelValue()).totalmonetary(highTotalmonetaryStr).build();

        if(CollectionUtils.isNotEmpty(appletVipCartPos)){
            AppletVipCartPO appletVipCartPO = appletVipCartPos.get(0);
            responseVO.setImg(appletVipCartPO.getIsImg());
            // Image styles are stored as paths and are joined with the configured QiNiu domain;
            // other styles are passed through as stored.
            if(appletVipCartPO.getIsImg()){
                responseVO.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() , appletVipCartPO.getCardStyle()));
            }else {
                responseVO.setCardStyle(appletVipCartPO.getCardStyle());
            }
        }

        log.info("VGMemberDetailPageServiceImpl#translateMbrLevelModel2RateResponseVO:{}",JSON.toJSONString(responseVO));
        return responseVO;
    }



}
