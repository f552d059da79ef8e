/*
 * Builds the member-club page data for an applet: club card status per brand, VIP privileges by
 * brand and level, privileges split around a member's current level, and a brand's recharge ratio
 * attached to the member's level. Card status joins a company's brands with a member's cards from
 * VGGetAllMemberInfoServiceImpl and brand images from the fitment RPC. It then sets up child-brand
 * session ids through VGInitServiceImpl. The privilege queries read valid card and privilege rows
 * through the mappers and rewrite each privilege logo against the QiNiu domain. Card status and
 * the level-split query throw AppletQuatatecException on failure, while getLevelRatio returns
 * failure responses instead.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePOExample;
import com.quatatec.appletservice.models.po.IntegralRechargeConfigPo;
import com.quatatec.appletservice.models.po.IntegralRechargeConfigPoExample;
import com.quatatec.appletservice.models.vo.vg.VGClubCardStatusRequestVO;
import com.quatatec.appletservice.models.vo.vg.VGClubCardStatusResponseVO;
import com.quatatec.appletservice.models.vo.vg.VGMemberClubAllPrivilegeByLevelResponseVO;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.mappers.AppletVipCartPOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletVipPrivilegePOMapper;
import com.quatatec.appletserviceimpl.mappers.IntegralRechargeConfigPoMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.fitmentservice.models.Rpc.FitMentServiceRpc;
import com.quatatec.fitmentservice.models.po.AppletBrandIntroducePO;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.vo.MemberInfoApiModel;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VGClubPageServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(VGClubPageServiceImpl.class);

    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;
    @Resource
    private AppletVipCartPOMapper appletVipCartPOMapper;
    @Resource
    private AppletVipPrivilegePOMapper appletVipPrivilegePOMapper;
    @Autowired
    private FitMentServiceRpc fitMentServiceRpc;
    @Autowired
    private VGInitServiceImpl vgInitService;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Resource
    private IntegralRechargeConfigPoMapper integralRechargeConfigPoMapper;
    private String TWBrandCode = "TW-CLUB";
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * @param vo 查询入参
     * @return 查询结果
     * 1.根据companyId查询出该公司下的所有品牌
     * 2.根据memberCode查询出该用户的所有卡信息
     * 3.根据品牌做遍历,已开卡的品牌返回卡信息,未开卡的非主品牌返回未开卡状态
     *
     */
    public ResponseData<List<VGClubCardStatusResponseVO>> getMemberClubCardStatus(VGClubCardStatusRequestVO vo) {
        // Example: brands [B1, B2], cards [main card A of brand B1, card C of brand B2]. For B1, A
        // is stored as the main card and removed, and C is skipped. B1 is the main brand, so it
        // gets no entry. For B2, C matches and produces an opened entry. The result is a single
        // opened B2 entry.
        ResponseData<List<VGClubCardStatusResponseVO>> responseData = new ResponseData<>();
        //1.根据companyId查询出所有品牌列表
        List<SysBrandPo> brandListByCompanyId = vgGetAllMemberInfoService.getBrandListByCompanyId(vo.getSysCompanyId());
        //2.根据memberCode查询出该会员的所有卡信息
        List<AllCardResponseVO> allMemberCardByMemberCode = vgGetAllMemberInfoService.getAllMemberCardByMemberCode(vo.getMemberCode());
        //返回结果list
        List<VGClubCardStatusResponseVO> resultList = new ArrayList<>();
        //循环品牌获取会员卡信息
        Iterator<SysBrandPo> brandListIterator = brandListByCompanyId.iterator();
        // Shared across all brands. The main card is removed from the list once it is found, so
        // later brands can only reach it through this variable.
        AllCardResponseVO mainGroup = null;
        AppletBrandIntroducePO brandIntroducePO = new AppletBrandIntroducePO();
        while (brandListIterator.hasNext()) {
            SysBrandPo next = brandListIterator.next();
            // Reset for each brand so that images from an earlier brand never carry over. When the
            // RPC returns nothing, the image fields stay unset on this fresh object.
            brandIntroducePO = new AppletBrandIntroducePO();
            Iterator<AllCardResponseVO> allCardResponseVOIterator = allMemberCardByMemberCode.iterator();
            //判断是否会员卡存在和遍历到主品牌
            Boolean finish = false;
            // This iterator shrinks the shared card list. Each brand therefore only scans the
            // cards that earlier brands have not taken or removed as the main card.
            while (allCardResponseVOIterator.hasNext()) {
                AllCardResponseVO card = allCardResponseVOIterator.next();
                //都是主品牌卡(把此时的主品牌额卡信息都取出备用)
                if (card.getMemberCode().equals(card.getGroupMemberCode())) {
                    // The main card is the one whose own member code equals its group member code.
                    // It is caught in whichever brand's pass first reaches it, no matter which
                    // brand it belongs to.
                    mainGroup = card;
                    //从list中移除主品牌信息
                    allCardResponseVOIterator.remove();
                    continue;
                }
                // Once finish is set, later cards of the same brand stay in the list. They never
                // match another brand, so they cannot produce a second entry.
                if (finish || !card.getBrandId().equals(next.getSysBrandId())) {
                    continue;
                }
                // The brand introduction is fetched only when a card matches, and only the first
                // record is used for the images.
                List<AppletBrandIntroducePO> appletBrandIntroducePOS = fitMentServiceRpc.selectBrandIntroduce(next.getSysBrandId(), false).getData();
                if (CollectionUtils.isNotEmpty(appletBrandIntroducePOS)) {
                    brandIntroducePO = appletBrandIntroducePOS.get(0);
                }
                VGClubCardStatusResponseVO successVo = VGClubCardStatusResponseVO.builder().clubName(next.getBrandName()+"俱乐部")
                        .childMemberCode(card.getMemberCode()).memberCode(card.getGroupMemberCode()).openCardJudge(true)
                        .sysBrandId(card.getBrandId()).sysCompanyId(card.getSysCompanyId())
                        .appClubImg(brandIntroducePO.getAppClubImg()).joinClubPopUpImg(brandIntroducePO.getJoinClubPopupImg())
                        .build();
                resultList.add(successVo);
                //这次循环结束的时候直接从集合中把这个卡信息删除后,下次便不需要再次循环了
                finish = true;
                // Remove the matched card so no later brand can claim it. Stop scanning once the
                // main group card is also known, since each brand takes at most one card.
                allCardResponseVOIterator.remove();
                if (mainGroup != null) {
                    break;
                }
            }
            // During the first brand's pass the loop breaks only after the main card is known. So
            // if no card is a main card, the whole list is scanned and this throws while
            // processing the first brand.
            if (mainGroup == null) {
                throw new AppletQuatatecException("集团卡信息未找到");
            }
            // A brand that is not the main card's brand and has no matching card gets an entry
            // with openCardJudge false, built from the brand row. The main brand never gets an
            // entry from this branch.
            if (!next.getSysBrandId().equals(mainGroup.getBrandId()) && !finish) {
                List<AppletBrandIntroducePO> appletBrandIntroducePOS = fitMentServiceRpc.selectBrandIntroduce(next.getSysBrandId(), false).getData();
                if (CollectionUtils.isNotEmpty(appletBrandIntroducePOS)) {
                    brandIntroducePO = appletBrandIntroducePOS.get(0);
                }
                VGClubCardStatusResponseVO successVo = VGClubCardStatusResponseVO.builder().clubName(next.getBrandName()+"俱乐部").openCardJudge(false).sysBrandId(next.getSysBrandId())
                        .sysCompanyId(next.getSysCompanyId()).appClubImg(brandIntroducePO.getAppClubImg()).joinClubPopUpImg(brandIntroducePO.getJoinClubPopupImg())
                        .build();
                resultList.add(successVo);
            }
        }
        //初始化子品牌的bizvaneSessionId
        if (CollectionUtils.isNotEmpty(brandListByCompanyId)) {
            // mainGroup is non-null here: a non-empty brand list means the loop ran and passed the
            // main-card check at least once.
            vgInitService.initChildBrandQuatatecSessionId(mainGroup.getSysCompanyId(),mainGroup.getBrandId(),vo.getQuatatecSessionId());
        }
        log.info("VGClubPageServiceImpl#getMemberClubCardStatus#resultList :{}", JSON.toJSONString(resultList));
        responseData.setData(resultList);
        return responseData;

    }

    /**
     * Collects valid privileges from the brand's valid VIP cards, optionally limited to one grade.
     * They are returned card by card in query order, each card's privileges sorted by their sort
     * field. num caps the total count; with null there is no cap.
     */
    public ResponseData<List<AppletVipPrivilegePO>> getMemberClubVipPrivilege(Long sysBrandId,Long levelId,Integer num) {
        ResponseData<List<AppletVipPrivilegePO>> responseData = new ResponseData<>();
        //根据sysBrandId+levelId查询所有vip卡,再取卡中还有效的权益
        AppletVipCartPOExample appletVipCartPOExample = new AppletVipCartPOExample();
        AppletVipCartPOExample.Criteria appletVipCartPOCriteria = appletVipCartPOExample.createCriteria().andSysBrandIdEqualTo(sysBrandId)
                .andValidEqualTo(true);
        // A null levelId leaves the grade filter off, so valid cards of every grade are included.
        if (levelId != null) {
            appletVipCartPOCriteria.andGradeIdEqualTo(levelId);
        }
        List<AppletVipCartPO> appletVipCartPOList = appletVipCartPOMapper.selectByExample(appletVipCartPOExample);
        //根据VipCartId取权益
        List<AppletVipPrivilegePO> appletVipPrivilegePOList = new ArrayList<>();
        for (AppletVipCartPO cartPO : appletVipCartPOList) {
            AppletVipPrivilegePOExample example = new AppletVipPrivilegePOExample();
            example.setOrderByClause("sort asc");
            example.createCriteria().andAppletVipCardIdEqualTo(cartPO.getAppletVipCardId()).andValidEqualTo(true);
            List<AppletVipPrivilegePO> appletVipPrivilegePOS = appletVipPrivilegePOMapper.selectByExample(example);
            for (AppletVipPrivilegePO appletVipPrivilegePO : appletVipPrivilegePOS) {
                // Each logo is rewritten through QiNiuUtil.httpUrlCompatible with the configured
                // domain before it is returned.
                appletVipPrivilegePO.setPrivilegeLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),appletVipPrivilegePO.getPrivilegeLogo()));
                appletVipPrivilegePOList.add(appletVipPrivilegePO);
                // The check runs right after each add, so the list stops at exactly num. Since the
                // size is at least one after an add, a num of zero or below never matches and
                // every privilege is returned.
                if (num != null && appletVipPrivilegePOList.size() == num) {
                    break;
                }
            }
            // Stops the outer loop too, so no further card is queried once the cap has been
            // reached inside a card.
            if (num != null && appletVipPrivilegePOList.size() == num) {
                break;
            }
        }
        responseData.setData(appletVipPrivilegePOList);
        return responseData;
    }
    // 1. 查询该品牌下等级
    //2. 查询当前等级升级和当前等级之后的所有等级
    //3. 查询上述等级的卡
    //4. 查询上述卡的权益
    //5. 封装返回
    public ResponseData getMemberClubAllPrivilegeByLevel(Long sysBrandId, Long levelId) {
        //1. 查询该品牌下等级
        ResponseData<VGMemberClubAllPrivilegeByLevelResponseVO> responseData = new ResponseData<>();
        // Reads every level of the brand. An empty result throws before any level comparison is
        // made.
        List<MbrLevelModel> mbrLevelModels = memberLevelApiService.queryLevelList(sysBrandId);
        log.info("VGClubPageServiceImpl#getMemberClubAllPrivilegeByLevel#mbrLevelModels:{}",JSON.toJSONString(mbrLevelModels));
        if (CollectionUtils.isEmpty(mbrLevelModels)) {
            throw new AppletQuatatecException("该企业没有配置可升级会员等级");
        }
        //2. 查询当前等级升级和当前等级之后的所有等级
        AtomicReference<MbrLevelModel> currentLevelModel = new AtomicReference<>(new MbrLevelModel());
        // AtomicReference lets the lambda record the match. If no level has levelId, the
        // placeholder MbrLevelModel created above stays in place and supplies the level value to
        // compare against.
        mbrLevelModels.forEach(item -> {
            if (item.getMbrLevelId().equals(levelId)) {
                currentLevelModel.set(item);
            }
        });
        List<Long> downAndNowLevelList = new LinkedList<>();
        List<Long> upLevelList = new LinkedList<>();
        // Levels whose levelValue is at least the current one go to the first list, and smaller
        // values go to the second. Example: current value 2 with levels of value 1, 2 and 3 puts 2
        // and 3 in the first list and 1 in the second.
        for (MbrLevelModel mbrLevelModel : mbrLevelModels) {
            if (mbrLevelModel.getLevelValue() >= currentLevelModel.get().getLevelValue()) {
                downAndNowLevelList.add(mbrLevelModel.getMbrLevelId());
                continue;
            }
            upLevelList.add(mbrLevelModel.getMbrLevelId());
        }
        if (CollectionUtils.isEmpty(downAndNowLevelList)) {
            throw new AppletQuatatecException("传入等级id不在该企业中");
        }
        //3、4查询当前及以下等级的所有权益
        List<AppletVipPrivilegePO> downAndNowLevelPrivileges = getMemberClubAllPrivilegeByLevels(downAndNowLevelList,null);
        // Privilege ids from the first group are collected so that the second query can exclude
        // them.
        List<Long> downAndNowLevelIds = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(downAndNowLevelPrivileges)) {
            downAndNowLevelPrivileges.forEach(item -> {
                downAndNowLevelIds.add(item.getAppletVipPrivilegeId());
            });
        }
        VGMemberClubAllPrivilegeByLevelResponseVO responseVO = new VGMemberClubAllPrivilegeByLevelResponseVO();
        responseVO.setDownAndNowLevelPrivileges(downAndNowLevelPrivileges);
        List<AppletVipPrivilegePO> upLevelPrivileges = new ArrayList<>();
        // The second group is queried only when it has levels. Its query leaves out privileges
        // already in the first group, so a privilege shared by both is listed once, under the
        // first group.
        if (CollectionUtils.isNotEmpty(upLevelList)) {
            upLevelPrivileges = getMemberClubAllPrivilegeByLevels(upLevelList, downAndNowLevelIds);
        }
        responseVO.setUpLevelPrivileges(upLevelPrivileges);
        responseData.setData(responseVO);
        return responseData;
    }
    /**
     * Finds valid cards whose grade is in levels, then valid privileges of those cards, leaving
     * out the ids in privilegeIds when that list is non-empty. Logos are rewritten to the QiNiu
     * domain. No sort order is set on either query.
     */
    private List<AppletVipPrivilegePO> getMemberClubAllPrivilegeByLevels(List<Long> levels,List<Long> privilegeIds) {
        log.info("VGClubPageServiceImpl#getMemberClubAllPrivilegeByLevels#levels:{}", JSON.toJSONString(levels));
        AppletVipCartPOExample appletVipCartPOExample = new AppletVipCartPOExample();
        appletVipCartPOExample.createCriteria().andGradeIdIn(levels).andValidEqualTo(true);
        List<AppletVipCartPO> appletVipCartPOS = appletVipCartPOMapper.selectByExample(appletVipCartPOExample);
        log.info("VGClubPageServiceImpl#getMemberClubAllPrivilegeByLevels#appletVipCartPOS:{}",JSON.toJSONString(appletVipCartPOS));
        List<Long> appletVipCartIds = new LinkedList<>();
        appletVipCartPOS.forEach(item -> {
            appletVipCartIds.add(item.getAppletVipCardId());
        });
        log.info("VGClubPageServiceImpl#getMemberClubAllPrivilegeByLevels#appletVipCartIds:{}",JSON.toJSONString(appletVipCartIds));
        // Returns early when no card matches, so the privilege query never runs with an empty
        // card-id list.
        if (CollectionUtils.isEmpty(appletVipCartIds)) {
            return new ArrayList<>();
        }
        AppletVipPrivilegePOExample privilegePOExample = new AppletVipPrivilegePOExample();
        AppletVipPrivilegePOExample.Criteria criteria1 = privilegePOExample.createCriteria().andAppletVipCardIdIn(appletVipCartIds).andValidEqualTo(true);
        // A null or empty exclusion list adds no NOT IN condition, which makes the first call
        // return every valid privilege of the cards.
        if (CollectionUtils.isNotEmpty(privilegeIds)) {
            criteria1.andAppletVipPrivilegeIdNotIn(privilegeIds);
        }
        List<AppletVipPrivilegePO> appletVipPrivilegePOS = appletVipPrivilegePOMapper.selectByExample(privilegePOExample);
        appletVipPrivilegePOS.forEach(item -> {
            item.setPrivilegeLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),item.getPrivilegeLogo()));
        });
        return appletVipPrivilegePOS;
    }

    /**
     * Looks up the brand's recharge ratio and the member's level, then returns the level service's
     * response with the ratio money and integral copied onto its data.
     */
    public ResponseData getLevelRatio(Long sysBrandId,String memberCode) {
        IntegralRechargeConfigPoExample integralRechargeConfigPoExample = new IntegralRechargeConfigPoExample();
        integralRechargeConfigPoExample.createCriteria().andValidEqualTo(Boolean.TRUE).andSysBrandIdEqualTo(sysBrandId);
        List<IntegralRechargeConfigPo> integralRechargeConfigPos = integralRechargeConfigPoMapper.selectByExample(integralRechargeConfigPoExample);
        // Without a valid config row the method returns a failure response instead of throwing.
        if (CollectionUtils.isEmpty(integralRechargeConfigPos)) {
            return ResponseUtils.getFailedData("此品牌未配置充值比例");
        }
        // Only the first valid config row is used; any others for the same brand are ignored.
        IntegralRechargeConfigPo integralRechargeConfigPo=integralRechargeConfigPos.get(0);
        //查询该用户的等级信息
        MemberInfoApiModel memberInfoApiModel = new MemberInfoApiModel();
        memberInfoApiModel.setBrandId(sysBrandId);
        memberInfoApiModel.setGroupMemberCode(memberCode);
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoApiModel);
        // A non-zero response code or missing data is treated as the member not having joined this
        // brand's club.
        if (memberInfoModelResponseData.getCode() != 0 || memberInfoModelResponseData.getData() == null) {
            return ResponseUtils.getFailedData("俱乐部未入会");
        }
        MemberInfoModel memberInfoModel = memberInfoModelResponseData.getData();
        Long levelId = memberInfoModel.getLevelId();
        //根据等级信息去查询等级标签
        ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
        // The ratio values are set on the level model returned by the level service, and that same
        // response object is passed back to the caller.
        mbrLevelModelResponseData.getData().setRatioMoney(integralRechargeConfigPo.getRatioMoney());
        mbrLevelModelResponseData.getData().setRatioIntegral(integralRechargeConfigPo.getRatioIntegral());
        return mbrLevelModelResponseData;
    }
}
