/*
 * Serves a member's stored-value card list and single-card details by working out the caller from
 * the session and then calling a remote card service. Both methods read the quatatecSessionId
 * header and look up the memberCode stored in Redis under that id plus the suffix "memberCode".
 * They require a brand id, then fetch the member's phone from the member service and set it on the
 * query object before the remote call. getCardList also rewrites each card's style URL against the
 * QiNiu domain and maps remote failure codes to its own messages, while getCardInfo returns the
 * remote response as it comes.
 */
package com.quatatec.appletserviceimpl.impl.yw;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.yw.YwRechargeService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.customized.facade.interfaces.CusYwRechargeServiceFeign;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YwRechargeServiceImpl implements YwRechargeService {
    private static final Logger log = LoggerFactory.getLogger(YwRechargeServiceImpl.class);

    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private CusYwRechargeServiceFeign cusYwRechargeServiceFeign;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Override
    public ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(RechargeCardYwQueryVo rechargeCardYwQueryVo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData<>();
        // The header value is joined directly to "memberCode" to form the Redis key, so a request
        // without the header looks up the key "nullmemberCode".
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        log.info("quatatecSessionId present:{}", quatatecSessionId != null);
        //从session中取出memberCode
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // A blank or absent memberCode returns code -100 with the message asking the user to try
        // again later, before any remote call is made.
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        Long brandId = rechargeCardYwQueryVo.getSysBrandId();
        if (brandId == null) {
            responseData.setMessage("品牌为空");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setBrandId(brandId);
        memberInfoModel.setMemberCode(memberCode);
        // The member is looked up by brand id and memberCode together, and the phone from that
        // record becomes the query filter for the card service.
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        String phone = memberInfoModelResponseData.getData().getPhone();
        // This changes the caller's own query object, so the logged parameters and the remote
        // request both carry the phone.
        rechargeCardYwQueryVo.setPhone(phone);
        List<YwRechargeCardInfoResponseVo> list = new ArrayList<>();
        log.info("开始调用cusYwRechargeServiceFeign.getCardList params:{}", JSON.toJSONString(rechargeCardYwQueryVo));
        ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> pageInfoResponseData = cusYwRechargeServiceFeign.getCardList(rechargeCardYwQueryVo);
        log.info("cusYwRechargeServiceFeign.getCardList response:{}", JSON.toJSONString(pageInfoResponseData));
        // Success needs all three checks: a non-null response, the SUCCESS code and a non-empty
        // list; a SUCCESS response with an empty list falls through and ends at the generic
        // failure below.
        if (null != pageInfoResponseData
                && pageInfoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() &&
                CollectionUtils.isNotEmpty(pageInfoResponseData.getData().getList())) {
            list = pageInfoResponseData.getData().getList()
                    .stream()
                    .map(yw -> {
                        String styleUrl = yw.getStyleUrl();
                        // Each card's style URL is passed with the configured domain through
                        // QiNiuUtil.httpUrlCompatible, and the result is written back onto the
                        // same item.
                        yw.setStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), styleUrl));
                        return yw;
                    }).collect(Collectors.toList());
            pageInfoResponseData.getData().setList(list);
            responseData.setData(pageInfoResponseData);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            // The remote response object is returned with its list replaced, rather than the local
            // wrapper.
            return pageInfoResponseData;
        }
        // A null remote response gets FAILED with the message asking for a card face image.
        if (null == pageInfoResponseData) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请上传卡面");
            return responseData;
        }
        // The remote data-not-exists code is passed on with the message that the offline
        // stored-value card does not exist.
        if (pageInfoResponseData.getCode() ==
                SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode()) {
            log.info("线下储值卡不存在:{}", rechargeCardYwQueryVo.getPhone());
            responseData.setCode(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode());
            responseData.setMessage("线下储值卡不存在");
            return responseData;
        }
        // Any other outcome is rewritten on the remote response itself as FAILED with the
        // card-face message, including a SUCCESS response with an empty list.
        pageInfoResponseData.setCode(SysResponseEnum.FAILED.getCode());
        pageInfoResponseData.setMessage("请上传卡面");
        return pageInfoResponseData;
    }

    /**
     * Supplies the domain that getCardList uses when rewriting style URLs; Spring injects it
     * before any request arrives.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Override
    public ResponseData<RechargeCardYwResponseVo> getCardInfo(RechargeCardYwQueryVo rechargeCardYwQueryVo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        //从session中取出memberCode
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        Long brandId = rechargeCardYwQueryVo.getSysBrandId();
        if (brandId == null) {
            responseData.setMessage("品牌为空");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setBrandId(brandId);
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        String phone = memberInfoModelResponseData.getData().getPhone();
        rechargeCardYwQueryVo.setPhone(phone);
        return cusYwRechargeServiceFeign.getCardInfo(rechargeCardYwQueryVo);
    }
}
