// Stand-in for the integral-mall service: the order pages of its applet API (wxStore.baseUrl).
package stubs.platform.mall;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.service.IntegralOrdersService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** Orders through IntegralOrdersService. Order status 10 lists every status. */
@RestController
@RequestMapping("/wxstore/api/wx/orders")
public class WxOrdersController {

    private static final int ALL_STATUSES = 10;

    @Resource
    private IntegralOrdersService integralOrdersService;

    /** Answers code 0 with the order placed, or the mall's reason under msg. */
    @PostMapping("/confirmGoods")
    public Map<String, Object> confirmGoods(@RequestBody IntegralOrders orders) {
        Map<String, Object> answer = new HashMap<>();
        try {
            answer.put("data", integralOrdersService.confirm(orders));
            answer.put("code", Result.SUCCESS_CODE);
            answer.put("msg", "success");
        } catch (MallCommonException e) {
            answer.put("code", Result.FAILURE_CODE);
            answer.put("msg", e.getMessage());
        }
        return answer;
    }

    @GetMapping("/getOrderListByStatus/{sysCompanyId}/{merchantId}/{orderStatus}/{memberCode}/{pageNum}/{pageSize}")
    public ResponseData<PageInfo<IntegralOrders>> getOrderPage(@PathVariable("sysCompanyId") Long sysCompanyId,
            @PathVariable("merchantId") Integer merchantId, @PathVariable("orderStatus") Integer orderStatus,
            @PathVariable("memberCode") String memberCode, @PathVariable("pageNum") Integer pageNum,
            @PathVariable("pageSize") Integer pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        return MallAnswers.data(integralOrdersService.getOrdersList(filter(sysCompanyId, merchantId, orderStatus, memberCode), false));
    }

    @GetMapping("/getOrderListByStatus/{sysCompanyId}/{merchantId}/{orderStatus}/{memberCode}")
    public List<IntegralOrders> getOrderList(@PathVariable("sysCompanyId") Long sysCompanyId,
            @PathVariable("merchantId") Integer merchantId, @PathVariable("orderStatus") Integer orderStatus,
            @PathVariable("memberCode") String memberCode) {
        return integralOrdersService.getOrdersList(filter(sysCompanyId, merchantId, orderStatus, memberCode), false).getList();
    }

    @GetMapping("/getOrderById/{id}")
    public IntegralOrders getOrderById(@PathVariable("id") Integer id) {
        return integralOrdersService.getOrderById(id);
    }

    @GetMapping("/manualSign")
    public ResponseData<Boolean> manualSign(@RequestParam("orderNo") String orderNo) {
        return MallAnswers.data(integralOrdersService.manualSign(orderNo));
    }

    @GetMapping("/checkCanManualSign")
    public ResponseData<Boolean> checkCanManualSign(@RequestParam("orderNo") String orderNo) {
        return MallAnswers.data(integralOrdersService.checkCanManualSign(orderNo));
    }

    private static IntegralOrders filter(Long sysCompanyId, Integer merchantId, Integer orderStatus, String memberCode) {
        IntegralOrders filter = new IntegralOrders();
        filter.setSysCompanyId(sysCompanyId);
        filter.setMerchantId(merchantId);
        filter.setMemberCode(memberCode);
        filter.setOrderStatus(orderStatus == ALL_STATUSES ? null : orderStatus);
        return filter;
    }
}
