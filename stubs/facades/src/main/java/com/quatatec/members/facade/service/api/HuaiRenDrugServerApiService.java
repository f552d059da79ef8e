// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.vo.GetHuaiRenDrugServerRecordListRequestVO;
import com.quatatec.members.facade.vo.UpdateAndInsertHuaiRenDrugServerRecordRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "huaiRenDrugServerApiService")
public interface HuaiRenDrugServerApiService {

    @GetMapping("/huaiRenDrugServerApiService/getDrugServerRecordById")
    ResponseData getDrugServerRecordById(@RequestParam("mbrDrugReserveId") Long mbrDrugReserveId);

    @PostMapping("/huaiRenDrugServerApiService/getDrugServerRecordList")
    ResponseData getDrugServerRecordList(@RequestBody GetHuaiRenDrugServerRecordListRequestVO requestVO);

    @PostMapping("/huaiRenDrugServerApiService/insertDrugServerRecord")
    ResponseData insertDrugServerRecord(@RequestBody UpdateAndInsertHuaiRenDrugServerRecordRequestVO requestVO);
}
