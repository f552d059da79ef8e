/*
 * Serves brand resources to the mini-program. getResources passes the bound filter object straight
 * to ResourcesService. themeResources turns a brand id into a single theme style string, and sets
 * an HTTP 500 status through the injected response when no id is given.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.ResourcesService;
import com.quatatec.appletservice.models.po.AppletBrandThemePO;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/resources")
public class ResourcesController {

    @Autowired
    private ResourcesService resourcesService;

    @Autowired
    private HttpServletResponse response;

    /**
     * No method is restricted, so this path answers any HTTP method.
     */
    @RequestMapping("/getResources")
    public ResponseData<List<AppletResourcesPO>> getResources(AppletResourcesPO po){

        return resourcesService.getResources(po);
    }
    @RequestMapping(value = "/themeResources",method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<String> themeResources(Long sysBrandId) {

          ResponseData responseData = new ResponseData();

          // A missing brand id yields the FAILED code and message together with HTTP 500, so
          // clients see the failure in both the body and the status.
          if (sysBrandId == null) {
                 responseData.setCode(SysResponseEnum.FAILED.getCode());
                 responseData.setMessage("系统升级中，请稍后再试");
                 response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
                 return responseData;
                }

              ResponseData<List<AppletBrandThemePO>> themeResources = resourcesService.themeResources(sysBrandId);
              // Each iteration overwrites the data, so the last theme wins: themes with styles "a"
              // then "b" return "b". An empty list leaves data null and the code and message
              // unset.
              for (AppletBrandThemePO appletBrandThemePO : themeResources.getData()) {

                      String themeStyle = appletBrandThemePO.getThemeStyle();

                      responseData.setData(themeStyle);
                      responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                      responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            }

        return responseData;
    }

}
