/*
 * Handles stored-value card gifting for the WeChat channel: sending a card, receiving a gifted
 * card, and finding the member to send to. Each handler first asks LoginService for the current
 * member's resource record. The send and receive handlers copy its member code, company id and
 * brand id onto the request body, while the lookup uses only the brand and company ids. Each
 * handler then calls a remote service and returns that service's ResponseData unchanged. Send and
 * receive go to StorageCardServiceFeign, and the target lookup goes to the member API's pageable
 * list query.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.SendStorageCardTargetMemberVO;
import com.quatatec.appletserviceimpl.utils.Assert;
import com.quatatec.customized.facade.interfaces.StorageCardServiceFeign;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardSendVO;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * UR会员中心-储值卡微信渠道
 *
 */
@Api(tags = "储值卡微信渠道")
@RequestMapping("/ur/storageCard")
@RestController
public class StorageCardController {

    private static final Logger log = LoggerFactory.getLogger(StorageCardController.class);

    @Autowired
    private StorageCardServiceFeign storageCardServiceFeign;

    @Autowired
    private UrMemberApiService urMemberApiService;

    @Autowired
    private LoginService loginService;

	/**
     * 储值卡转赠
     * @param cusUrStorageCardSendVO
     */
    @ApiOperation(value = "储值卡转增",
            notes = "微信公众号小程序调用此接口转赠储值卡")
    @PostMapping("/sendStorageCard")
    public ResponseData sendStorageCard(@RequestBody CusUrStorageCardSendVO cusUrStorageCardSendVO) {
        // Identity fields from the login context overwrite any the client put in the body, so the
        // sender recorded is the logged-in member.
        MemberResoucreBO memberResource = loginService.getMemberResourceBO();
        cusUrStorageCardSendVO.setMemberCode(memberResource.getMemberCode());
        cusUrStorageCardSendVO.setSysCompanyId(memberResource.getSysCompanyId());
        cusUrStorageCardSendVO.setBrandId(memberResource.getBrandId());
        return storageCardServiceFeign.sendStorageCard(cusUrStorageCardSendVO);
    }


    /**
     * 储值卡受赠
     * @param cusUrStorageCardReceivedVO
     */
    @ApiOperation(value = "储值卡受赠",
              notes = "微信公众号小程序调用此接口获取受赠的储值卡")
    @PostMapping("/receivedStorageCard")
    public ResponseData receivedSendStorageCard(@RequestBody CusUrStorageCardReceivedVO cusUrStorageCardReceivedVO) {
        // Same identity copying as the send path: the receiver is the logged-in member, and the
        // other body fields decide which gift is claimed.
        MemberResoucreBO memberResource = loginService.getMemberResourceBO();
        cusUrStorageCardReceivedVO.setMemberCode(memberResource.getMemberCode());
        cusUrStorageCardReceivedVO.setSysCompanyId(memberResource.getSysCompanyId());
        cusUrStorageCardReceivedVO.setBrandId(memberResource.getBrandId());
        return storageCardServiceFeign.receivedSendStorageCard(cusUrStorageCardReceivedVO);
    }

    /**
     * 查询目标人
     * @param sendStorageCardTargetMemberVO
     */
    @ApiOperation(value = "查询目标人",
            notes = "微信公众号小程序调用此接口选择赠送的会员")
    @PostMapping("/getTargetMember")
    public ResponseData getTargetMember(@RequestBody SendStorageCardTargetMemberVO sendStorageCardTargetMemberVO){
        // The search is limited to the caller's brand and company, and every lookup sets
        // setWxMembers(true).
        MemberResoucreBO memberResource = loginService.getMemberResourceBO();
        MembersEsRequestVo vo = new MembersEsRequestVo();
        vo.setBrandId(memberResource.getBrandId());
        vo.setSysCompanyId(memberResource.getSysCompanyId());
        vo.setWxMembers(true);
        // The message asks for a card number or phone number, and this check runs before either
        // value is copied onto the query.
        Assert.notAllNull("请输入会员卡号或手机号！",sendStorageCardTargetMemberVO.getMemberCode(),sendStorageCardTargetMemberVO.getPhone());
        // The request's memberCode is used as the card-number filter. isNotBlank skips null, empty
        // or whitespace values, so memberCode "  " with phone "123" sets only the phone filter.
        // When both are filled, both filters are set.
        if (StringUtils.isNotBlank(sendStorageCardTargetMemberVO.getMemberCode())) {
            vo.setCardNo(sendStorageCardTargetMemberVO.getMemberCode());
        }

        if (StringUtils.isNotBlank(sendStorageCardTargetMemberVO.getPhone())){
            vo.setPhone(sendStorageCardTargetMemberVO.getPhone());
        }
        // Returns the paged member list exactly as the member API produces it.
        return urMemberApiService.getMembersListPageable(vo);
    }
}
