// Stand-in for the integral-mall service: the order pages of its applet API (wxStore.baseUrl).
package stubs.platform.mall;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.service.IntegralOrdersService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.order.IntegralOrderFeightVO;

import java.math.BigDecimal;
import java.util.ArrayList;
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
@RequestMapping("/wxstore/api")
public class WxOrdersController {

    private static final int ALL_STATUSES = 10;

    private static final int WAIT_PAY = 0;

    @Resource
    private IntegralOrdersService integralOrdersService;

    @Resource
    private IntegralGoodsService integralGoodsService;

    @Resource
    private ObjectMapper mapper;

    /** Answers code 0 with the order placed, or the mall's reason under msg. */
    @PostMapping("/wx/orders/confirmGoods")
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

    @GetMapping("/wx/orders/getOrderListByStatus/{sysCompanyId}/{merchantId}/{orderStatus}/{memberCode}/{pageNum}/{pageSize}")
    public ResponseData<PageInfo<IntegralOrders>> getOrderPage(@PathVariable("sysCompanyId") Long sysCompanyId,
            @PathVariable("merchantId") Integer merchantId, @PathVariable("orderStatus") Integer orderStatus,
            @PathVariable("memberCode") String memberCode, @PathVariable("pageNum") Integer pageNum,
            @PathVariable("pageSize") Integer pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        return MallAnswers.data(integralOrdersService.getOrdersList(filter(sysCompanyId, merchantId, orderStatus, memberCode), false));
    }

    /** The list without paging, its dates in epoch milliseconds. */
    @GetMapping("/wx/orders/getOrderListByStatus/{sysCompanyId}/{merchantId}/{orderStatus}/{memberCode}")
    public JsonNode getOrderList(@PathVariable("sysCompanyId") Long sysCompanyId,
            @PathVariable("merchantId") Integer merchantId, @PathVariable("orderStatus") Integer orderStatus,
            @PathVariable("memberCode") String memberCode) {
        return mapper.copy().enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .valueToTree(integralOrdersService.getOrdersList(filter(sysCompanyId, merchantId, orderStatus, memberCode), false).getList());
    }

    @GetMapping("/wx/orders/getOrderById/{id}")
    public IntegralOrders getOrderById(@PathVariable("id") Integer id) {
        return integralOrdersService.getOrderById(id);
    }

    @GetMapping("/wx/orders/manualSign")
    public ResponseData<Boolean> manualSign(@RequestParam("orderNo") String orderNo) {
        return MallAnswers.data(integralOrdersService.manualSign(orderNo));
    }

    @GetMapping("/wx/orders/checkCanManualSign")
    public ResponseData<Boolean> checkCanManualSign(@RequestParam("orderNo") String orderNo) {
        return MallAnswers.data(integralOrdersService.checkCanManualSign(orderNo));
    }

    /** A page of the member's orders with the merchant, under data, code 0. */
    @PostMapping("/wx/orders/integralOrdersByPage")
    public ResponseData<PageInfo<IntegralOrders>> integralOrdersByPage(@RequestParam("pageNum") Integer pageNum,
            @RequestParam("pageSize") Integer pageSize, @RequestParam("merchantId") Integer merchantId,
            @RequestParam("memberCode") String memberCode) {
        PageHelper.startPage(pageNum, pageSize);
        return MallAnswers.data(integralOrdersService.getOrdersList(filter(null, merchantId, ALL_STATUSES, memberCode), false));
    }

    /**
     * Payment of an order that waits for it, a plain billing stand-in: the pay request is answered
     * for the order's amount and never paid (NOTPAY); an order not waiting for payment is refused.
     */
    @GetMapping("/wx/orders/payment")
    public ResponseData<Map<String, Object>> payment(@RequestParam("ordersId") Integer ordersId) {
        IntegralOrders order = integralOrdersService.getOrderById(ordersId);
        if (order == null || !Integer.valueOf(WAIT_PAY).equals(order.getOrderStatus())) {
            ResponseData<Map<String, Object>> refused = MallAnswers.data(null);
            refused.setCode(Result.FAILURE_CODE);
            refused.setMessage("订单不存在或无需支付");
            return refused;
        }
        return MallAnswers.data(unpaid(order.getOrderNo(), order.getSalePrice()));
    }

    /** Payment of an integral coupon exchange in cash, likewise left unpaid. */
    @PostMapping("/wx/orders/paymentWithCoupon")
    public ResponseData<Map<String, Object>> paymentWithCoupon(@RequestBody Map<String, String> exchange) {
        return MallAnswers.data(unpaid(exchange.get("convertCouponRecordCode"), new BigDecimal(exchange.get("price"))));
    }

    @PostMapping("/wx/orders/getFeight")
    public ResponseData getFeight(@RequestBody IntegralOrderFeightVO vo) {
        return integralOrdersService.getFeight(vo);
    }

    /** The order with its details, goods and SKU, by order number. */
    @PostMapping("/rpc/integral/getOrderDetailByOrderNo")
    public ResponseData<Map<String, Object>> getOrderDetailByOrderNo(@RequestBody IntegralOrders request) {
        IntegralOrders filter = new IntegralOrders();
        filter.setOrderNo(request.getOrderNo());
        List<IntegralOrders> orders = request.getOrderNo() == null ? new ArrayList<>() : integralOrdersService.getOrdersList(filter, true).getList();
        if (orders.isEmpty()) {
            return MallAnswers.data(null);
        }
        IntegralOrders order = orders.get(0);
        Map<String, Object> detail = new HashMap<>();
        detail.put("integralOrdersPO", order);
        detail.put("integralOrdersDetailsPO", order);
        detail.put("goodsPO", integralGoodsService.getGoodsById(order.getGoodId(), null));
        detail.put("goodsSkuPO", integralGoodsService.getSkuStockBySkuNo(order.getGoodSkuNo(), order.getGoodId()));
        return MallAnswers.data(detail);
    }

    private static Map<String, Object> unpaid(String orderNo, BigDecimal totalFee) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("orderNo", orderNo);
        payment.put("totalFee", totalFee);
        payment.put("tradeState", "NOTPAY");
        return payment;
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
