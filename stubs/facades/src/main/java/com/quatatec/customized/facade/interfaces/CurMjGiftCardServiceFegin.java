// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.github.pagehelper.PageInfo;
import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardRecordRequestVo;
import com.quatatec.customized.facade.models.vo.mj.CusMjGiftCardRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "curMjGiftCardServiceFegin", path = "/curMjGiftCardServiceFegin")
public interface CurMjGiftCardServiceFegin {

    @PostMapping("/bindGiftCard")
    ResponseData<String> bindGiftCard(@RequestBody CusMjGiftCardRequestVo cusMjGiftCardRequestVo);

    @PostMapping("/getGiftCardConfig")
    ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(
            @RequestBody CurMjGiftCardConfigVo curMjGiftCardConfigVo);

    @PostMapping("/selectPage")
    ResponseData<PageInfo<QueryGiftRecordsResponseVo>> selectPage(
            @RequestBody CurMjGiftCardRecordRequestVo curMjGiftCardRecordRequestVo);
}
