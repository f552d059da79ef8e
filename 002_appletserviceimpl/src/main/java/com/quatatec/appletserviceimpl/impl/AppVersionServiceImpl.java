/*
 * Returns the highest app version for a given type by passing the type unchanged to
 * AppVersionMapper.getMaxVersion.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.AppVersionService;
import com.quatatec.appletserviceimpl.mappers.AppVersionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppVersionServiceImpl implements AppVersionService {

    @Autowired
    private AppVersionMapper appVersionMapper;

    public Integer getMaxAppVersion(Integer type) {
        return appVersionMapper.getMaxVersion(type);
    }
}
