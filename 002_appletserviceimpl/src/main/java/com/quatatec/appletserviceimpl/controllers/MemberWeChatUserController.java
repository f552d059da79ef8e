/*
 * Spring REST controller under /memberWeChatUser that serves mini-program member and product
 * lookups. Most endpoints log their input and hand the call straight to one injected service or
 * RPC client, returning its ResponseData unchanged. queryOfflineMemberInfo is the exception: it
 * chains a member lookup, a store-staff relation lookup and a VIP-card property lookup, then
 * merges the results into one MemberInfoModelPO. The injected beans are the only state the methods
 * share, and no call order between endpoints is required.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberWeChatUserService;
import com.quatatec.appletservice.models.bo.AppletWeChatInfoBo;
import com.quatatec.appletservice.models.po.MemberInfoModelPO;
import com.quatatec.centerstageservice.models.po.SysDimSkuPo;
import com.quatatec.centerstageservice.models.rpc.SysDimSkuRpc;
import com.quatatec.centerstageservice.models.vo.StoreStaffOfflineRelVo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.centerstageservice.rpc.SysDimSkuServiceRpc;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.MiniProgramPropertyVipCardShowBo;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.vo.StaffCardResponseVO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/memberWeChatUser")
public class MemberWeChatUserController {
    @Autowired
    private MemberWeChatUserService memberWeChatUserService;
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    public static final Logger logger = LoggerFactory.getLogger(MemberWeChatUserController.class);


    @Autowired
    private SysDimSkuServiceRpc sysDimSkuServiceRpc;
    @Autowired
    private StoreServiceRpc storeServiceRpc;

    /**
     * @param bo 微信用户信息
     */
    @RequestMapping(value = "/getAppletMemberInfo")
    public ResponseData<Map<String, Object>> getAppletMemberInfo(AppletWeChatInfoBo bo, HttpServletRequest request) {
        // The parameter has no @RequestBody, so Spring binds its fields from request or form
        // parameters rather than from a JSON body.
        logger.info("查询微信用户信息={}", bo.toString());
        return memberWeChatUserService.getAppletMemberInfo(bo);
    }


    /**
     * @param bo 微信用户信息
     */
    @RequestMapping(value = "/registerAppletMemberInfo")
    public ResponseData<Map<String, Object>> registerAppletMemberInfo(AppletWeChatInfoBo bo) {
        logger.info("会员注册={}", bo.toString());
        return memberWeChatUserService.registerAppletMemberInfo(bo);
    }

    /**
     * Although the endpoint accepts only POST, memberCode is read as a request parameter, not from
     * the body.
     */
    @RequestMapping(value = {"/getStoreStaffInfo"}, method = {RequestMethod.POST})
    ResponseData<StaffCardResponseVO> getStoreStaffInfo(@RequestParam("memberCode") String memberCode) {
        return this.memberWeChatUserService.getStoreStaffInfo(memberCode);
    }

    /**
     * @Description 获取会员信息
     **/
    @RequestMapping(value = {"/memberInfo"}, method = {RequestMethod.GET})
    ResponseData<MemberInfoModel> getMemberInfo(@RequestParam String memberCode) {
        // The query model carries only memberCode, so the member service looks the member up by
        // that code alone.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        return singleMemberModel;
    }

    /**
     * The body must be a JSON array of SKU records; the RPC result is logged and then returned as
     * is.
     */
    @PostMapping(value = "/getOfflineSkuInfo")
    ResponseData<SysDimSkuRpc> getOfflineSkuInfo(@RequestBody List<SysDimSkuPo> po) {
        logger.info("查询线下商品信息入参:[{}]", JSON.toJSON(po));
        ResponseData<SysDimSkuRpc> offLineGoodsInfo = sysDimSkuServiceRpc.getOffLineGoodsInfo(po);
        logger.info("查询线下商品信息返参:[{}]", JSON.toJSON(offLineGoodsInfo));
        return offLineGoodsInfo;
    }

    /**
     * 用户账号查询接口-返回导购和门店信息
     */
    @RequestMapping(value = "/queryOfflineMemberInfo", method = RequestMethod.GET)
    ResponseData<MemberInfoModelPO> queryOfflineMemberInfo(@RequestParam("companyId") Long companyId,
                                                           @RequestParam("brandId") Long brandId,
                                                           @RequestParam("memberCode") String memberCode) {
        logger.info("queryOfflineMemberInfo查询入参:[{}]_[{}]_[{}]", companyId, brandId, memberCode);

        MemberInfoModel requestModel = new MemberInfoModel();
        ResponseData<MemberInfoModelPO> fianlResult = new ResponseData<MemberInfoModelPO>();

        // By this code's convention a response code of 0 means success. Enrichment happens only
        // when the code is 0 and data is present; every other outcome falls through to the error
        // mapping at the end.
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.queryOfflineMemberInfo(companyId, brandId, memberCode);
        MemberInfoModelPO result = new MemberInfoModelPO();
        if (memberInfoModelResponseData != null && memberInfoModelResponseData.getCode() == 0) {
            MemberInfoModel memberInfoModel = memberInfoModelResponseData.getData();
            if (memberInfoModel != null) {
                requestModel.setMemberCode(memberInfoModel.getMemberCode());
                requestModel.setBrandId(memberInfoModel.getBrandId());
                // The card properties are fetched with the caller's brandId and memberCode, not
                // with the values from the returned member model.
                ResponseData<List<MiniProgramPropertyVipCardShowBo>> baseAndExtendPropertyValue =
                        wxAppletApiService.getMiniProgramPropertyVipCardShow(brandId, memberCode);
                logger.info("queryOfflineMemberInfo_modelResponseData:{}", JSON.toJSONString(baseAndExtendPropertyValue));
                // The copy runs first so that the staff and guide fields set below override any
                // same-named values it copied from the member model.
                BeanUtils.copyProperties(memberInfoModel, result);

                // The staff relation is looked up only when both the store ID and the guide ID are
                // present. If either is missing, the result keeps whatever codes the copy brought
                // over.
                if (memberInfoModel.getServiceStoreId() != null && memberInfoModel.getServiceGuideId() != null) {
                    ResponseData<StoreStaffOfflineRelVo> storeStaff = storeServiceRpc.getStoreStaffOfflineRelById(memberInfoModel.getServiceStoreId(), memberInfoModel.getServiceGuideId());

                    if (storeStaff != null && storeStaff.getCode() == 0) {
                        StoreStaffOfflineRelVo data = storeStaff.getData();
                        logger.info("查询线下门店导购数据:[{}]", JSON.toJSON(data));
                        // The codes are written to memberInfoModel and then read back into result,
                        // while staffId and storeId come straight from the relation record.
                        memberInfoModel.setServiceGuideCode(data.getStaffCode());
                        memberInfoModel.setServiceStoreCode(data.getSysStoreOfflineCode());
                        result.setServiceGuideCode(memberInfoModel.getServiceGuideCode());
                        result.setServiceStoreCode(memberInfoModel.getServiceStoreCode());
                        result.setStaffId(data.getStaffId());
                        result.setStoreId(data.getStoreId());
                    }
                }
                if (baseAndExtendPropertyValue != null && baseAndExtendPropertyValue.getCode() == 0) {
                    List<MiniProgramPropertyVipCardShowBo> base = baseAndExtendPropertyValue.getData();
                    // The properties are filtered by an exact match on the guide property label. A
                    // non-success or null card response leaves serviceGuideName as copied from the
                    // member model.
                    List<MiniProgramPropertyVipCardShowBo> valueVOList = base.stream().filter(e -> e.getPropertyName().equals("所属导购")).collect(Collectors.toList());
                    logger.info("筛选出来的导购信息：{}", JSON.toJSONString(valueVOList));
                    if (CollectionUtils.isNotEmpty(valueVOList)) {
                        // Only the first match counts. For example, if two properties carry the
                        // guide label, the first one's value becomes the guide name.
                        result.setServiceGuideName(valueVOList.get(0).getPropertyValue());
                    }
                }
                fianlResult.setData(result);
                // Success is reported even when the staff or card lookup failed, so callers may
                // receive a partly enriched record with code 0.
                fianlResult.setCode(0);
                logger.info("返回数据fianlResult:{}", JSON.toJSONString(fianlResult));
                return fianlResult;
            }
        }
        logger.info("queryOfflineMemberInfo查询返参:[{}]", JSON.toJSON(memberInfoModelResponseData));
        // The upstream code and message are passed on. A failed lookup with code 5, for example,
        // returns code 5 with its message. A success code with null data returns code 0 with the
        // upstream message and no data.
        if (memberInfoModelResponseData != null) {
            fianlResult.setCode(memberInfoModelResponseData.getCode());
            fianlResult.setMessage(memberInfoModelResponseData.getMessage());
        } else {
            // No response from the member service is reported with the generic FAILED code and
            // message.
            fianlResult.setCode(SysResponseEnum.FAILED.getCode());
            fianlResult.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        logger.info("queryOfflineMemberInfo_fianlResult:{}", JSON.toJSONString(fianlResult));
        return fianlResult;
    }
}
