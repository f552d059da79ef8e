// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.vg.VGContentChannelRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGContentChannelResponseVo;
import com.quatatec.mktcenterservice.models.vg.VGContentVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "contentServiceRpc")
public interface ContentServiceRpc {

    @PostMapping("/contentServiceRpc/openOrBindCard")
    ResponseData openOrBindCard(@RequestBody VGContentVo vgContentVo);

    @PostMapping("/contentServiceRpc/verifyChannel")
    ResponseData<Boolean> verifyChannel(@RequestBody VGContentVo vgContentVo);

    @PostMapping("/contentServiceRpc/getChannel")
    ResponseData<VGContentChannelResponseVo> getChannel(@RequestBody VGContentChannelRequestVo vo);

    @PostMapping("/contentServiceRpc/joinClub")
    ResponseData joinClub(@RequestBody VGContentVo vgContentVo);

    @PostMapping("/contentServiceRpc/pv")
    ResponseData pv(@RequestBody VGContentVo vgContentVo);
}
