// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.github.pagehelper.PageInfo;
import com.quatatec.centerstageservice.models.bo.SysStoreBo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.po.SysStorePrivilegePo;
import com.quatatec.centerstageservice.models.vo.StoreStaffOfflineRelVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "storeServiceRpc", path = "/storeServiceRpc")
public interface StoreServiceRpc {

    @GetMapping("/getStoreById")
    ResponseData<SysStorePo> getStoreById(@RequestParam("sysStoreId") Long sysStoreId);

    @GetMapping("/getSysStoreById")
    ResponseData<SysStoreVo> getSysStoreById(@RequestParam("sysStoreId") Long sysStoreId);

    @PostMapping("/getIdStoreLists")
    ResponseData<List<SysStorePo>> getIdStoreLists(@RequestBody List<Long> storeIds);

    @PostMapping("/getBrandByIdSysStoreListPage")
    ResponseData<PageInfo<SysStoreBo>> getBrandByIdSysStoreListPage(@RequestBody SysStoreBo sysStoreBo);

    @GetMapping("/getStorePrivilegeInfoById")
    ResponseData<SysStorePrivilegePo> getStorePrivilegeInfoById(@RequestParam("sysStorePrivilegeId") Long sysStorePrivilegeId);

    @PostMapping("/listStoreByCondition")
    ResponseData<Object> listStoreByCondition(@RequestBody SysStoreVo sysStoreVo);

    @GetMapping("/getStoreStaffOfflineRelById")
    ResponseData<StoreStaffOfflineRelVo> getStoreStaffOfflineRelById(@RequestParam("sysStoreId") Long sysStoreId, @RequestParam("sysStaffId") Long sysStaffId);

    @GetMapping("/getMbrOnlineCodeByServiceStoreIdNew")
    ResponseData<String> getMbrOnlineCodeByServiceStoreIdNew(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId, @RequestParam("sysStoreId") Long sysStoreId);

    @GetMapping("/getStoreCodeById")
    ResponseData<String> getStoreCodeById(@RequestParam("sysStoreId") Long sysStoreId);

    @GetMapping("/getDistributorName")
    ResponseData<Object> getDistributorName(@RequestParam("sysStoreId") Long sysStoreId);

    @GetMapping("/getStaffStore")
    ResponseData<SysStorePo> getStaffStore(@RequestParam("staffCode") String staffCode, @RequestParam("sysBrandId") Long sysBrandId);
}
