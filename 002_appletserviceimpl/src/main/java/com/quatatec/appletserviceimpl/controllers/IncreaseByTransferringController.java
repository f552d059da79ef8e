/*
 * Lets a logged-in member give a coupon away, take one back, view a coupon being transferred, or
 * claim one given to them, by forwarding to the coupon service and the transfer service. Most
 * endpoints find the caller from the quatatecSessionId header: the session id plus "memberCode" is
 * a Redis key holding the member's code. getMemberInfo then looks that code up as a group member
 * code within the coupon's company and brand. The brand-level member code it returns is what goes
 * downstream. transfer also keeps a short-lived Redis marker per coupon, so two claims of the same
 * coupon cannot run at once.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.IncreaseByTransferringService;
import com.quatatec.appletservice.models.bo.CouponDetailResponseBo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponServiceFeign;
import com.quatatec.couponfacade.models.vo.CouponEntityVO;
import com.quatatec.members.facade.es.pojo.MembersInfoSearchPojo;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MembersAdvancedSearchApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.thymeleaf.util.StringUtils;

/**
 * Every endpoint here is a POST under /increaseByTransferring; the request parameters bind from
 * form or query fields by name.
 */
@RestController
@RequestMapping(value = "/increaseByTransferring", method = RequestMethod.POST)
public class IncreaseByTransferringController {

    @Autowired
    private IncreaseByTransferringService increaseByTransferringService;
    @Autowired
    private  CouponServiceFeign couponServiceFeign;
    /**
     * Shared by all endpoints for three kinds of key: session to member code, the per-coupon claim
     * marker used by transfer, and the claim time written after a successful claim.
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    /**
     * Used only through getMemberInfo, to map a group member code to the member record of one
     * company and brand.
     */
    @Autowired
    private MembersAdvancedSearchApiService membersAdvancedSearchApiService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    /**
     * Used only in transfer, to check that the claiming member has joined the coupon's brand.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    public static final Logger logger = LoggerFactory.getLogger(IncreaseByTransferringController.class);

    /**
     * Gives a coupon away for the session's member. The coupon service is called with the
     * brand-scoped member code, not the raw code from Redis.
     */
    @RequestMapping(value = "/increaseInSecurities", method = RequestMethod.POST)
    public ResponseData increaseInSecurities(String couponCode, String transferDate, Long couponSysCompanyId, Long couponSysBrandId, HttpServletRequest request) {
        logger.info("IncreaseByTransferringController increaseInSecurities couponCode:{},transferDate:{},couponSysCompanyId:{},couponSysBrandId:{}",
                couponCode, transferDate, couponSysCompanyId, couponSysBrandId);
        ResponseData responseData = new ResponseData();
        // An empty coupon code fails before any header or Redis access.
        if (StringUtils.isEmpty(couponCode)) {
            logger.info("increaseInSecurities couponCode is null");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("券号不能为空");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String companyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        // The sysCompanyId and sysBrandId headers are only checked for presence; the company and
        // brand actually used come from the couponSysCompanyId and couponSysBrandId parameters.
        // Code -100 here and below is what the caller gets when the session cannot be resolved.
        if (StringUtils.isEmpty(quatatecSessionId) || StringUtils.isEmpty(companyId) || StringUtils.isEmpty(brandId)) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(-100);
            return responseData;
        }
        // Key is the session id with "memberCode" appended, e.g. session "abc" reads key
        // "abcmemberCode".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(StringUtils.isEmpty(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // A null result covers a failed search, an empty page, or a member not found in this
        // company and brand.
        MembersInfoSearchPojo memberInfo = getMemberInfo(couponSysCompanyId, couponSysBrandId, memberCode);
        if (memberInfo == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return couponServiceFeign.couponGiving(couponCode, memberInfo.getMemberCode(), couponSysCompanyId, couponSysBrandId, transferDate);
    }

    /**
     * Takes a coupon back using the same caller resolution as increaseInSecurities, then forwards
     * to the coupon service's transferCouponBack.
     */
    @RequestMapping(value = "/transferCouponBack", method = RequestMethod.POST)
    public ResponseData transferCouponBack(String couponCode, Long couponSysCompanyId, Long couponSysBrandId, HttpServletRequest request) {
        logger.info("IncreaseByTransferringController transferCouponBack couponCode:{},couponSysCompanyId:{},couponSysBrandId:{}",
                couponCode,  couponSysCompanyId, couponSysBrandId);
        ResponseData responseData = new ResponseData();
        if (StringUtils.isEmpty(couponCode)) {
            logger.info("increaseInSecurities couponCode is null");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("券号不能为空");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String companyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        if (StringUtils.isEmpty(quatatecSessionId) || StringUtils.isEmpty(companyId) || StringUtils.isEmpty(brandId)) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(-100);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(StringUtils.isEmpty(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        MembersInfoSearchPojo memberInfo = getMemberInfo(couponSysCompanyId, couponSysBrandId, memberCode);
        if (memberInfo == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return couponServiceFeign.transferCouponBack(couponCode,memberInfo.getMemberCode(),couponSysCompanyId,couponSysBrandId);
    }

    /**
     * Resolves transferMemberCode from the request, not the session member, and passes the raw
     * session id on to the transfer service together with the brand-scoped code. No header
     * presence check is done on this path.
     */
    @RequestMapping(value = "/getIncreaseByTransferring", method = RequestMethod.POST)
    public ResponseData<CouponDetailResponseBo> increaseByTransferring(String couponCode, String transferMemberCode, String transferDate, Long couponSysCompanyId, Long couponSysBrandId, HttpServletRequest request){
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String companyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        logger.info("IncreaseByTransferringController increaseByTransferring couponCode:{},transferMemberCode:{},transferDat:{},companyId:{},brandId:{}",
                couponCode,transferMemberCode,transferDate, couponSysCompanyId, couponSysBrandId);
        MembersInfoSearchPojo memberInfo = getMemberInfo(couponSysCompanyId, couponSysBrandId, transferMemberCode);
        if (memberInfo == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return increaseByTransferringService.increaseByTransferring(couponCode,memberInfo.getMemberCode(),transferDate,quatatecSessionId,couponSysCompanyId, couponSysBrandId);
    }

    /**
     * Claims a transferred coupon for the session's member. Steps: reserve the coupon in Redis,
     * resolve the receiver from the session and the giver from vo, confirm the receiver has joined
     * the brand, then call givenCoupon.
     */
    @RequestMapping(value = "/transfer", method = RequestMethod.POST)
    public ResponseData transfer(CouponEntityVO vo, Long couponSysCompanyId, Long couponSysBrandId, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        logger.info("transfer入参====="+vo.getOldMemberCode());
        // Only null is rejected here, so an empty coupon code still reaches the Redis marker step.
        if (vo.getCouponCode()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请输入劵编号");
            return responseData;
        }
        String key = "transfer_coupon" + vo.getCouponCode();
        Boolean isTransfer = redisTemplateService.hasKey(key);
        // An existing marker means another claim of this coupon is in progress or has succeeded,
        // because success never deletes it. It lapses only when its expiry passes.
        if (isTransfer) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("非常抱歉此券已被人领取");
            return responseData;
        }
        //标记该券正在领取，防止重复领取
        redisTemplateService.stringSetValueAndExpireTime(key, vo.getCouponCode(), 60 * 50L);
        //验证成功后判断用户是否在该品牌下
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String companyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        // From here on, every failure branch deletes the marker, so a later retry is not blocked
        // for the full expiry of 60 * 50 = 3000.
        if (StringUtils.isEmpty(quatatecSessionId) || StringUtils.isEmpty(companyId) || StringUtils.isEmpty(brandId)) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            redisTemplateService.deleteFromRedis(key);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            redisTemplateService.deleteFromRedis(key);
            return responseData;
        }
        // Provisional value; it is replaced with the brand-scoped code once the receiver's
        // membership is confirmed.
        vo.setNewMemberCode(memberCode);
        if (vo.getOldMemberCode()==null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("转赠方会员信息有误");
            redisTemplateService.deleteFromRedis(key);
            return responseData;
        }
        // The giver's code from vo is resolved in the coupon's company and brand, just like the
        // receiver's.
        MembersInfoSearchPojo oldMemberInfo = getMemberInfo(couponSysCompanyId, couponSysBrandId, vo.getOldMemberCode());
        if (oldMemberInfo == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            redisTemplateService.deleteFromRedis(key);
            return responseData;
        }
        // The receiver is looked up by group member code within the coupon's company and brand. A
        // null model means they have not joined that brand, and the brand name is fetched only to
        // build the refusal message.
        MemberInfoModel memberInfoModel=new MemberInfoModel();
        memberInfoModel.setSysCompanyId(couponSysCompanyId);
        memberInfoModel.setBrandId(couponSysBrandId);
        memberInfoModel.setGroupMemberCode(memberCode);
        MemberInfoModel newMemberInfo=memberInfoApiService.getSingleMemberModel(memberInfoModel).getData();
        if (newMemberInfo == null) {
            ResponseData<SysBrandPo> brandPoResponseData = brandServiceRpc.getBrandByID(couponSysBrandId);
            responseData.setMessage("您尚未在" + brandPoResponseData.getData().getBrandName() + "俱乐部下入会，不允许领取");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            redisTemplateService.deleteFromRedis(key);
            return responseData;
        }
        // Both member codes are overwritten with the brand-scoped codes before vo goes to the
        // coupon service.
        vo.setOldMemberCode(oldMemberInfo.getMemberCode());
        vo.setNewMemberCode(newMemberInfo.getMemberCode());
        vo.setSysCompanyId(couponSysCompanyId);
        vo.setSysBrandId(couponSysBrandId);
        // createDtStart must match "yyyy-MM-dd HH:mm:ss". If it cannot be parsed, the error is
        // only logged, dtStart stays unset, and the claim still proceeds.
        if (StringUtil.isNotEmpty(vo.getCreateDtStart())) {
            try {
                vo.setDtStart(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vo.getCreateDtStart()));
            } catch (Exception e) {
                logger.info("转赠时间类型错误。dtStart:{}", vo.getCreateDtStart());
            }
        }
        ResponseData<Integer> coupon = couponServiceFeign.givenCoupon(vo);
        int couponCode = coupon.getCode();
        // Only the response code is checked; the Integer payload of givenCoupon is ignored.
        if (couponCode == SysResponseEnum.SUCCESS.getCode()) {
            Date newTimes = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Records the claim time to the minute, under the new member code followed by the
            // coupon code. Unlike the marker, this key is stored with no expiry argument.
            redisTemplateService.stringSetString(newMemberInfo.getMemberCode() + vo.getCouponCode(), df.format(newTimes));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("领取成功");
            responseData.setData(newMemberInfo.getMemberCode());
            return responseData;
        }
        // Any non-success code from the coupon service is reported as "already claimed", and the
        // marker is released.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage("非常抱歉此券已被人领取");
        redisTemplateService.deleteFromRedis(key);
        return responseData;
    }


    /**
     * Searches for one member with page number 1 and size 1, and returns the first hit. It returns
     * null unless the response is present, has the success code, and holds a non-empty list.
     */
    public MembersInfoSearchPojo getMemberInfo(Long sysCompanyId, Long sysBrandId, String groupMemberCode) {
        MembersInfoSearchPojo membersInfoSearchPojo = null;
        MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
        membersInfoSearchVo.setSysCompanyId(sysCompanyId);
        membersInfoSearchVo.setBrandId(sysBrandId);
        membersInfoSearchVo.setGroupMemberCode(groupMemberCode);
        membersInfoSearchVo.setPageNumber(1);
        membersInfoSearchVo.setPageSize(1);
        ResponseData<PageInfo<MembersInfoSearchPojo>> result = membersAdvancedSearchApiService.vgAdvancedSearch(membersInfoSearchVo);
        if (result != null && result.getCode() == SysResponseEnum.SUCCESS.getCode() && result.getData() != null && (!CollectionUtils.isEmpty(result.getData().getList()))) {
            membersInfoSearchPojo = result.getData().getList().get(0);
        }
        return membersInfoSearchPojo;
    }
}
