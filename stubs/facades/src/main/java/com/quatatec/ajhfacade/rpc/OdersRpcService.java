// Stands in for the facade of the AJH service (ajhfacade), which can't be had: its Feign client.
package com.quatatec.ajhfacade.rpc;

import com.quatatec.ajhfacade.models.po.Comments;
import com.quatatec.ajhfacade.models.po.Orders;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "ajh-service", contextId = "odersRpcService", path = "/odersRpcService")
public interface OdersRpcService {

    @GetMapping("/purchasedProducts")
    ResponseData<List<Orders>> purchasedProducts(@RequestParam(value = "id", required = false) Integer id, @RequestParam("userId") Long userId, @RequestParam(value = "pageNum", required = false) Integer pageNum, @RequestParam(value = "pageSize", required = false) Integer pageSize);

    @GetMapping("/afterSalesOrder")
    ResponseData<Object> afterSalesOrder(@RequestParam("ostatus") Integer ostatus, @RequestParam("userId") Long userId);

    @GetMapping("/distributionInstall")
    ResponseData<Object> distributionInstall(@RequestParam("ostatus") Integer ostatus, @RequestParam("userId") Long userId);

    @PostMapping("/insert")
    ResponseData<Object> insert(@RequestBody Comments comments);

    @PostMapping("/userCancel")
    ResponseData<Object> userCancel(@RequestBody Orders orders);

    @GetMapping("/selectById")
    ResponseData<Object> selectById(@RequestParam("id") Integer id);

    @GetMapping("/viewAudit")
    ResponseData<Object> viewAudit(@RequestParam("id") Integer id);

    @GetMapping("/selectProject")
    ResponseData<Object> selectProject();

    @PostMapping("/addRepairOrder")
    ResponseData<Object> addRepairOrder(@RequestBody Orders orders, @RequestParam("projectID") int[] projectID, @RequestParam("id") int id);
}
