// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.ChangePasswordRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageResponseVo;
import com.quatatec.customized.facade.models.vo.QueryRecordListRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "miniStorageCardServiceFeign", path = "/miniStorageCardServiceFeign")
public interface MiniStorageCardServiceFeign {

    @PostMapping("/queryMiniStorage")
    ResponseData<MiniQueryStorageResponseVo> queryMiniStorage(
            @RequestBody MiniQueryStorageRequestVo miniQueryStorageRequestVo);

    @PostMapping("/changePassword")
    ResponseData<Object> changePassword(@RequestBody ChangePasswordRequestVo changePasswordRequestVo);

    @PostMapping("/queryRecordList")
    ResponseData<Object> queryRecordList(@RequestBody QueryRecordListRequestVo queryRecordListRequestVo);
}
