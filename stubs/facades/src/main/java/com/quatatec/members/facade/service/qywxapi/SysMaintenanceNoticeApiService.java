// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.qywxapi;

import com.quatatec.members.facade.vo.SysMaintenanceNoticeVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "sysMaintenanceNoticeApiService")
public interface SysMaintenanceNoticeApiService {

    @GetMapping("/sysMaintenanceNoticeApiService/selectNoticeByBrandId")
    ResponseData<SysMaintenanceNoticeVo> selectNoticeByBrandId(@RequestParam("brandId") Long brandId);
}
