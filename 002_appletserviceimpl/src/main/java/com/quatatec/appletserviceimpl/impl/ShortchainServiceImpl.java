/*
 * Turns a short-link code into the data a landing page needs to open a WeChat mini program. It
 * fetches the stored short-link record, then looks up the mini program behind its appId to add
 * program type, company and brand. Next it looks up the brand to add its logo and the domain from
 * QiNiuConfig, and for valid links it requests a scheme URL. The result map is attached from the
 * start and filled step by step, so partial data can return even on failure.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.ShortchainService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.messagebase.model.po.MsgShortchainPO;
import com.quatatec.messagefacade.interfaces.MsgShortchainServiceFeign;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxMiniprgmServiceFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShortchainServiceImpl implements ShortchainService {
    private static final Logger log = LoggerFactory.getLogger(ShortchainServiceImpl.class);

    @Autowired
    private MsgShortchainServiceFeign msgShortchainServiceFeign;
    @Autowired
    private RedisClient redisClient;
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;
    @Autowired
    private WxMiniprgmServiceFeign wxMiniprgmServiceFeign;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Override
    public ResponseData<Map<String,Object>> selectByShortchainCode(String shortchainCode) {
        log.info("进入ShortchainServiceImpl层-----selectByShortchainCode()方法  参数：shortchainCode="+shortchainCode);
        // Defaults to code 500 with "获取失败", and only a valid link changes it to 0. A record found
        // with valid=false therefore returns 500 with its valid, appId, appUrl and brand fields
        // already in the map.
        ResponseData<Map<String,Object>> responseData = new ResponseData<>(500,"获取失败");
        Map<String,Object> map = new HashMap<>();
        responseData.setData(map);
        ResponseData<MsgShortchainPO> data = msgShortchainServiceFeign.selectByShortchainCode(shortchainCode);
        // The message service counts as successful only with code 0; otherwise the empty map goes
        // back under the 500 default.
        if (data!=null && data.getCode()==0){
            MsgShortchainPO po = data.getData();
            String appId = po.getAppId();
            String appUrl = po.getAppUrl();
            Long sysTraceId = po.getSysTraceId();
            Boolean valid = po.getValid();
            map.put("valid",valid);
            map.put("sysTraceId",sysTraceId);
            map.put("appId",appId);
            map.put("appUrl",appUrl);
            map.put("shortchainUrl",po.getShortchainUrl());
            //获取品牌小程序mini_program_type
            ResponseData<WxPublicPO> jumpMiniprgm = wxMiniprgmServiceFeign.getWxPublicPOByAppId(appId);
            // If the mini program has no data, type, company, brand and logo are skipped; the
            // lookup does not fail.
            if (jumpMiniprgm!=null && jumpMiniprgm.getData()!=null){
                WxPublicPO publicPO = jumpMiniprgm.getData();
                Long sysBrandId = publicPO.getSysBrandId();
                map.put("miniProgramType",publicPO.getMiniProgramType());
                map.put("sysCompanyId",publicPO.getSysCompanyId());
                map.put("sysBrandId",sysBrandId);
                //获取品牌logo
                ResponseData<SysBrandVo> voResponseData = brandServiceRpc.getBrandId(sysBrandId);
                if (voResponseData!=null && voResponseData.getData() != null){
                    SysBrandVo brandVo = voResponseData.getData();
                    map.put("logo",brandVo.getBrandLogo());
                    // The domain is added only together with the logo, so the two keys are either
                    // both present or both absent.
                    map.put("domain",qiNiuConfig.getDomain());
                    log.info("进入ShortchainServiceImpl层-----selectByShortchainCode()方法  从wxMiniprgmServiceFeign中获取品牌logo  "+brandVo.getBrandLogo());
                }
            }
            if (valid){
                // The trace id is passed as its decimal string, for example 12345L becomes
                // "12345", together with the original short code.
                ResponseData<String> responseDatastr = wxMiniprgmServiceFeign.getSchemeByAppId(appId, appUrl, String.valueOf(sysTraceId),shortchainCode);
                if (responseDatastr!=null && responseDatastr.getCode()==0){
                    String schemeUrl = responseDatastr.getData();
                    log.info("进入ShortchainServiceImpl层-----selectByShortchainCode()方法  从wxMiniprgmServiceFeign中获取小程序scheme码  "+schemeUrl);
                    map.put("schemeUrl",schemeUrl);
                }else if (responseDatastr!=null){
                    map.put("schemeError",responseDatastr.getMessage());
                }
                responseData.setCode(0);
                responseData.setMessage("获取成功");
            }
        }
        return responseData;
    }
}
