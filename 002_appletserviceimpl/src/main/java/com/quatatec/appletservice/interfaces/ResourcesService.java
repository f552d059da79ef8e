/*
 * Declares two lookups whose lists come back wrapped in ResponseData. One takes an
 * AppletResourcesPO as its query input and the other takes a Long brand id.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.po.AppletBrandThemePO;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface ResourcesService {

    ResponseData<List<AppletResourcesPO>> getResources(AppletResourcesPO po);

    ResponseData<List<AppletBrandThemePO>> themeResources(Long sysBrandId);
}
