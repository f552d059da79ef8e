// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api.vg;

import com.quatatec.core.facade.models.po.TraceRecordPO;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.members.facade.vo.vg.AllOrderResquestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "vgMemberInfoRpcService")
public interface VGMemberInfoRpcService {

    @GetMapping("/vgMemberInfoRpcService/getAllCardByGroupMemberCode")
    ResponseData<List<AllCardResponseVO>> getAllCardByGroupMemberCode(@RequestParam("groupMemberCode") String groupMemberCode);

    @PostMapping("/vgMemberInfoRpcService/getAllOrderByBrandId")
    ResponseData<BigDecimal> getAllOrderByBrandId(@RequestBody AllOrderResquestVO allOrderResquestVO);

    @PostMapping("/vgMemberInfoRpcService/traceIsOfficialAccountsDefault")
    TraceRecordPO traceIsOfficialAccountsDefault(@RequestBody TraceRecordPO traceRecordPO);
}
