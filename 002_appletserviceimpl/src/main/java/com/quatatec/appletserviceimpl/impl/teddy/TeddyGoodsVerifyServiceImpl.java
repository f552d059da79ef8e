/*
 * Serves a goods-code mini-program for the logged-in member. Both methods take the company, brand
 * and member code from the login service and fetch the full member record. verify also loads the
 * member's service store, sends member, store and code details to the customized goods service,
 * and returns that service's response as-is. detail looks up the goods code and returns the
 * member's phone together with the SKU and verify status.
 */
package com.quatatec.appletserviceimpl.impl.teddy;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.teddy.TeddyGoodsVerifyService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.TeddyGoodsDetailVo;
import com.quatatec.appletserviceimpl.impl.teddy.util.CheckResultUtil;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.facade.interfaces.CusTeddyGoodsServiceFeign;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPO;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 商品核验小程序 服务类
 */
@Slf4j
@Service
public class TeddyGoodsVerifyServiceImpl implements TeddyGoodsVerifyService {

    @Autowired
    private LoginService loginService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private CusTeddyGoodsServiceFeign cusTeddyGoodsServiceFeign;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Override
    public ResponseData<CusTeddyGoodsVo> verify(String code, String verifyCode) {
        // The member code from the login context is the only field set on the query model.
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("商品校验补登会员权益 查询会员信息={}", JSON.toJSONString(singleMemberModel));
        MemberInfoModel member = CheckResultUtil.checkResponseData(singleMemberModel, "会员信息错误");
        // The store is always the member's service store, not one chosen by the caller. Its name
        // comes from the store service, while the store code comes from the member record.
        ResponseData<SysStorePo> storePoResponseData = storeServiceRpc.getStoreById(member.getServiceStoreId());
        log.info("根据会员服务门店id查询门店信息={}", JSON.toJSONString(storePoResponseData));
        SysStorePo storePo = CheckResultUtil.checkResponseData(storePoResponseData, "门店信息错误");
        // code and verifyCode are passed into the request as given, with no checks in this method.
        CusTeddyGoodsVo vo = CusTeddyGoodsVo.builder()
                .companyId(memberResourceBO.getSysCompanyId())
                .brandId(memberResourceBO.getBrandId())
                .erpId(member.getErpId())
                .memberCode(member.getMemberCode())
                .memberName(member.getName())
                .phone(member.getPhone())
                .storeCode(member.getServiceStoreCode())
                .storeName(storePo.getStoreName())
                .code(code)
                .verifyCode(verifyCode)
                .build();
        // The downstream response is returned directly, so its code and message reach the caller
        // unchanged.
        return cusTeddyGoodsServiceFeign.verify(vo);
    }

    @Override
    public ResponseData<TeddyGoodsDetailVo> detail(String code) {
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("根据code查询商品码信息 查询会员信息={}", JSON.toJSONString(memberInfoModelResponseData));
        // The member is fetched here only to supply the phone number in the result, but a failed
        // lookup still aborts detail.
        MemberInfoModel member = CheckResultUtil.checkResponseData(memberInfoModelResponseData, "会员信息错误");
        CusTeddyGoodsVo vo = CusTeddyGoodsVo.builder()
                .companyId(memberResourceBO.getSysCompanyId())
                .brandId(memberResourceBO.getBrandId())
                .code(code)
                .build();
        // The lookup sends only company, brand and code, so the goods-code query itself does not
        // depend on the member.
        ResponseData<CusTeddyGoodsCodeDetailPO> detailPOResponseData = cusTeddyGoodsServiceFeign.detail(vo);
        log.info("根据code查询商品码信息 查询商品码信息={}", JSON.toJSONString(detailPOResponseData));
        CusTeddyGoodsCodeDetailPO detailPO = CheckResultUtil.checkResponseData(detailPOResponseData, "商品码错误");
        // The SKU fields come from the goods-code record, and the verify status is converted to
        // its string form for the view.
        TeddyGoodsDetailVo goodsDetailVo = TeddyGoodsDetailVo.builder()
                .phone(member.getPhone())
                .skuCode(detailPO.getSkuCode())
                .skuName(detailPO.getSkuName())
                .verifyStatus(String.valueOf(detailPO.getVerifyStatus()))
                .build();
        return new ResponseData<>(goodsDetailVo);
    }
}
