/*
 * Serves the member-center RPC endpoints: carousel images for a brand, subscribe-message data and
 * store search by prize record. getSlideImg resolves the brand through BrandServiceRpc, queries
 * matching resource rows with the mapper and rewrites each image address against the Qiniu domain.
 * It then wraps the list through returnMessage. The other two endpoints only delegate to injected
 * services, and searchStoresByRecordId first rejects a missing record id.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberOpenCardStoreService;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;
import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.appletservice.models.vo.vg.VGAlipaySlideImgRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGAlipaySlideImgResponseVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.appletservice.rpc.vg.MemberCenterServiceRpc;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员中心 服务
 */

@RestController
@RequestMapping("memberCenterServiceRpc")
public class MemberCenterServiceRpcImpl implements MemberCenterServiceRpc {
    private static final Logger log = LoggerFactory.getLogger(MemberCenterServiceRpcImpl.class);

    @Resource
    private AppletResourcesPOMapper appletResourcesPoMapper;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private WechatAppletSubscribeMsgServiceImpl wechatAppletSubscribeMsgService;

    @Autowired
    private MemberOpenCardStoreService memberOpenCardStoreService;

    @PostMapping("/getSlideImg")
    public ResponseData<List<VGAlipaySlideImgResponseVo>> getSlideImg(@RequestBody VGAlipaySlideImgRequestVo vgAlipaySlideImgRequestVo) {

        // The brand is looked up by the request's company id together with this fixed code. A
        // non-success reply or a missing brand gives FAILED with null data, and resources are
        // never queried.
        String brandCode = "JH";
        ResponseData<SysBrandPo> brandPoResponseData = brandServiceRpc.getBrand(vgAlipaySlideImgRequestVo.getSysCompanyId(), brandCode);
        if (brandPoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || brandPoResponseData.getData() == null) {
            return returnMessage(false, null);
        }

        List<VGAlipaySlideImgResponseVo> vgAlipaySlideImgResponseVos = null;

        AppletResourcesPOExample appletResourcesPoExample = new AppletResourcesPOExample();
        AppletResourcesPOExample.Criteria criteria = appletResourcesPoExample.createCriteria();
        // Filters on valid rows with module code M004, module type "2", the resolved brand id and
        // the share-image flag false; these literals must match the stored values exactly.
        criteria.andValidEqualTo(true).andModularCodeEqualTo("M004").
                andSysBrandIdEqualTo(brandPoResponseData.getData().getSysBrandId()).andModularTypeEqualTo("2").andIsShareImgEqualTo(false);
        List<AppletResourcesPO> resourcesPos = appletResourcesPoMapper.selectByExample(appletResourcesPoExample);
        // With no matching rows the list stays null, so the caller gets SUCCESS with null data
        // rather than an empty list.
        if (CollectionUtils.isNotEmpty(resourcesPos)) {
            vgAlipaySlideImgResponseVos = new ArrayList<>();
            for (AppletResourcesPO appletResourcesPo : resourcesPos) {
                // The adjusted address is written onto the PO only in memory, since nothing here
                // saves it back. The response copies it together with the row's sort value, in
                // query order.
                appletResourcesPo.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResourcesPo.getModularContent()));
                VGAlipaySlideImgResponseVo vgAlipaySlideImgResponseVo = new VGAlipaySlideImgResponseVo();
                vgAlipaySlideImgResponseVo.setModularContent(appletResourcesPo.getModularContent());
                vgAlipaySlideImgResponseVo.setSort(appletResourcesPo.getSort());
                vgAlipaySlideImgResponseVos.add(vgAlipaySlideImgResponseVo);
            }
        }

        return returnMessage(true, vgAlipaySlideImgResponseVos);
    }

    @PostMapping("/queryBrandWechatAppletSubscribeDataRedis")
    public VGSubscribeMsgAuthResponseVo queryBrandWechatAppletSubscribeDataRedis(@RequestBody VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
        // A pure pass-through: the result is not wrapped in ResponseData, unlike the other
        // endpoints.
        return wechatAppletSubscribeMsgService.queryBrandWechatAppletSubscribeDataRedis(subscribeMsgAuthRequestVo);
    }

    /**
     * Builds a raw ResponseData with the SUCCESS or FAILED code and message. Data is set in both
     * branches, so a failure can still carry a payload.
     */
    private ResponseData returnMessage(boolean isSuccess, Object data) {
        ResponseData responseData = new ResponseData<>();
        if (isSuccess) {
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(data);
        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(data);
        }
        return responseData;
    }

    @RequestMapping(value = "/searchStoresByRecordId", method = RequestMethod.POST)
    public ResponseData searchStoresByRecordId(@RequestBody MemberOpenCardStoreVo memberOpenCardStoreVo) {
        log.info("searchStoresByRecordId memberOpenCardStoreVo:{}", JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData();
        // A null prize record id short-circuits with code -100 and a message saying the record id
        // is empty. Otherwise the store service's own response is returned unchanged.
        if (null == memberOpenCardStoreVo.getMktActivityPrizeRecordId()) {
            responseData.setMessage("中奖记录ID为空");
            responseData.setCode(-100);
            return responseData;
        }
        return memberOpenCardStoreService.searchStoresByRecordIdRpc(memberOpenCardStoreVo);
    }
}
