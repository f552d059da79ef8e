// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.github.pagehelper.PageInfo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centerstage-service", contextId = "brandServiceRpc", path = "/brandServiceRpc")
public interface BrandServiceRpc {

    @GetMapping("/getBrandByID")
    ResponseData<SysBrandPo> getBrandByID(@RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getBrand")
    ResponseData<SysBrandPo> getBrand(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("brandCode") String brandCode);

    @GetMapping("/getBrandConfigsByBrandId")
    ResponseData<SysBrandPo> getBrandConfigsByBrandId(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getMastCardBrandByCompanyId")
    ResponseData<SysBrandPo> getMastCardBrandByCompanyId(@RequestParam("sysCompanyId") Long sysCompanyId);

    @GetMapping("/getBrandId")
    ResponseData<SysBrandVo> getBrandId(@RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getPhoneAndEmailByBrandId")
    ResponseData<SysBrandVo> getPhoneAndEmailByBrandId(@RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getBrandListByCompanyId")
    ResponseData<List<SysBrandPo>> getBrandListByCompanyId(@RequestParam("sysCompanyId") Long sysCompanyId);

    @GetMapping("/getCompanyBrands")
    ResponseData<List<SysBrandPo>> getCompanyBrands(@RequestParam("sysCompanyId") Long sysCompanyId);

    @PostMapping("/getSkipByBrandId")
    ResponseData<String> getSkipByBrandId(@RequestBody SysBrandVo sysBrandVo);

    @PostMapping("/getSysStoreList")
    ResponseData<PageInfo<SysStorePo>> getSysStoreList(@RequestBody SysStoreVo sysStoreVo);
}
