/*
 * Backs a coupon write-off mini-program. getPhone exchanges a login code at the WeChat
 * jscode2session endpoint, decrypts the user's phone number with the returned session key, and
 * marks the caller as staff or customer by looking that phone up among the configured company's
 * staff. For staff only, it creates a random session id and stores the phone in Redis under a
 * prefixed key. verify reads that id from a request header, so getPhone must succeed first. verify
 * then resolves the staff member, their first linked store and the coupon, sends a write-off
 * request, and adds the coupon's money, discount and name to a successful response.
 */
package com.quatatec.appletserviceimpl.impl.teddy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.teddy.TeddyCouponVerifyService;
import com.quatatec.appletservice.models.vo.TeddyCouponVerifyResultVo;
import com.quatatec.appletservice.models.vo.TeddyCouponVo;
import com.quatatec.appletserviceimpl.impl.teddy.util.AppletAESUnionIdUtil;
import com.quatatec.appletserviceimpl.impl.teddy.util.CheckResultUtil;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.appletserviceimpl.utils.PropertiesUtil;
import com.quatatec.centerstageservice.models.bo.StoreStaffRelBo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.StoreStaffRelReqVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreStaffRelServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.models.vo.CouponDetailModelVO;
import com.quatatec.couponfacade.models.vo.standard.StandardCouponUseRequestVo;
import com.quatatec.customized.facade.interfaces.CusTeddyCouponServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * @Description 优惠券核销小程序 服务类
 */
@Slf4j
@Service
public class TeddyCouponVerifyServiceImpl implements TeddyCouponVerifyService {

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private CusTeddyCouponServiceFeign cusTeddyCouponServiceFeign;

    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;

    @Autowired
    private StoreStaffRelServiceRpc storeStaffRelServiceRpc;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private HttpServletRequest request;

    /**
     * Prefix for Redis keys that map a session id to a staff phone number. getPhone writes under
     * it and verify reads under it, so both must keep the same prefix.
     */
    private static final String TEDDY_COUPON_TOKEN = "teddyCouponToken_";

    //获取openId url
    private String OPEN_ID_URL = PropertiesUtil.getProperty("outside.weixinApi") + "/sns/jscode2session";

    /**
     * App id and secret of the mini-program, sent as query parameters on the jscode2session call
     * in getPhone.
     */
    @Value(value = "${teddy.couponMini.appId}")
    private String couponMiniAppId;

    @Value(value = "${teddy.couponMini.appSecret}")
    private String couponMiniappSecret;

    /**
     * Fixed company id used for every staff lookup and every write-off request, regardless of who
     * is calling.
     */
    @Value(value = "${teddy.sysCompanyId}")
    private Long sysCompanyId;

    /**
     * Brand looked up in verify only to obtain the brand code that goes into the write-off
     * request.
     */
    @Value(value = "${teddy.sysBrandId}")
    private Long sysBrandId;

    /**
     * 登录 获取手机号
     */
    @Override
    public ResponseData<TeddyCouponVo> getPhone(String encryptedData, String iv, String code) {
        ResponseData responseData = new ResponseData();
        // Exchanges the one-time login code for openid and session_key. A new RestTemplate is
        // built on each call, and the body is parsed as JSON below.
        ResponseEntity<String> forEntity = new RestTemplate().getForEntity(
                OPEN_ID_URL + "?appid=" + couponMiniAppId + "&secret=" + couponMiniappSecret + "&js_code=" + code + "&grant_type=authorization_code", String.class);
        log.info("获取微信接口返回数据==> {}", forEntity.getStatusCode());
        JSONObject jsonObject = JSONObject.parseObject(forEntity.getBody());
        //日志中不输出session_key
        JSONObject logJson = (JSONObject) jsonObject.clone();
        logJson.remove("session_key");
        log.info("根据code获取用户openid,session_key,unionid==>{}", logJson.toJSONString());
        String session_key = jsonObject.getString("session_key");
        String openid = jsonObject.getString("openid");
        String quatatecSessionIdForTeddyCoupon = null;
        String phoneNumber = null;
        String identity = null;
        Long sysCompnyId = null;
        Long sysBrandId = null;
        try {
            // Decryption needs the session key from this same exchange. Any exception it throws is
            // logged and rethrown as a LogicException with code -1.
            phoneNumber = AppletAESUnionIdUtil.getPhoneNumber(encryptedData, session_key, iv);
            log.info("手机号解密，phone ==> {}", phoneNumber);
        } catch (Exception e) {
            log.error("CouponVerifyContorller getPhone error", e);
            throw LogicException.error(-1, "手机号解密失败");
        }
        // With a blank phone number, identity, company id and session id all stay null in the
        // returned object.
        if (StringUtils.isNotBlank(phoneNumber)) {
            ResponseData<SysStaffPo> staffPoResponseData = staffServiceRpc.getStaffByPhone(sysCompanyId, phoneNumber);
            log.info("根据加密手机号查询员工信息 通过phone获取员工信息={}", JSON.toJSONString(staffPoResponseData));
            // If a staff record is found, the caller gets identity "1" and a new session.
            // Otherwise the caller is a customer ("2") and gets no session id, so they cannot pass
            // the login check in verify.
            if (staffPoResponseData.getData() != null) {
                //员工
                identity = "1";
                sysCompnyId = staffPoResponseData.getData().getSysCompanyId();
                // The expiry passed to Redis below is 90 days in milliseconds: 90 × 24 × 60 × 60 ×
                // 1000 = 7,776,000,000. That exceeds the int range, which is why the first factor
                // is the long literal 90l.
                quatatecSessionIdForTeddyCoupon = UUIDUtils.getUUID();
                //保存至redis--三个月过期
                redisTemplateService.stringSetValueAndExpireTime(TEDDY_COUPON_TOKEN + quatatecSessionIdForTeddyCoupon, phoneNumber, 90l * 24 * 60 * 60 * 1000);

            } else {
                //顾客
                identity = "2";
            }
        }
        // openId is returned for every caller, while the session id is set only for staff.
        TeddyCouponVo vo = TeddyCouponVo.builder()
                .quatatecSessionIdForTeddyCoupon(quatatecSessionIdForTeddyCoupon)
                .sysCompnyId(sysCompnyId)
                .phone(phoneNumber)
                .identity(identity)
                .openId(openid)
                .build();
        responseData.setData(vo);
        return responseData;
    }

    @Override
    public ResponseData<TeddyCouponVerifyResultVo> verify(String couponCode) {
        // The header must carry the session id issued by getPhone. A blank header and a missing or
        // expired Redis entry are both rejected as not logged in.
        String quatatecSessionIdForTeddyCoupon = request.getHeader("quatatecSessionIdForTeddyCoupon");
        if (StringUtils.isBlank(quatatecSessionIdForTeddyCoupon)) {
            throw LogicException.error(-1, "未登录");
        }
        String phone = redisTemplateService.stringGetStringByKey(TEDDY_COUPON_TOKEN + quatatecSessionIdForTeddyCoupon);
        if (StringUtils.isBlank(phone)) {
            throw LogicException.error(-1, "未登录或身份过期，请重新登录");
        }
        // The staff record is fetched again by phone on each call, so a staff member removed after
        // login fails here even with a valid session.
        ResponseData<SysStaffPo> staffPoResponseData = staffServiceRpc.getStaffByPhone(sysCompanyId, phone);
        SysStaffPo staffPo = CheckResultUtil.checkResponseData(staffPoResponseData, "未找到员工信息");

        StoreStaffRelReqVo storeStaffRelReqVo = new StoreStaffRelReqVo();
        storeStaffRelReqVo.setSysCompanyId(sysCompanyId);
        storeStaffRelReqVo.setGuideIds(Arrays.asList(staffPo.getSysStaffId()));
        ResponseData<List<StoreStaffRelBo>> staffRelBoResponseData = storeStaffRelServiceRpc.queryStoreIdByGuideId(storeStaffRelReqVo);
        // Only the first store relation is used, so a staff member linked to several stores always
        // writes off against that one.
        StoreStaffRelBo staffRelBo = CheckResultUtil.checkResponseData(staffRelBoResponseData, "未找到员工店铺信息").get(0);

        ResponseData<SysStorePo> storePoResponseData = storeServiceRpc.getStoreById(staffRelBo.getSysStoreId());
        SysStorePo storePo = CheckResultUtil.checkResponseData(storePoResponseData, "未找到员工店铺信息");
        // The coupon detail is fetched before the write-off and is used only to fill the success
        // result.
        ResponseData<CouponDetailModelVO> couponDetailModelVOResponseData = couponQueryServiceFeign.findCouponByCouponCode(couponCode);
        CouponDetailModelVO couponDetailModelVO = CheckResultUtil.checkResponseData(couponDetailModelVOResponseData, "优惠券信息错误");
        StandardCouponUseRequestVo vo = new StandardCouponUseRequestVo();
        vo.setSysCompanyId(sysCompanyId);
        ResponseData<SysBrandPo> brandPoResponseData = brandServiceRpc.getBrandByID(sysBrandId);
        vo.setBrandCode(brandPoResponseData.getData().getBrandCode());
        vo.setCouponCode(couponCode);
        // The write-off request identifies the store by its online code and the brand by the code
        // looked up above.
        vo.setStoreCode(storePo.getSysStoreOnlineCode());
        ResponseData responseData = cusTeddyCouponServiceFeign.verify(vo);
        // On any non-success code, the downstream response is returned unchanged and carries no
        // coupon details.
        if (responseData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            TeddyCouponVerifyResultVo couponVerifyResultVo = TeddyCouponVerifyResultVo.builder()
                    .money(couponDetailModelVO.getCouponEntityPO().getMoney())
                    .discount(couponDetailModelVO.getCouponEntityPO().getDiscount())
                    .couponName(couponDetailModelVO.getCouponEntityPO().getCouponName())
                    .build();
            responseData.setData(couponVerifyResultVo);
        }
        return responseData;
    }
}
