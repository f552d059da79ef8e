// Stand-in for the integral-mall service: the returns of its applet API (wxStore.baseUrl).
package stubs.platform.mall;

import com.lanlania.fastboot.quatatec.entity.IntegralRefundOrder;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.service.IntegralRefundOrderService;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** Returns through IntegralRefundOrderService; answers code 0 with the return, or the mall's reason under msg. */
@RestController
@RequestMapping("/wxstore/api/wx/refundOrder")
public class WxRefundOrderController {

    @Resource
    private IntegralRefundOrderService integralRefundOrderService;

    @PostMapping("/submitReturnGoods")
    public Map<String, Object> submitReturnGoods(@RequestBody IntegralRefundOrder refundOrder) {
        return answer(integralRefundOrderService::submitReturnGoods, refundOrder);
    }

    @PostMapping("/submitRefundLogistics")
    public Map<String, Object> submitRefundLogistics(@RequestBody IntegralRefundOrder refundOrder) {
        return answer(integralRefundOrderService::submitRefundLogistics, refundOrder);
    }

    private static Map<String, Object> answer(UnaryOperator<IntegralRefundOrder> submit, IntegralRefundOrder refundOrder) {
        Map<String, Object> answer = new HashMap<>();
        try {
            answer.put("data", submit.apply(refundOrder));
            answer.put("code", Result.SUCCESS_CODE);
            answer.put("msg", "success");
        } catch (MallCommonException e) {
            answer.put("code", Result.FAILURE_CODE);
            answer.put("msg", e.getMessage());
        }
        return answer;
    }
}
