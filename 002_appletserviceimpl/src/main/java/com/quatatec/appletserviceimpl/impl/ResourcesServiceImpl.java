/*
 * Looks up two kinds of brand data: the valid resources for a brand and module code, and the valid
 * themes for a brand. Each lookup builds a mapper example query and wraps the rows in a
 * ResponseData carrying a success or failure code and a message. The two methods are independent
 * of each other and share only the injected mappers and the logger.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.ResourcesService;
import com.quatatec.appletservice.models.po.AppletBrandThemePO;
import com.quatatec.appletservice.models.po.AppletBrandThemePOExample;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;
import com.quatatec.appletserviceimpl.mappers.AppletBrandThemePOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourcesServiceImpl implements ResourcesService {
    @Autowired
    private AppletResourcesPOMapper appletResourcesPOMapper;
    @Autowired
    private AppletBrandThemePOMapper appletBrandThemePOMapper;
    public static final Logger logger = LoggerFactory.getLogger(ResourcesServiceImpl.class);

    /**
     * 按品牌和模块code获取有效资源
     */
    @Override
    public ResponseData<List<AppletResourcesPO>> getResources(AppletResourcesPO po) {
        // The response starts as FAILED, so each early return for bad input and the no-rows case
        // carry the failure code; only a non-empty result switches it to SUCCESS.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        List<AppletResourcesPO> appletResourcesPOList = null;
        // The brand id is checked before the module code, so a request missing both reports only
        // the brand message.
        if (po.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(po.getModularCode())) {
            responseData.setMessage("资源code不能为空!");
            return responseData;
        }
        AppletResourcesPOExample example = new AppletResourcesPOExample();
        // All three criteria are ANDed: a row must match the brand, match the module code and be
        // flagged valid.
        example.createCriteria().andSysBrandIdEqualTo(po.getSysBrandId())
                .andModularCodeEqualTo(po.getModularCode())
                .andValidEqualTo(true);
        appletResourcesPOList = appletResourcesPOMapper.selectByExample(example);
        // An empty list leaves the data unset and the code FAILED, with its own message to tell it
        // apart from the input checks.
        if (appletResourcesPOList.size() > 0) {
            responseData.setData(appletResourcesPOList);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } else {
            responseData.setMessage("没有查到对应的资源!");
        }
        return responseData;
    }

    @Override
    public ResponseData<List<AppletBrandThemePO>> themeResources(Long sysBrandId) {
        ResponseData responseData = new ResponseData();
        logger.info("主题={}", sysBrandId);
        AppletBrandThemePOExample appletBrandThemePOExample = new AppletBrandThemePOExample();
        appletBrandThemePOExample.createCriteria()
                .andValidEqualTo(true)
                .andSysBrandIdEqualTo(sysBrandId);
        List<AppletBrandThemePO> brandThemePOS = appletBrandThemePOMapper.selectByExample(appletBrandThemePOExample);
        // Unlike getResources, an empty theme list still counts as success here; only a null list
        // from the mapper takes the failure branch.
        if (brandThemePOS != null) {
            logger.info("主题出参={}", JSON.toJSONString(brandThemePOS));
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(brandThemePOS);
            return responseData;
        } else {
            responseData.setMessage("未获取到主题");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

}
