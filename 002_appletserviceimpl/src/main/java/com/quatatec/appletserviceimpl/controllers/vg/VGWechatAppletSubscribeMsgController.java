/*
 * Exposes subscribe-message endpoints for the mini program and mostly passes request objects
 * straight to WechatAppletSubscribeMsgService, logging the reply. Only the permission query adds
 * its own logic. It needs the quatatecSessionId header and, when the brand id is missing, fills it
 * from Redis under "sysBrandId" plus that session id before calling the service. The injected
 * request field is a Spring proxy resolved on each call, so it reads the current request's
 * headers.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.WechatAppletSubscribeMsgService;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMessageCloseRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMessageRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.messagefacade.models.vo.vg.WechatAppletSubscribeResponseVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vgSubscribeMsg")
public class VGWechatAppletSubscribeMsgController {
	private static final Logger log = LoggerFactory.getLogger(VGWechatAppletSubscribeMsgController.class);
	@Autowired
	private WechatAppletSubscribeMsgService wechatAppletSubscribeMsgService;

	@Autowired
	private HttpServletRequest request;

	@Autowired
	private RedisTemplateServiceImpl<String, String> redisTemplateService;
	
	/**
	 * 查询小程序消息订阅权限
	 */
	@PostMapping("querySubscribeMsgAuth")
	ResponseData<? extends WechatAppletSubscribeResponseVo> queryBrandWechatxAppletSubscribe(
			@RequestBody @Valid VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
		log.info("querySubscribeMsgAuth:{}", JSON.toJSONString(subscribeMsgAuthRequestVo));
		ResponseData<VGSubscribeMsgAuthResponseVo> responseData = new ResponseData<>();
		String quatatecSessionId = request.getHeader("quatatecSessionId");
		// Without the session header the Redis lookup cannot be built, so the call fails and asks
		// the user to log in again.
		if (quatatecSessionId==null){
			responseData.setCode(SysResponseEnum.FAILED.getCode());
			responseData.setMessage("系统已升级，请退出后重新登录");
			return responseData;
		}
		// Looks up the brand id stored for this session. A blank result only matters when the
		// request carries no brand id.
		String sysBrandIdRedis = redisTemplateService.stringGetStringByKey("sysBrandId"+quatatecSessionId);
		// Fails only when both sources are missing: the request brandId is null and the Redis
		// value is blank.
		if (subscribeMsgAuthRequestVo.getBrandId()==null && StringUtils.isBlank(sysBrandIdRedis)){
			responseData.setCode(SysResponseEnum.FAILED.getCode());
			responseData.setMessage("系统已升级，请退出后再重新登录");
			return responseData;
		}
		// A brand id sent in the request takes precedence over the Redis value. Long.valueOf
		// throws if the stored value is not numeric.
		if (subscribeMsgAuthRequestVo.getBrandId()==null){
			subscribeMsgAuthRequestVo.setBrandId(Long.valueOf(sysBrandIdRedis));
		}
		VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = wechatAppletSubscribeMsgService.queryBrandWechatAppletSubscribeDataRedis(subscribeMsgAuthRequestVo);
		// Only the data is set here, with no code, unlike the failure paths above.
		responseData.setData(vgSubscribeMsgAuthResponseVo);
		log.info("wechatAppletSubscribeMsgService.queryBrandWechatAppletSubscribe:{}",JSON.toJSONString(responseData));
		return responseData;
	}


	/**
	 * 清除redis中的订阅消息权限
	 */
	@GetMapping("clearSubscribeMsgAuth")
	ResponseData<String> clearSubscribeMsgAuth(@Valid VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
		// The object is bound from query parameters because this is a GET, and @Valid applies its
		// constraints before the clear runs.
		log.info("clearSubscribeMsgAuth:{}", JSON.toJSONString(subscribeMsgAuthRequestVo));
		ResponseData<String> responseData = new ResponseData<>();
		wechatAppletSubscribeMsgService.clearBrandWechatAppletSubscribeDataRedis(subscribeMsgAuthRequestVo);
		log.info("wechatAppletSubscribeMsgService.clearBrandWechatAppletSubscribeDataRedis:{}",JSON.toJSONString(responseData));
		// The response is created here and returned empty; only an exception from the service
		// changes the outcome.
		return responseData;
	}


	/**
	 * 订阅消息请求
	 */
	@PostMapping("subscribeMessageRequest")
	ResponseData subscribeMessageRequest(@RequestBody @Valid VGSubscribeMessageRequestVo vgSubscribeMessageRequestVo) {
		// The service builds the whole response, and the controller only logs it.
		ResponseData responseData =
				wechatAppletSubscribeMsgService.subscribeMessageRequest(vgSubscribeMessageRequestVo);
		log.info("wechatAppletSubscribeMsgService.subscribeMessageRequest:{}",JSON.toJSONString(responseData));
		return responseData;

	}


	/**
	 * 关闭订阅消息
	 */
	@PostMapping("closeSubscribeMessage")
	ResponseData closeSubscribeMessage(@RequestBody @Valid VGSubscribeMessageCloseRequestVo vgSubscribeMessageCloseRequestVo) {
		// Same pass-through as above: the service's response is logged and returned unchanged.
		ResponseData responseData = wechatAppletSubscribeMsgService.closeSubscribeMessage(vgSubscribeMessageCloseRequestVo);
		log.info("wechatAppletSubscribeMsgService.closeSubscribeMessage:{}",JSON.toJSONString(responseData));
		return responseData;
	}
	

}
