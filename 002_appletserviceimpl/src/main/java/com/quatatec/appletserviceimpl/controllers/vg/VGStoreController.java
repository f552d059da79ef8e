/*
 * Serves the store navigation list for a company. The company id is read from the sysCompanyId
 * request header and written into the query object, and the service returns the store list. The
 * controller then applies BrandSortEnum.sortByCode to each entry, sorts the list by its sort value
 * and returns the same response object.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.vg.VGClubBrandRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGStoreListResponseVO;
import com.quatatec.appletserviceimpl.enums.BrandSortEnum;
import com.quatatec.appletserviceimpl.impl.vg.VGStoreServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "VG门店导航定制")
@RestController
@RequestMapping("/vgStore")
public class VGStoreController {
    private static final Logger log= LoggerFactory.getLogger(VGStoreController.class);
    @Autowired
    private VGStoreServiceImpl vgStoreService;

    @GetMapping("/getAllClubList")
    public ResponseData getAllClubList(HttpServletRequest request, VGClubBrandRequestVo vgClubBrandRequestVo){
        // Keeps the setSysCompanyId call below from failing on a null query object.
        if(vgClubBrandRequestVo==null){
            vgClubBrandRequestVo=new VGClubBrandRequestVo();
        }
        // Long.valueOf throws NumberFormatException when the header is absent or not numeric, so
        // the request fails before the service is called.
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        vgClubBrandRequestVo.setSysCompanyId(sysCompanyId);
        log.info("VGStoreController#getAllClubList#vgClubBrandRequestVo:{}", JSONObject.toJSONString(vgClubBrandRequestVo));
        ResponseData<List<VGStoreListResponseVO>> allClubList = vgStoreService.getAllClubList(vgClubBrandRequestVo);
        log.info("allClubList====:{}", JSON.toJSONString(allClubList));
        List<VGStoreListResponseVO> data = allClubList.getData();
        // A null or empty list skips sorting, and the service response goes back unchanged.
        if(!CollectionUtils.isEmpty(data)){
            // Each element passed here is a VGStoreListResponseVO, and the call runs on every
            // entry before the sort below.
            data.forEach(brandSortEnum ->  BrandSortEnum.sortByCode(brandSortEnum));
            data.sort(new Comparator<VGStoreListResponseVO>() {
                @Override
                public int compare(VGStoreListResponseVO o1, VGStoreListResponseVO o2) {
                    // Sorts ascending by sort value, so values 3, 1, 2 become 1, 2, 3. Every
                    // entry's sort value must be non-null or compareTo throws.
                    return o1.getSort().compareTo(o2.getSort());
                }
            });
            // data was sorted in place, so this sets the same list back.
            allClubList.setData(data);
        }
        return allClubList;
    }
}
