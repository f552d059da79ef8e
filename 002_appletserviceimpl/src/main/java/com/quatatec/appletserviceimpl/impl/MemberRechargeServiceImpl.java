/*
 * Works out which stored-value recharge rules and which stored-value card a logged-in applet
 * member should see for a quick recharge. getMbrQuickRecharge loads the member from LoginService
 * and the brand config, then takes one of two paths on the brand's organization-collection switch.
 * When the switch is off, only brand cards are allowed. When it is on, the target card, the store
 * or the brand's withdraw type decides whether rules come from the brand or from the store's
 * organization. Every successful path builds a MbrRechargeRuleRequestVo plus a
 * MbrRechargeCardAppletVo and ends in getMbrRechargeRuleVoResponseData, which calls the rule RPC.
 * The helpers write the resolved store back into the caller's MbrRechargeRecordBo, so later steps
 * read the updated store id.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.MemberRechargeService;
import com.quatatec.appletservice.models.bo.MbrRechargeRecordBo;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.MbrRechargeCardAppletVo;
import com.quatatec.appletservice.models.vo.MbrRechargeRuleAppletVo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.MbrRechargeRuleRequestVo;
import com.quatatec.centerstageservice.models.vo.MbrRechargeRuleVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.members.facade.models.MbrRechargeCardVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MbrRechargeCardRpcService;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state of its own: only injected RPC clients and two configured id lists.
 * Every call reads the member from LoginService and passes data between helpers through the
 * MbrRechargeRecordBo argument, which the helpers change in place.
 */
@Service
public class MemberRechargeServiceImpl implements MemberRechargeService {
    private static final Logger log = LoggerFactory.getLogger(MemberRechargeServiceImpl.class);

    @Autowired
    private LoginService loginService;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private AppletServiceFeign appletServiceFeign;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private MbrRechargeCardRpcService mbrRechargeCardRpcService;

    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;

    /**
     * SpEL splits the comma-separated property into brand ids. The property defaults to an empty
     * string. This list and cSysStoreIdList together decide, in getMbrQuickRecharge, when the
     * small-amount quick-recharge rule id is cleared from the response.
     */
    @Value("#{'${customized.hongqingting.sysBrandIds:}'.split(',')}")
    private List<Long> cSysBrandIdList;

    /**
     * Store ids for the same filter. A store must appear here and the member's brand in
     * cSysBrandIdList before the small-amount rule id is removed.
     */
    @Value("#{'${customized.hongqingting.sysStoreIds:}'.split(',')}")
    private List<Long> cSysStoreIdList;

    /**
     * Fails with a FAILED code if the brand config call does not succeed or returns no data.
     * Otherwise it returns whatever the chosen switch path returns, including that path's own
     * failure responses, after applying the brand/store small-amount filter.
     */
    @Override
    public ResponseData<MbrRechargeRuleAppletVo> getMbrQuickRecharge(MbrRechargeRecordBo mbrRechargeRecordBo) {
        // 获取当前会员信息
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        log.info("MemberRechargeServiceImpl#getMbrQuickRecharge方法会员信息:{}", JacksonUtil.bean2Json(memberResourceBO));
        // Captured before any helper runs, because the helpers may fill mbrRechargeStoreId with
        // the member's service store. The filter below must see only the store the request
        // actually named. Example: a request without a store keeps rechargeStoreId null, so the
        // filter never applies, even if a helper later sets store 200.
        Long rechargeStoreId = mbrRechargeRecordBo.getMbrRechargeStoreId();
        Long sysBrandId = memberResourceBO.getBrandId();
        // 获取品牌配置
        ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandConfigsByBrandId(memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId());
        // Both a SUCCESS code and non-null data are required. A successful call with an empty body
        // still falls through to the FAILED response at the end.
        if (SysResponseEnum.SUCCESS.getCode() == sysBrandPoResponseData.getCode() && sysBrandPoResponseData.getData() != null) {
            // The small-account store is copied only from a store the caller supplied. This runs
            // before the helpers overwrite mbrRechargeStoreId with the service store, so
            // smallAccountStoreId stays null when the request had no store.
            if (null != mbrRechargeRecordBo.getMbrRechargeStoreId()) {
                log.info("设置小额储值扫码门店ID");
                mbrRechargeRecordBo.setSmallAccountStoreId(mbrRechargeRecordBo.getMbrRechargeStoreId());
            }
            SysBrandPo sysBrandPo = sysBrandPoResponseData.getData();
            ResponseData<MbrRechargeRuleAppletVo> response;
            // The switch value picks the path. The open path may route to organization rules; the
            // closed path only ever returns brand cards, though rules may still be looked up by
            // the store's organization.
            if (sysBrandPo.getOrganizationWithdrawSwitch()) {
                // 组织收款开关打开
                response = getMbrRechargeRuleAppletVoWhereOrgSwitchOpen(mbrRechargeRecordBo, memberResourceBO, sysBrandPo);
            } else {
                // 组织收款开关关闭
                response = getMbrRechargeRuleAppletVoWhereOrgSwitchClose(mbrRechargeRecordBo, memberResourceBO);
            }
            //针对品牌,门店,过滤不返回小额充值规则
            log.info("MemberRechargeServiceImpl-getMbrQuickRecharge-info,rechargeStoreId:{},cSysBrandIdList:{},cSysStoreIdList:{},response:{}",
                    rechargeStoreId, cSysBrandIdList, cSysStoreIdList, JSONObject.toJSONString(response));
            // Every condition must hold: the response has a small-amount quick vo, the member's
            // brand is configured, and the originally requested store is configured. Example:
            // brand 10 is in cSysBrandIdList and store 200 is in cSysStoreIdList, so only
            // mbrQuickRechargeId is set to null and the rest of the small-amount vo is kept.
            if (response != null && response.getData() != null && response.getData().getSmallAmountQuickVo() != null &&
                    cSysBrandIdList.contains(sysBrandId) && null != rechargeStoreId && cSysStoreIdList.contains(rechargeStoreId)) {
                log.info("MemberRechargeServiceImpl-getMbrQuickRecharge-info,当前为示例品牌默认门店充值,不返回小额充值规则,rechargeStoreId:{}", rechargeStoreId);
                response.getData().getSmallAmountQuickVo().setMbrQuickRechargeId(null);
            }
            return response;
        }

        // Reached when the brand config call failed or returned no data. The remote code is not
        // passed on; FAILED is returned instead.
        return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "品牌配置查询为空,请个稍后重试");
    }

    /**
     * 组织收款开关关闭时,只允许品牌卡号,获取充值规则
     */
    private ResponseData<MbrRechargeRuleAppletVo> getMbrRechargeRuleAppletVoWhereOrgSwitchClose(MbrRechargeRecordBo mbrRechargeRecordBo, MemberResoucreBO memberResourceBO) {
        MbrRechargeCardVo mbrRechargeCardVo;
        // With an explicit card number, the card must exist and have card source type 1. Any other
        // source type, the organization card according to the log text, is rejected before any
        // store or rule lookup.
        if (StringUtils.isNotBlank(mbrRechargeRecordBo.getPetCard())) {
            log.info("存在目标卡号,获取卡号,如果是是组织卡号,不允许");
            //通过卡号查卡
            ResponseData<MbrRechargeCardVo> mbrRechargeCardVoRes = mbrRechargeCardRpcService.queryMbrRechargeCardByPetCardNo(
                    memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId(), memberResourceBO.getMemberCode(), mbrRechargeRecordBo.getPetCard());
            if (SysResponseEnum.SUCCESS.getCode() != mbrRechargeCardVoRes.getCode() || mbrRechargeCardVoRes.getData() == null) {
                return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员储值卡信息查询为空,请稍后重试");
            }
            mbrRechargeCardVo = mbrRechargeCardVoRes.getData();
            if (!Integer.valueOf(1).equals(mbrRechargeCardVo.getCardSourceType())) {
                log.info("组织卡号,不允许充值");
                return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "当前储值卡号不允许充值");
            }
        } else {
            // Without a card number, the member's brand card is queried with source type 1 and no
            // organization code. Only the response code is checked, so a null card is allowed, and
            // the card fields in the result then stay empty.
            log.info("获取品牌储值卡号");
            // 获取品牌储值卡号
            ResponseData<MbrRechargeCardVo> mbrRechargeCardVoRes = mbrRechargeCardRpcService.queryMbrRechargeCardByOrg(memberResourceBO.getSysCompanyId(),
                    memberResourceBO.getBrandId(), memberResourceBO.getMemberCode(), Integer.valueOf(1), null);
            if (SysResponseEnum.SUCCESS.getCode() != mbrRechargeCardVoRes.getCode()) {
                return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员储值卡信息查询失败,请稍后重试");
            }
            mbrRechargeCardVo = mbrRechargeCardVoRes.getData();
        }
        MbrRechargeRuleRequestVo mbrRechargeRuleRequestVo = new MbrRechargeRuleRequestVo();
        // Writes the service store into the caller's bo. That store is then used for the
        // organization lookup and the rule request. It does not affect the filter in
        // getMbrQuickRecharge, which uses its own earlier copy.
        if (mbrRechargeRecordBo.getMbrRechargeStoreId() == null) {
            // 门店为空时,取会员服务门店
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setSysCompanyId(memberResourceBO.getSysCompanyId());
            memberInfoModel.setBrandId(memberResourceBO.getBrandId());
            memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModelRes = appletServiceFeign.getSingleMemberModel(memberInfoModel);
            if (SysResponseEnum.SUCCESS.getCode() != singleMemberModelRes.getCode() || singleMemberModelRes.getData() == null) {
                return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员服务门店查询失败,请稍后重试");
            }
            mbrRechargeRecordBo.setMbrRechargeStoreId(singleMemberModelRes.getData().getServiceStoreId());
        }
        mbrRechargeRuleRequestVo.setSysBrandId(memberResourceBO.getBrandId());
        mbrRechargeRuleRequestVo.setSysCompanyId(memberResourceBO.getSysCompanyId());
        mbrRechargeRuleRequestVo.setSysStoreId(mbrRechargeRecordBo.getMbrRechargeStoreId());
        mbrRechargeRuleRequestVo.setSmallAccountStoreId(mbrRechargeRecordBo.getSmallAccountStoreId());

        // The organization lookup runs only when a store is known. A failed call aborts, but a
        // successful call with a null or blank code simply leaves the rules at brand level.
        if (mbrRechargeRuleRequestVo.getSysStoreId() != null) {
            // 获取门店组织
            ResponseData<String> mbrOnlineCodeRes = storeServiceRpc.getMbrOnlineCodeByServiceStoreIdNew(
                    memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId(),
                    mbrRechargeRuleRequestVo.getSysStoreId());
            if (SysResponseEnum.SUCCESS.getCode() != mbrOnlineCodeRes.getCode()) {
                return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "组织信息查询失败,请稍后重试");
            }
            String mbrOnlineCode = mbrOnlineCodeRes.getData();
            mbrRechargeRuleRequestVo.setOrganizationCode(mbrOnlineCode);
        }

        // Example: the store maps to a non-blank organization code, so rules are queried with type
        // 2 under that code. A blank code gives type 1, which means brand rules.
        if (StringUtils.isNotBlank(mbrRechargeRuleRequestVo.getOrganizationCode())) {
            // 存在组织时,按组织查规则
            mbrRechargeRuleRequestVo.setExplainSourceType(2);
        } else {
            // 按品牌查规则
            mbrRechargeRuleRequestVo.setExplainSourceType(1);
        }
        MbrRechargeCardAppletVo mbrRechargeCardAppletVo = new MbrRechargeCardAppletVo();
        // Source type stays 1 even when rules are taken per organization, because this path only
        // ever hands out the brand card.
        mbrRechargeCardAppletVo.setPetCardSourceType(1);
        if (mbrRechargeCardVo != null) {
            mbrRechargeCardAppletVo.setPetCardId(mbrRechargeCardVo.getMbrRechargeCardId());
            mbrRechargeCardAppletVo.setPetCardNo(mbrRechargeCardVo.getPetCardNo());
        }
        mbrRechargeRuleRequestVo.setMemberCode(memberResourceBO.getMemberCode());
        ResponseData<MbrRechargeRuleAppletVo> brandMbrRechargeRuleVoRes = getMbrRechargeRuleVoResponseData(mbrRechargeRuleRequestVo, mbrRechargeCardAppletVo);
        return brandMbrRechargeRuleVoRes;
    }

    /**
     * 组织收款开关打开时,根据卡号、门店或收款账户类型决定规则归属
     */
    private ResponseData<MbrRechargeRuleAppletVo> getMbrRechargeRuleAppletVoWhereOrgSwitchOpen(MbrRechargeRecordBo mbrRechargeRecordBo, MemberResoucreBO memberResourceBO, SysBrandPo sysBrandPo) {
        if (StringUtils.isNotBlank(mbrRechargeRecordBo.getPetCard())) {
            log.info("存在目标卡号,获取卡号,根据卡号归属类型决定规则归属");
            //通过卡号查卡
            ResponseData<MbrRechargeCardVo> mbrRechargeCardVoRes = mbrRechargeCardRpcService.queryMbrRechargeCardByPetCardNo(
                    memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId(), memberResourceBO.getMemberCode(), mbrRechargeRecordBo.getPetCard());
            // A failed or empty card lookup ends the request with FAILED. There is no fallback to
            // store or brand rules.
            if (SysResponseEnum.SUCCESS.getCode() == mbrRechargeCardVoRes.getCode() && mbrRechargeCardVoRes.getData() != null) {
                // 根据卡号归属类型决定规则归属
                MbrRechargeCardVo mbrRechargeCardVo = mbrRechargeCardVoRes.getData();
                if (mbrRechargeRecordBo.getMbrRechargeStoreId() == null) {
                    // 门店为空时,取会员服务门店
                    MemberInfoModel memberInfoModel = new MemberInfoModel();
                    memberInfoModel.setSysCompanyId(memberResourceBO.getSysCompanyId());
                    memberInfoModel.setBrandId(memberResourceBO.getBrandId());
                    memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
                    ResponseData<MemberInfoModel> singleMemberModelRes = appletServiceFeign.getSingleMemberModel(memberInfoModel);
                    if (SysResponseEnum.SUCCESS.getCode() != singleMemberModelRes.getCode() || singleMemberModelRes.getData() == null) {
                        return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员服务门店查询失败,请稍后重试");
                    }
                    mbrRechargeRecordBo.setMbrRechargeStoreId(singleMemberModelRes.getData().getServiceStoreId());
                }
                MbrRechargeRuleRequestVo mbrRechargeRuleRequestVo = new MbrRechargeRuleRequestVo();
                // Company and brand are taken from the card, not from the logged-in member, so the
                // rules follow the card's owner.
                mbrRechargeRuleRequestVo.setSysBrandId(mbrRechargeCardVo.getSysBrandId());

                mbrRechargeRuleRequestVo.setSysCompanyId(mbrRechargeCardVo.getSysCompanyId());
                // The card source type is copied unchanged into explainSourceType. A type-1 card
                // asks for brand rules and a type-2 card for organization rules under the card's
                // organization code.
                mbrRechargeRuleRequestVo.setExplainSourceType(mbrRechargeCardVo.getCardSourceType());
                mbrRechargeRuleRequestVo.setOrganizationCode(mbrRechargeCardVo.getOrganizationCode());
                mbrRechargeRuleRequestVo.setSysStoreId(mbrRechargeRecordBo.getMbrRechargeStoreId());
                mbrRechargeRuleRequestVo.setMemberCode(memberResourceBO.getMemberCode());
                mbrRechargeRuleRequestVo.setSmallAccountStoreId(mbrRechargeRecordBo.getSmallAccountStoreId());

                MbrRechargeCardAppletVo mbrRechargeCardAppletVo = new MbrRechargeCardAppletVo();
                mbrRechargeCardAppletVo.setPetCardId(mbrRechargeCardVo.getMbrRechargeCardId());
                mbrRechargeCardAppletVo.setPetCardNo(mbrRechargeCardVo.getPetCardNo());
                mbrRechargeCardAppletVo.setPetCardSourceType(mbrRechargeCardVo.getCardSourceType());
                mbrRechargeCardAppletVo.setPetCardOrgCode(mbrRechargeCardVo.getOrganizationCode());
                log.info("getMbrRechargeRuleAppletVoWhereOrgSwitchOpen#mbrRechargeRuleRequestVo:{}", JacksonUtil.bean2Json(mbrRechargeRuleRequestVo));
                return getMbrRechargeRuleVoResponseData(mbrRechargeRuleRequestVo, mbrRechargeCardAppletVo);
            } else {
                return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员储值卡信息查询为空,请稍后重试");
            }
        } else {
            // A store given without a card number goes straight to the store/organization
            // resolution. mbrRechargeStoreId is still the value from the request here.
            if (mbrRechargeRecordBo.getMbrRechargeStoreId() != null) {
                log.info("前端不存在目标卡号,门店不为空,根据门店,获取组织,根据组织获取卡号,根据卡号归属类型决定规则归属");
                return getMbrRechargeRuleVoWhereStoreId(mbrRechargeRecordBo, memberResourceBO);
            } else {
                // 前端指定品牌卡类型时,直接获取品牌规则
                if (Integer.valueOf(1).equals(mbrRechargeRecordBo.getPetCardSourceType())) {
                    log.info("前端不存在目标卡号,门店为空,强制限制品牌卡类型");
                    // 获取会员服务门店
                    MemberInfoModel memberInfoModel = new MemberInfoModel();
                    memberInfoModel.setSysCompanyId(memberResourceBO.getSysCompanyId());
                    memberInfoModel.setBrandId(memberResourceBO.getBrandId());
                    memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
                    // A failed or empty member lookup returns FAILED. Brand rules are not
                    // requested without the service store.
                    ResponseData<MemberInfoModel> singleMemberModelRes = appletServiceFeign.getSingleMemberModel(memberInfoModel);
                    if (SysResponseEnum.SUCCESS.getCode() == singleMemberModelRes.getCode() && singleMemberModelRes.getData() != null) {
                        mbrRechargeRecordBo.setMbrRechargeStoreId(singleMemberModelRes.getData().getServiceStoreId());
                        // 品牌收款账户,获取会员品牌卡号,获取品牌规则
                        log.info("品牌收款账户,获取会员品牌卡号,获取品牌规则");
                        return getMbrRechargeRuleAppletVoWhereBrand(mbrRechargeRecordBo, memberResourceBO);
                    } else {
                        return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员服务门店查询失败,请稍后重试");
                    }
                } else {
                    // 前端不存在目标卡号,门店为空
                    // 获取会员服务门店,按收款账户类型决定规则归属
                    if (mbrRechargeRecordBo.getMbrRechargeStoreId() == null) {
                        log.info("前端不存在目标卡号,门店为空,判断独立收款账号类型");
                        MemberInfoModel memberInfoModel = new MemberInfoModel();
                        memberInfoModel.setSysCompanyId(memberResourceBO.getSysCompanyId());
                        memberInfoModel.setBrandId(memberResourceBO.getBrandId());
                        memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
                        ResponseData<MemberInfoModel> singleMemberModelRes = appletServiceFeign.getSingleMemberModel(memberInfoModel);
                        if (SysResponseEnum.SUCCESS.getCode() == singleMemberModelRes.getCode() && singleMemberModelRes.getData() != null) {
                            mbrRechargeRecordBo.setMbrRechargeStoreId(singleMemberModelRes.getData().getServiceStoreId());
                            // Withdraw type 2 is an operating-organization collection account,
                            // according to the log text, and goes through the service store's
                            // organization. Any other value, including null, uses brand rules.
                            if (Integer.valueOf(2).equals(sysBrandPo.getOrganizationWithdrawType())) {
                                log.info("运营组织收款账户,获取会员服务门店,根据门店,获取组织,根据组织获取卡号,根据卡号归属类型决定规则归属");
                                return getMbrRechargeRuleVoWhereStoreId(mbrRechargeRecordBo, memberResourceBO);
                            } else {
                                log.info("品牌收款账户,获取会员品牌卡号,获取品牌规则");
                                return getMbrRechargeRuleAppletVoWhereBrand(mbrRechargeRecordBo, memberResourceBO);
                            }
                        } else {
                            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员服务门店查询失败,请稍后重试");
                        }
                    }
                    return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "当前场景暂不支持");
                }
            }
        }
    }

    /**
     * Shared last step of every successful path. A SUCCESS code with non-null data is turned into
     * an applet view that carries the given card info. Anything else is returned as an error.
     */
    private ResponseData<MbrRechargeRuleAppletVo> getMbrRechargeRuleVoResponseData(MbrRechargeRuleRequestVo mbrRechargeRuleRequestVo, MbrRechargeCardAppletVo mbrRechargeCardAppletVo) {
        // 获取规则
        ResponseData<MbrRechargeRuleVo> defaultMbrQuickRechargeByVoRes = mbrRechargeServiceRpc.getMbrQuickRechargeByVo(mbrRechargeRuleRequestVo);
        if (SysResponseEnum.SUCCESS.getCode() == defaultMbrQuickRechargeByVoRes.getCode() && defaultMbrQuickRechargeByVoRes.getData() != null) {
            MbrRechargeRuleVo mbrRechargeRuleVo = defaultMbrQuickRechargeByVoRes.getData();
            MbrRechargeRuleAppletVo mbrRechargeRuleAppletVo = new MbrRechargeRuleAppletVo();
            // copyProperties copies matching properties from the rule vo. The quick lists and the
            // rule list are then set explicitly from the same rule vo, and the card info is
            // attached afterwards.
            BeanUtils.copyProperties(mbrRechargeRuleVo, mbrRechargeRuleAppletVo);
            mbrRechargeRuleAppletVo.setQuickVoList(mbrRechargeRuleVo.getQuickVoList());
            mbrRechargeRuleAppletVo.setQuickList(mbrRechargeRuleVo.getQuickList());
            mbrRechargeRuleAppletVo.setRuleList(mbrRechargeRuleVo.getRuleList());
            mbrRechargeRuleAppletVo.setMbrRechargeCardAppletVo(mbrRechargeCardAppletVo);
            log.info("getMbrRechargeRuleVoResponseData#petCardNo:{}", JacksonUtil.bean2Json(mbrRechargeCardAppletVo));
            return new ResponseData<>(mbrRechargeRuleAppletVo);
        } else {
            // Unlike the other failures in this class, the RPC's own code and message are passed
            // through unchanged, so the caller sees the rule service's reason.
            return new ResponseData<>(defaultMbrQuickRechargeByVoRes.getCode(), defaultMbrQuickRechargeByVoRes.getMessage());
        }
    }

    /**
     * 根据门店,获取组织,根据组织获取卡号及规则;门店或组织为空时获取品牌规则
     */
    private ResponseData<MbrRechargeRuleAppletVo> getMbrRechargeRuleVoWhereStoreId(MbrRechargeRecordBo mbrRechargeRecordBo, MemberResoucreBO memberResourceBO) {
        // Can be reached with no store only when a service-store lookup returned a member whose
        // serviceStoreId is null.
        if (mbrRechargeRecordBo.getMbrRechargeStoreId() == null) {
            log.info("门店为空,获取品牌卡号");
            return getMbrRechargeRuleAppletVoWhereBrand(mbrRechargeRecordBo, memberResourceBO);
        }
        // 获取门店组织
        ResponseData<String> mbrOnlineCodeRes = storeServiceRpc.getMbrOnlineCodeByServiceStoreIdNew(
                memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId(), mbrRechargeRecordBo.getMbrRechargeStoreId());
        if (SysResponseEnum.SUCCESS.getCode() != mbrOnlineCodeRes.getCode()) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "组织信息查询失败,请稍后重试");
        }
        String mbrOnlineCode = mbrOnlineCodeRes.getData();
        // A successful lookup that returns a null or blank organization code also sends the
        // request to brand rules, not to an error.
        if (StringUtils.isBlank(mbrOnlineCode)) {
            log.info("运营组织为空,获取品牌卡号,sysStoreId:{}", mbrRechargeRecordBo.getMbrRechargeStoreId());
            return getMbrRechargeRuleAppletVoWhereBrand(mbrRechargeRecordBo, memberResourceBO);
        }
        //通过组织获取组织卡号
        ResponseData<MbrRechargeCardVo> mbrRechargeCardVoRes = mbrRechargeCardRpcService.queryMbrRechargeCardByOrg(
                memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId(), memberResourceBO.getMemberCode(),
                2, mbrOnlineCode);
        if (SysResponseEnum.SUCCESS.getCode() != mbrRechargeCardVoRes.getCode()) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员储值卡信息查询失败,请稍后重试");
        }
        MbrRechargeCardVo mbrRechargeCardVo = mbrRechargeCardVoRes.getData();
        MbrRechargeRuleRequestVo mbrRechargeRuleRequestVo = new MbrRechargeRuleRequestVo();
        mbrRechargeRuleRequestVo.setSysBrandId(memberResourceBO.getBrandId());
        mbrRechargeRuleRequestVo.setSysCompanyId(memberResourceBO.getSysCompanyId());
        // Rules are always requested at organization level here, because the organization code is
        // known to be non-blank.
        mbrRechargeRuleRequestVo.setExplainSourceType(2);
        mbrRechargeRuleRequestVo.setSysStoreId(mbrRechargeRecordBo.getMbrRechargeStoreId());
        mbrRechargeRuleRequestVo.setSmallAccountStoreId(mbrRechargeRecordBo.getSmallAccountStoreId());
        mbrRechargeRuleRequestVo.setOrganizationCode(mbrOnlineCode);
        mbrRechargeRuleRequestVo.setMemberCode(memberResourceBO.getMemberCode());
        MbrRechargeCardAppletVo mbrRechargeCardAppletVo = new MbrRechargeCardAppletVo();
        mbrRechargeCardAppletVo.setPetCardSourceType(2);
        if (mbrRechargeCardVo != null) {
            mbrRechargeCardAppletVo.setPetCardId(mbrRechargeCardVo.getMbrRechargeCardId());
            mbrRechargeCardAppletVo.setPetCardNo(mbrRechargeCardVo.getPetCardNo());
            mbrRechargeCardAppletVo.setPetCardOrgCode(mbrRechargeCardVo.getOrganizationCode());
        } else {
            mbrRechargeCardAppletVo.setPetCardOrgCode(mbrOnlineCode);
        }
        log.info("getMbrRechargeRuleVoWhereStoreId#mbrRechargeRuleRequestVo:{}", JacksonUtil.bean2Json(mbrRechargeRuleRequestVo));
        return getMbrRechargeRuleVoResponseData(mbrRechargeRuleRequestVo, mbrRechargeCardAppletVo);
    }

    /**
     * 品牌收款账户,获取会员品牌卡号,获取品牌规则
     */
    private ResponseData<MbrRechargeRuleAppletVo> getMbrRechargeRuleAppletVoWhereBrand(MbrRechargeRecordBo mbrRechargeRecordBo, MemberResoucreBO memberResourceBO) {
        // 获取品牌储值卡号
        ResponseData<MbrRechargeCardVo> mbrRechargeCardVoRes = mbrRechargeCardRpcService.queryMbrRechargeCardByOrg(
                memberResourceBO.getSysCompanyId(), memberResourceBO.getBrandId(), memberResourceBO.getMemberCode(),
                Integer.valueOf(1), null);
        // Only the code is checked. A member without a brand card still gets brand rules, with
        // card info holding just source type 1.
        if (SysResponseEnum.SUCCESS.getCode() != mbrRechargeCardVoRes.getCode()) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员储值卡信息查询失败,请稍后重试");
        }
        MbrRechargeCardVo mbrRechargeCardVo = mbrRechargeCardVoRes.getData();
        MbrRechargeRuleRequestVo mbrRechargeRuleRequestVo = new MbrRechargeRuleRequestVo();
        mbrRechargeRuleRequestVo.setSysBrandId(memberResourceBO.getBrandId());
        mbrRechargeRuleRequestVo.setSysCompanyId(memberResourceBO.getSysCompanyId());
        mbrRechargeRuleRequestVo.setExplainSourceType(1);
        mbrRechargeRuleRequestVo.setSysStoreId(mbrRechargeRecordBo.getMbrRechargeStoreId());
        mbrRechargeRuleRequestVo.setSmallAccountStoreId(mbrRechargeRecordBo.getSmallAccountStoreId());
        mbrRechargeRuleRequestVo.setMemberCode(memberResourceBO.getMemberCode());
        MbrRechargeCardAppletVo mbrRechargeCardAppletVo = new MbrRechargeCardAppletVo();
        mbrRechargeCardAppletVo.setPetCardSourceType(1);
        // The card's organization code is copied too, so the result shows what the card service
        // returned, even for a brand card.
        if (mbrRechargeCardVo != null) {
            mbrRechargeCardAppletVo.setPetCardId(mbrRechargeCardVo.getMbrRechargeCardId());
            mbrRechargeCardAppletVo.setPetCardNo(mbrRechargeCardVo.getPetCardNo());
            mbrRechargeCardAppletVo.setPetCardOrgCode(mbrRechargeCardVo.getOrganizationCode());
        }
        log.info("getMbrRechargeRuleAppletVoWhereBrand#mbrRechargeCardAppletVo:{}", JacksonUtil.bean2Json(mbrRechargeCardAppletVo));
        return getMbrRechargeRuleVoResponseData(mbrRechargeRuleRequestVo, mbrRechargeCardAppletVo);
    }
}
