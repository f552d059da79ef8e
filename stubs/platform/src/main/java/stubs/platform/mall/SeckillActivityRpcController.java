// Stand-in for the integral-mall service: the seckill activities behind its Feign client (SeckillActivityRpcService).
package stubs.platform.mall;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.enums.skyworth.IntegralGoodsPriceTypeEnum;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.newmapper.SeckillActivityConfigMapper;
import com.lanlania.fastboot.quatatec.newmapper.SeckillActivityConponPOMapper;
import com.lanlania.fastboot.quatatec.newmapper.SeckillActivityGoodsMapper;
import com.lanlania.fastboot.quatatec.newmapper.SeckillActivityOrderRecordMapper;
import com.lanlania.fastboot.quatatec.newmapper.SeckillActivitySkuMapper;
import com.lanlania.fastboot.quatatec.po.SeckillActivityConfigPO;
import com.lanlania.fastboot.quatatec.po.SeckillActivityConponPO;
import com.lanlania.fastboot.quatatec.po.SeckillActivityOrderRecordPO;
import com.lanlania.fastboot.quatatec.po.SeckillActivitySkuPO;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.service.impl.IntegralOrdersServiceImpl;
import com.lanlania.fastboot.quatatec.service.seckill.SeckillActivityRpcService;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityBaseSearchVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityCouponDTO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityGoodsRpcVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivitySearchResponseVO;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Seckill activities through 001_quatatec's seckill mappers; their paths are the Feign client's.
 * An order is placed while the activity is switched on and in its time, from the activity's stock
 * of the SKU for the order's price type, as an integral order (IntegralOrdersServiceImpl#place) at the
 * activity's prices.
 */
@RestController
@RequestMapping("/rpc/seckillActivity")
public class SeckillActivityRpcController implements SeckillActivityRpcService {

    @Resource
    private SeckillActivityConfigMapper seckillActivityConfigMapper;

    @Resource
    private SeckillActivityGoodsMapper seckillActivityGoodsMapper;

    @Resource
    private SeckillActivitySkuMapper seckillActivitySkuMapper;

    @Resource
    private SeckillActivityConponPOMapper seckillActivityConponPOMapper;

    @Resource
    private SeckillActivityOrderRecordMapper seckillActivityOrderRecordMapper;

    @Resource
    private IntegralGoodsService integralGoodsService;

    @Resource
    private IntegralOrdersServiceImpl integralOrdersService;

    @Override
    public Result<SeckillActivityResponseRpcVO> getSeckillActivityGoodsList(SeckillActivityBaseSearchVO searchVO) {
        SeckillActivityResponseRpcVO response = activity(searchVO.getActivityCode());
        if (response == null) {
            return Result.failure("活动不存在");
        }
        PageHelper.startPage(searchVO.getPageIndex(), searchVO.getPageSize());
        response.setGoodsRpcVOList(seckillActivityGoodsMapper.getSeckillGoodsList(searchVO.getActivityCode()));
        return Result.success(response, new PageInfo<>(response.getGoodsRpcVOList()).getTotal());
    }

    /** The goods with the SKUs the activity holds, each with the activity's stock per price type. */
    @Override
    public Result<SeckillActivityResponseRpcVO> getGoodsDetail(SeckillActivityBaseSearchVO searchVO) {
        SeckillActivityResponseRpcVO response = activity(searchVO.getActivityCode());
        if (response == null) {
            return Result.success();
        }
        IntegralGoods goods = integralGoodsService.getGoodsById(searchVO.getGoodsId(), null);
        if (goods != null) {
            Map<String, SeckillActivitySkuPO> stocks = seckillActivitySkuMapper
                    .selectActivitySkuList(searchVO.getActivityCode(), Collections.singletonList(goods.getId())).stream()
                    .collect(Collectors.toMap(SeckillActivitySkuPO::getSkuNo, Function.identity()));
            goods.getSkus().removeIf(sku -> !stocks.containsKey(sku.getSkuNo()));
            for (IntegralGoodsSku sku : goods.getSkus()) {
                SeckillActivitySkuPO stock = stocks.get(sku.getSkuNo());
                sku.setPriceStock(stock.getPriceStock());
                sku.setCashPriceStock(stock.getCashStock());
                sku.setCashBonusStock(stock.getCashBonusStock());
            }
        }
        response.setIntegralGoods(goods);
        return Result.success(response);
    }

    @Override
    public Result<SeckillActivityResponseRpcVO> getExchangeCouponsList(SeckillActivityBaseSearchVO searchVO) {
        return coupons(searchVO, null);
    }

    @Override
    public Result<SeckillActivityResponseRpcVO> getExchangeCouponsDetail(SeckillActivityBaseSearchVO searchVO) {
        return coupons(searchVO, searchVO.getExchangeId());
    }

    @Override
    public Result<SeckillActivityResponseRpcVO> checkOrder(SeckillActivityBaseSearchVO searchVO) {
        try {
            stock(searchVO);
            return Result.success();
        } catch (MallCommonException e) {
            return Result.failure(e.getMessage());
        }
    }

    /**
     * Takes the quantity from the activity's stock and places the order at the activity's prices
     * (those of its goods list), or answers why not.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<IntegralOrders> createOrder(SeckillActivityBaseSearchVO searchVO) {
        IntegralOrders orders = searchVO.getIntegralOrders();
        try {
            SeckillActivitySkuPO sku = stock(searchVO);
            String priceType = priceType(searchVO);
            IntegralGoods goods = integralGoodsService.getGoodsById(orders.getGoodId(), orders.getStoreCode());
            IntegralGoodsSku priced = goods == null ? null : integralGoodsService.getSkuStockBySkuNo(orders.getGoodSkuNo(), goods.getId());
            SeckillActivityGoodsRpcVO prices = seckillActivityGoodsMapper.getSeckillGoodsList(searchVO.getActivityCode()).stream()
                    .filter(activityGoods -> activityGoods.getGoodsId().equals(orders.getGoodId())).findFirst().orElse(null);
            if (priced == null || prices == null) {
                throw new MallCommonException("商品已下架或不存在");
            }
            priced.setPrice(prices.getActivityPrice());
            priced.setCashPrice(prices.getActivityCashPrice());
            priced.setSecondPrice(prices.getActivitySecondPrice());
            priced.setSecondCashPrice(prices.getActivitySecondCashPrice());
            int taken = IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(priceType)
                    ? seckillActivitySkuMapper.updatePriceStockBySkuId(sku.getId(), orders.getSaleQuantity())
                    : IntegralGoodsPriceTypeEnum.CASH.getType().equals(priceType)
                    ? seckillActivitySkuMapper.updateCashStockBySkuId(sku.getId(), orders.getSaleQuantity())
                    : seckillActivitySkuMapper.updateCashBonusStockBySkuId(sku.getId(), orders.getSaleQuantity());
            if (taken == 0) {
                throw new MallCommonException("库存不足");
            }
            orders.setPriceType(priceType);
            integralOrdersService.place(orders, goods, priced);
        } catch (MallCommonException e) {
            return Result.failure(e.getMessage());
        }
        SeckillActivityOrderRecordPO record = new SeckillActivityOrderRecordPO();
        BeanUtils.copyProperties(orders, record);
        record.setActivityCode(searchVO.getActivityCode());
        record.setGoodsId(orders.getGoodId());
        record.setSkuNo(orders.getGoodSkuNo());
        seckillActivityOrderRecordMapper.insert(record);
        return Result.success(orders);
    }

    private Result<SeckillActivityResponseRpcVO> coupons(SeckillActivityBaseSearchVO searchVO, Long exchangeId) {
        SeckillActivityResponseRpcVO response = activity(searchVO.getActivityCode());
        if (response == null) {
            return Result.failure("活动不存在");
        }
        List<SeckillActivityConponPO> coupons = seckillActivityConponPOMapper.selectByActivityCode(searchVO.getActivityCode(), exchangeId);
        response.setCoupons(coupons.stream().map(coupon -> {
            SeckillActivityCouponDTO dto = new SeckillActivityCouponDTO();
            dto.setExchangeId(coupon.getExchangeId());
            dto.setQuantityRedeemed(coupon.getQuantityRedeemed());
            return dto;
        }).collect(Collectors.toList()));
        return Result.success(response, (long) coupons.size());
    }

    /** The activity's SKU of the order, when the activity is on and holds enough of it for the price type. */
    private SeckillActivitySkuPO stock(SeckillActivityBaseSearchVO searchVO) {
        SeckillActivityConfigPO config = seckillActivityConfigMapper.querySeckillActivityConfigByActivityCode(searchVO.getActivityCode());
        Date now = new Date();
        if (config == null || !Boolean.TRUE.equals(config.getActivityStatus()) || now.before(config.getBeginTime()) || now.after(config.getEndTime())) {
            throw new MallCommonException("活动未开始或已结束");
        }
        IntegralOrders orders = searchVO.getIntegralOrders();
        SeckillActivitySkuPO sku = seckillActivitySkuMapper.queryGoodsSkuStock(searchVO.getActivityCode(), orders.getGoodId(), orders.getGoodSkuNo());
        if (sku == null) {
            throw new MallCommonException("商品规格不存在");
        }
        String priceType = priceType(searchVO);
        Integer stock = IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(priceType) ? sku.getPriceStock()
                : IntegralGoodsPriceTypeEnum.CASH.getType().equals(priceType) ? sku.getCashStock() : sku.getCashBonusStock();
        if (stock < orders.getSaleQuantity()) {
            throw new MallCommonException("库存不足");
        }
        return sku;
    }

    private static String priceType(SeckillActivityBaseSearchVO searchVO) {
        return searchVO.getPriceType() != null ? searchVO.getPriceType() : searchVO.getIntegralOrders().getPriceType();
    }

    private SeckillActivityResponseRpcVO activity(String activityCode) {
        SeckillActivityConfigPO config = seckillActivityConfigMapper.querySeckillActivityConfigByActivityCode(activityCode);
        if (config == null) {
            return null;
        }
        SeckillActivitySearchResponseVO activity = new SeckillActivitySearchResponseVO();
        BeanUtils.copyProperties(config, activity);
        SeckillActivityResponseRpcVO response = new SeckillActivityResponseRpcVO();
        response.setActivityVO(activity);
        return response;
    }
}
