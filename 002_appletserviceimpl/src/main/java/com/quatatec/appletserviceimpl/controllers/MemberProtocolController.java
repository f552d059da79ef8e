/*
 * Returns a brand's member registration agreement, read from resource rows through
 * AppletResourcesPOMapper and split into parts. Rows must be valid, belong to the brand, and have
 * modular code "M005" and modular type "1". With no matching row the reply has a success code, a
 * not-configured message and no data. Otherwise the stored content is split on the literal marker
 * "<title/>" into a start part, an optional end part and an optional show flag that defaults to
 * "1".
 */
package com.quatatec.appletserviceimpl.controllers;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.bo.AppletResourcesBo;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/memberProtocol")
public class MemberProtocolController {

    @Autowired
    private AppletResourcesPOMapper appletResourcesPoMapper;



    public static final Logger logger = LoggerFactory.getLogger(MemberProtocolController.class);




    /**
    *@description 会员注册协议
    *@param sysBrandId 品牌id
    */
    @RequestMapping(value = "/selectByExample",
                    method = RequestMethod.POST)
    public ResponseData selectByExample(Long sysBrandId) {
            ResponseData responseData = new ResponseData();

            AppletResourcesPOExample poExample = new AppletResourcesPOExample();

            // All four conditions sit in one criteria object, so a row must meet every one of
            // them.
            poExample.createCriteria().andValidEqualTo(true).
                            andModularCodeEqualTo("M005").andSysBrandIdEqualTo(sysBrandId).andModularTypeEqualTo("1");
            List<AppletResourcesPO> appletResourcesPos = appletResourcesPoMapper.selectByExample(poExample);
            logger.info("会员协议查询数据：{}", JSON.toJSONString(appletResourcesPos));

            AppletResourcesBo appletResourcesBo = new AppletResourcesBo();


            // Stays null until the loop runs. The empty-result return below comes first, so cont
            // is always set before cont[0] is read.
            String[] cont = null;

        // An empty result still gets a success code, so the client can tell "not configured" apart
        // only by the message and the absent data.
        if(appletResourcesPos==null||appletResourcesPos.size()==0){
            appletResourcesBo.setShow("2");
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("商家暂未配置会员协议");
            return responseData;
        }

            // Each row overwrites cont, so when several rows match, only the last row's content is
            // used.
            for(AppletResourcesPO appletResourcesPo : appletResourcesPos){
                cont = appletResourcesPo.getModularContent().split("<title/>");

            }
        // Example: "A<title/>B<title/>0" gives start "A", end "B" and show "0". Plain "A" gives
        // start "A", no end part and show "1". String.split drops trailing empty parts, so
        // "A<title/>" also yields no end part. Any parts after the third are ignored.
        appletResourcesBo.setStartModularContent(cont[0]);
        appletResourcesBo.setEndModularContent(cont.length > 1 ? cont[1] : null);
        if (cont.length > 2) {
            appletResourcesBo.setShow(cont[2]);
        } else {
            appletResourcesBo.setShow("1");
        }
            logger.info("会员注册协议={}", JSON.toJSONString(appletResourcesBo));
            responseData.setData(appletResourcesBo);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
    }
}
