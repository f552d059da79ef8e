// Stand-in for the integral-mall service: the goods pages of its applet API (wxStore.baseUrl).
package stubs.platform.mall;

import com.lanlania.fastboot.quatatec.bo.IntegralGoodsSearchBO;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** Goods through IntegralGoodsService; the applet reads the goods list and detail unwrapped. */
@RestController
public class WxGoodsController {

    @Resource
    private IntegralGoodsService integralGoodsService;

    @GetMapping("/wxstore/api/wx/goods/getAllGoods")
    public List<IntegralGoods> getAllGoods(IntegralGoodsSearchBO searchBO) {
        return integralGoodsService.getGoods(searchBO);
    }

    /** The goods with their SKUs, or an empty body when they are off the shelf or unknown. */
    @GetMapping("/wxstore/api/wx/goods/getGoodsDetail/{id}")
    public IntegralGoods getGoodsDetail(@PathVariable("id") Integer id) {
        return integralGoodsService.getGoodsById(id, null);
    }

    @GetMapping("/rpc/integralGoods/getGoodsInfo")
    public ResponseData<IntegralGoods> getGoodsInfo(@RequestParam("goodsId") Integer goodsId) {
        return MallAnswers.data(integralGoodsService.getGoodsById(goodsId, null));
    }
}
