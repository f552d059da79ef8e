/*
 * Exposes order endpoints under /orders for the H5 client. Each endpoint is a thin pass-through
 * that binds query parameters or a JSON body and hands them to odersRpcService. The read endpoints
 * return that service's ResponseData as-is. The write endpoints (insert, userCancel,
 * addRepairOrder) ignore the service result and answer with a freshly built ResponseData. No state
 * is kept between calls beyond the injected services.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.ajhfacade.models.po.Comments;
import com.quatatec.ajhfacade.models.po.Orders;
import com.quatatec.ajhfacade.rpc.OdersRpcService;
import com.quatatec.ajhfacade.rpc.ProjectRpcService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小程序订单
 */

@RestController
@RequestMapping("/orders")
public class AjhXcxController {
    private static final Logger log = LoggerFactory.getLogger(AjhXcxController.class);

    @Autowired
    private ProjectRpcService projectRpcService;

    /**
     * Remote order service that every endpoint in this class delegates to.
     */
    @Autowired
    private OdersRpcService odersRpcService;


    /**
     * h5端已购产品列表
     * @param id
     * @param userId
     * @return
     */
    @GetMapping("purchasedProducts")
    public ResponseData<List<Orders>> purchasedProducts(@RequestParam(value = "id", required = false)Integer id, @RequestParam("userId")Long userId,Integer pageNum,Integer pageSize){
        // Writes userId and id, each after a fixed label, to standard output rather than through
        // the logger.
        System.out.println("\u5c0f\u661f\u661f"+userId+"\u5c0f\u96f6"+id);
        // pageNum and pageSize have no annotation, so Spring binds them from query parameters of
        // the same names and leaves them null when absent; they, and id when omitted, reach the
        // service unchanged.
        ResponseData<List<Orders>> list=odersRpcService.purchasedProducts(id, userId,pageNum,pageSize);
        return list;
    }

    /**
     * h5端售后、维修订单
     * @param userId
     * @param ostatus
     * @return
     */
    @GetMapping("afterSalesOrder")
    public ResponseData afterSalesOrder(@RequestParam(value = "ostatus" ,required = false)Integer ostatus,@RequestParam("userId")Long userId){
        // A missing ostatus arrives as null and is passed through to the service as null.
        ResponseData resp=odersRpcService.afterSalesOrder(ostatus, userId);
        return resp;
    }

    /**
     * h5端上门安装、配送订单
     * @param userId
     * @param ostatus
     * @return
     */
    @GetMapping("distributionInstall")
    public ResponseData distributionInstall(@RequestParam(value = "ostatus",required = false)Integer ostatus,@RequestParam("userId")Long userId){
        ResponseData resp=odersRpcService.distributionInstall(ostatus,userId);
        return resp;
    }

    /**
     * 星级评价
     * @param comments
     * @return
     */
    @PostMapping("insert")
    public ResponseData insert(@RequestBody(required = false)Comments comments){
        // The body is optional, so a request without one passes null to the service; whatever
        // insert returns is ignored, and an exception from it propagates instead of producing this
        // response.
        odersRpcService.insert(comments);
        ResponseData resp=new ResponseData();
        return resp;
    }
    /**
     * 用户取消订单
     */
    @PostMapping("userCancel")
    public ResponseData userCancel(@RequestBody(required = false)Orders orders){
        // As with insert, the caller always gets a default-constructed response, so it means only
        // that the service call did not throw.
        odersRpcService.userCancel(orders);
        ResponseData resp=new ResponseData();
        return resp;
    }

    /**
     * 售后订单-已拒绝和已清除的订单显示中断页
     */
    @GetMapping("selectById")
    public ResponseData selectById(@RequestParam("id")Integer id)
    {
        ResponseData resp=odersRpcService.selectById(id);
        return resp;
    }

    /**
     * 售后订单-待审核、审核成功订单显示审核页
     */
    @GetMapping("viewAudit")
    public ResponseData viewAudit(@RequestParam("id")Integer id)
    {
        ResponseData resp=odersRpcService.viewAudit(id);
        return resp;
    }

    /**
     * 新增报修显示预约项目
     * @return
     */
    @GetMapping("selectProject")
    public ResponseData selectProject(){
        ResponseData resp=odersRpcService.selectProject();
        return resp;
    }

    /**
     * 新增报修保存
     * @param orders
     * @param projectID
     * @param id 需要报修的显示具体产品
     * @return
     */
    @PostMapping("addRepairOrder")
    public ResponseData addRepairOrder(@RequestBody Orders orders, @RequestParam("projectID") int[] projectID, @RequestParam("id") int id){
        // Unlike the other writes, the body is required here; projectID binds from repeated or
        // comma-separated parameters, e.g. projectID=3&projectID=5 or projectID=3,5 both give {3,
        // 5}, and a missing id cannot map to the primitive int, so Spring rejects the request
        // before this runs.
        odersRpcService.addRepairOrder(orders,projectID,id);
        ResponseData resp=new ResponseData();
        return resp;
    }

}
