// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.models.vo.StaffVo;
import com.quatatec.centerstageservice.models.vo.SysStaffBrandInfoVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "staffServiceRpc", path = "/staffServiceRpc")
public interface StaffServiceRpc {

    @GetMapping("/getStaffById")
    ResponseData<SysStaffPo> getStaffById(@RequestParam("sysStaffId") Long sysStaffId);

    @GetMapping("/getStaffByPhone")
    ResponseData<SysStaffPo> getStaffByPhone(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("phone") String phone);

    @GetMapping("/getStaffInfoByPhone")
    ResponseData<SysStaffBrandInfoVo> getStaffInfoByPhone(@RequestParam("phone") String phone);

    @GetMapping("/getStoreStaffListByStatus")
    ResponseData<com.quatatec.utils.responseinfo.PageInfo<StaffVo>> getStoreStaffListByStatus(@RequestParam("sysStoreOfflineCode") String sysStoreOfflineCode, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("pageNumber") Integer pageNumber, @RequestParam("pageSize") Integer pageSize);
}
