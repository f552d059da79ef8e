// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPO;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "cusTeddyGoodsServiceFeign", path = "/cusTeddyGoodsServiceFeign")
public interface CusTeddyGoodsServiceFeign {

    @PostMapping("/verify")
    ResponseData<CusTeddyGoodsVo> verify(@RequestBody CusTeddyGoodsVo cusTeddyGoodsVo);

    @PostMapping("/detail")
    ResponseData<CusTeddyGoodsCodeDetailPO> detail(@RequestBody CusTeddyGoodsVo cusTeddyGoodsVo);
}
