/*
 * Supplies the mini-program's menu whitelist. It reads the pages listed by AppletNoAuthPageMapper
 * and wraps them in a MenuWhiteListResponseVo.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.MenuAuthService;
import com.quatatec.appletservice.models.vo.AppletPageInfoVo;
import com.quatatec.appletservice.models.vo.menu.MenuWhiteListResponseVo;
import com.quatatec.appletserviceimpl.mappers.AppletNoAuthPageMapper;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description:小程序菜单授权接口实现类
 */
@Service
public class MenuAuthServiceImpl implements MenuAuthService {

    private static final Logger log = LoggerFactory.getLogger(MenuAuthServiceImpl.class);

    @Resource
    private AppletNoAuthPageMapper appletNoAuthPageMapper;

    /**
     * Returns whatever list the mapper yields, with no brand filtering and no post-processing.
     */
    @Override
    public MenuWhiteListResponseVo getAuthMenuInfo() {

        MenuWhiteListResponseVo menuWhiteListResponseVo =new MenuWhiteListResponseVo();
        List<AppletPageInfoVo> whiteList = appletNoAuthPageMapper.getAuthMenuInfo();
        menuWhiteListResponseVo.setWhiteList(whiteList);

        return menuWhiteListResponseVo;
    }

    public MenuWhiteListResponseVo getAuthMenuInfo(Long sysBrandId) {
        return null;
    }
}
