/*
 * Spring REST controller, mapped under /memberOpenCardStore, that lists stores for a member and
 * records the store a member chooses. Most endpoints first resolve the caller's member code from
 * Redis, using the session header value followed by "memberCode" as the key. If no code is found
 * they stop with code -100. Otherwise they stamp the member code, and where relevant the company
 * id and a whole-store flag, onto the request VO and pass it to MemberOpenCardStoreService. The
 * service's ResponseData is returned unchanged.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.MemberOpenCardStoreService;
import com.quatatec.appletservice.models.vo.MemberOpenCard2StoreVo;
import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.jsonwebtoken.lang.Collections;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/memberOpenCardStore" , method = RequestMethod.POST)
public class MemberOpenCardStoreController {

    @Autowired
    private MemberOpenCardStoreService memberOpenCardStoreService;
    
    /**
     * Looked up by every endpoint except searchStoresByMemberCode; for session id "s1" the key
     * read is "s1memberCode".
     */
    @Autowired
	private RedisTemplateServiceImpl<String,String> redisTemplateService;
    final public static Logger logger = LoggerFactory.getLogger(MemberOpenCardStoreController.class);
    
    @Autowired
    private IntegrationShopService integrationShopService;
	/**
	 * 查询门店列表
	 * @param sysCompanyId 公司ID
	 * @param memberOpenCardStoreVo 查询门店参Vo
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value="/searchStores", method = RequestMethod.POST)
	public ResponseData searchStores(@RequestHeader("sysCompanyId") Long sysCompanyId,MemberOpenCardStoreVo memberOpenCardStoreVo,HttpServletRequest request) throws Exception{
		ResponseData responseData=new ResponseData();
		// If the header is absent, string concatenation turns null into "null", so the key read is
		// "nullmemberCode".
		String quatatecSessionId=request.getHeader("quatatecSessionId");
		String memberCode=redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
		// A null, empty or whitespace-only code returns -100 with an "upgrading, try later"
		// message, and the service is not called.
		if(StringUtils.isBlank(memberCode)) {
			responseData.setMessage("系统升级中，请稍后再试");
			responseData.setCode(-100);
			return responseData;
		}
		String isWhole ="1";
		// The flag is always 1 here, and the member code and header company id overwrite any
		// values bound from request parameters.
		memberOpenCardStoreVo.setIsWholeStore(Integer.parseInt(isWhole));
		memberOpenCardStoreVo.setMemberCode(memberCode);
		memberOpenCardStoreVo.setSysCompanyId(sysCompanyId);
		logger.info("查询门店memberOpenCardStoreVo={}", JSON.toJSONString(memberOpenCardStoreVo));
		return memberOpenCardStoreService.searchStores(memberOpenCardStoreVo);
	}
	
	/**
	 * 查询门店列表 根据membercode查
	 * @param memberOpenCardStoreVo
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/searchStoresByMemberCode", method = RequestMethod.POST)
	public ResponseData searchStoresByMemberCode(@RequestBody MemberOpenCardStoreVo memberOpenCardStoreVo,HttpServletRequest request){
		// Unlike searchStores, this reads a JSON body and passes it on untouched, so member code
		// and company come from the caller rather than the session.
		logger.info("查询门店memberOpenCardStoreVo={}", JSON.toJSONString(memberOpenCardStoreVo));
		return memberOpenCardStoreService.searchStores(memberOpenCardStoreVo);
	}
	
	/**
	 * 选择门店
	 * @param storeId 门店ID
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/choosingStore", method = RequestMethod.POST)
	public ResponseData choosingStore(Long storeId,HttpServletRequest request){
		ResponseData responseData=new ResponseData();
		String quatatecSessionId=request.getHeader("quatatecSessionId");
		String memberCode=redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
		if(StringUtils.isBlank(memberCode)) {
			responseData.setMessage("系统升级中，请稍后再试");
			responseData.setCode(-100);
			return responseData;
		}
		logger.info("更改门店={}", JSON.toJSONString(storeId));
		// The service does the store change; its response is returned as is.
		ResponseData data = memberOpenCardStoreService.choosingStore(storeId, memberCode);
		return data;
	}
	
	/**
	 * 中奖回调页面 查询门店列表
	 * @param memberOpenCardStoreVo
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/searchStoresByRecordId", method = RequestMethod.POST)
	public ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo, HttpServletRequest request){
		// Logged before any check, so rejected requests also appear in the log.
		logger.info("searchStoresByRecordId memberOpenCardStoreVo:{}", JSON.toJSONString(memberOpenCardStoreVo));
		ResponseData responseData=new ResponseData();
		String quatatecSessionId=request.getHeader("quatatecSessionId");
		String memberCode=redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
		if(StringUtils.isBlank(memberCode)) {
			responseData.setMessage("系统升级中，请稍后再试");
			responseData.setCode(-100);
			return responseData;
		}
		// Both rejections use code -100 and differ only in the message; the member check runs
		// first.
		if(null == memberOpenCardStoreVo.getMktActivityPrizeRecordId()) {
			responseData.setMessage("中奖记录ID为空");
			responseData.setCode(-100);
			return responseData;
		}
		// The member code is attached only after both checks pass.
		memberOpenCardStoreVo.setMemberCode(memberCode);
		return memberOpenCardStoreService.searchStoresByRecordId(memberOpenCardStoreVo);
	}
	
	/**
	 * 查询门店列表
	 * @param sysCompanyId 公司ID
	 * @param memberOpenCardStoreVo 查询门店参Vo
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value="/searchStoresByIds", method = RequestMethod.POST)
	public ResponseData searchStoresByIds(@RequestHeader("sysCompanyId") Long sysCompanyId, MemberOpenCard2StoreVo memberOpenCardStoreVo,HttpServletRequest request) throws Exception{
		ResponseData responseData=new ResponseData();
		String quatatecSessionId=request.getHeader("quatatecSessionId");
		String memberCode=redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
		if(StringUtils.isBlank(memberCode)) {
			responseData.setMessage("系统升级中，请稍后再试");
			responseData.setCode(-100);
			return responseData;
		}
		String isWhole ="1";
		if(Collections.isEmpty(memberOpenCardStoreVo.getStoreIdList())) {
			isWhole="1";
		}
		// As in searchStores, the flag becomes 1, and the session member code and header company
		// id overwrite bound values before searchStoresByIds is called.
		memberOpenCardStoreVo.setIsWholeStore(Integer.parseInt(isWhole));
		memberOpenCardStoreVo.setMemberCode(memberCode);
		memberOpenCardStoreVo.setSysCompanyId(sysCompanyId);
		logger.info("查询门店memberOpenCardStoreVo={}", JSON.toJSONString(memberOpenCardStoreVo));
		return memberOpenCardStoreService.searchStoresByIds(memberOpenCardStoreVo);
	}
	
	
}
