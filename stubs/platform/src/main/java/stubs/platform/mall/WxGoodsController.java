// Stand-in for the integral-mall service: the goods pages of its applet API (wxStore.baseUrl).
package stubs.platform.mall;

import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.bo.IntegralGoodsSearchBO;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.newmapper.SeckillActivityConfigMapper;
import com.lanlania.fastboot.quatatec.po.SeckillActivityConfigPO;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Goods through IntegralGoodsService (the applet reads the goods lists and detail unwrapped), and
 * the seckill activities of the home page through SeckillActivityConfigMapper.
 */
@RestController
public class WxGoodsController {

    @Resource
    private IntegralGoodsService integralGoodsService;

    @Resource
    private SeckillActivityConfigMapper seckillActivityConfigMapper;

    @GetMapping("/wxstore/api/wx/goods/getAllGoods")
    public List<IntegralGoods> getAllGoods(IntegralGoodsSearchBO searchBO) {
        return integralGoodsService.getGoods(searchBO);
    }

    /** The goods with their SKUs, or an empty body when they are off the shelf or unknown. */
    @GetMapping("/wxstore/api/wx/goods/getGoodsDetail/{id}")
    public IntegralGoods getGoodsDetail(@PathVariable("id") Integer id) {
        return integralGoodsService.getGoodsById(id, null);
    }

    @GetMapping("/wxstore/api/wx/goods/getHotGoods/{merchantId}")
    public List<IntegralGoods> getHotGoods(@PathVariable("merchantId") Integer merchantId) {
        return integralGoodsService.getHotGoods(search(merchantId));
    }

    /** A page (pageIndex, pageSize) of the hot goods. */
    @GetMapping("/wxstore/api/wx/goods/getHotGoodsNew/{merchantId}")
    public PageInfo<IntegralGoods> getHotGoodsNew(@PathVariable("merchantId") Integer merchantId, IntegralGoodsSearchBO searchBO) {
        searchBO.setMerchantId(merchantId);
        return integralGoodsService.getHotGoodsNew(searchBO);
    }

    @GetMapping("/wxstore/api/wx/goods/getGoodsByClassifyId")
    public List<IntegralGoods> getGoodsByClassifyId(IntegralGoodsSearchBO searchBO) {
        return integralGoodsService.getGoodsByClassifyId(searchBO);
    }

    /** A page of the merchant's goods whose numbers the no-store activity lists (goodsNoList). */
    @PostMapping("/wxstore/api/integral/activity-wx/NS/getGoods")
    public ResponseData<PageInfo<IntegralGoods>> getNSActivityGoods(@RequestBody Map<String, Object> request) {
        List<?> goodsNos = (List<?>) request.getOrDefault("goodsNoList", Collections.emptyList());
        List<IntegralGoods> goods = integralGoodsService.getGoods(search((Integer) request.get("merchantId")));
        goods.removeIf(g -> !goodsNos.contains(g.getGoodsNo()));
        int pageSize = (Integer) request.get("pageSize");
        int from = Math.min(goods.size(), ((Integer) request.get("pageIndex") - 1) * pageSize);
        PageInfo<IntegralGoods> page = new PageInfo<>(goods.subList(from, Math.min(goods.size(), from + pageSize)));
        page.setTotal(goods.size());
        return MallAnswers.data(page);
    }

    /** The seckill activities switched on that have not ended, under data, for the applet's home page. */
    @GetMapping("/wxstore/api/seckill/activity/getSecKillActivityHomeList")
    public ResponseData<List<SeckillActivityConfigPO>> getSecKillActivityHomeList() {
        return MallAnswers.data(seckillActivityConfigMapper.querySecKillActivityHomeList());
    }

    @GetMapping("/rpc/integralGoods/getGoodsInfo")
    public ResponseData<IntegralGoods> getGoodsInfo(@RequestParam("goodsId") Integer goodsId) {
        return MallAnswers.data(integralGoodsService.getGoodsById(goodsId, null));
    }

    private static IntegralGoodsSearchBO search(Integer merchantId) {
        IntegralGoodsSearchBO searchBO = new IntegralGoodsSearchBO();
        searchBO.setMerchantId(merchantId);
        return searchBO;
    }
}
