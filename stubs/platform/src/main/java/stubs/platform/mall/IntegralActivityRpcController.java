// Stand-in for the integral-mall service: the integral activities behind its Feign client (IntegralActivityRpcService).
package stubs.platform.mall;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.newmapper.IntegralActivityGoodsMapper;
import com.lanlania.fastboot.quatatec.newmapper.IntegralActivityOrderRecordMapper;
import com.lanlania.fastboot.quatatec.newmapper.IntegralActivityPOMapper;
import com.lanlania.fastboot.quatatec.po.IntegralActivityOrderRecordPO;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOExample;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.service.IntegralOrdersService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityAddResponseVO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityCouponDTO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectResponseVO;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Integral activities, their goods and orders through 001_quatatec's IntegralActivityPOMapper,
 * IntegralActivityGoodsMapper and IntegralActivityOrderRecordMapper. An activity is in force when
 * it is valid, switched on and now lies between its begin and end time.
 */
@RestController
@RequestMapping("/rpc/integralActivity")
public class IntegralActivityRpcController {

    private static final int IN_FORCE = 1;

    @Resource
    private IntegralActivityPOMapper integralActivityPOMapper;

    @Resource
    private IntegralActivityGoodsMapper integralActivityGoodsMapper;

    @Resource
    private IntegralActivityOrderRecordMapper integralActivityOrderRecordMapper;

    @Resource
    private IntegralGoodsService integralGoodsService;

    @Resource
    private IntegralOrdersService integralOrdersService;

    @GetMapping("/queryNotDisplayGoods")
    public Result<List<Long>> queryNotDisplayGoods(@RequestParam("goodsType") IntegralActivityGoodsTypeEnum goodsType) {
        return Result.success(integralActivityGoodsMapper.selectNotDisplayGoodsList().stream()
                .filter(goods -> goodsType.getCode().equals(goods.getGoodsType()))
                .map(goods -> goods.getGoodsId().longValue()).collect(Collectors.toList()));
    }

    /** The brand's activity in force that began last. */
    @GetMapping("/getActiveActivityOne")
    public ResponseData<IntegralActivityPOWithBLOBs> getActiveActivityOne(@RequestParam("sysBrandId") Long sysBrandId) {
        List<IntegralActivityPOWithBLOBs> activities = inForce(sysBrandId);
        return MallAnswers.data(activities.isEmpty() ? null : activities.get(0));
    }

    /** The brand's activities in force; the applet checks the member's labels against each. */
    @GetMapping("/getActiveActivity")
    public Result<List<IntegralActivityPOWithBLOBs>> getActiveActivity(@RequestParam("sysBrandId") Long sysBrandId,
            @RequestParam("memberCode") String memberCode) {
        return Result.success(inForce(sysBrandId));
    }

    @GetMapping("/checkActiveActivityMatchAnyGoodsId")
    public ResponseData<Boolean> checkActiveActivityMatchAnyGoodsId(@RequestParam("goodsId") Long goodsId) {
        return MallAnswers.data(integralActivityGoodsMapper.queryIntegralActivityGoodsIdByActivityStatus(IN_FORCE).contains(goodsId.intValue()));
    }

    @GetMapping("/checkActiveActivityMatchGoodsId")
    public ResponseData<Boolean> checkActiveActivityMatchGoodsId(@RequestParam("activityId") Long activityId,
            @RequestParam("goodsId") Long goodsId) {
        return MallAnswers.data(!integralActivityGoodsMapper.selectByActivityId(activityId, goodsId.intValue()).isEmpty());
    }

    /** The activity with a page of its goods on the shelf. */
    @PostMapping("/activitySubjectGoods")
    public ResponseData<ActivitySubjectResponseVO> activitySubjectGoods(@RequestBody ActivitySubjectRequestVO requestVO) {
        ActivitySubjectResponseVO response = new ActivitySubjectResponseVO();
        response.setActiveActivity(integralActivityPOMapper.selectByPrimaryKey(requestVO.getIntegralActivityId()));
        if (response.getActiveActivity() == null) {
            return MallAnswers.data(null);
        }
        List<Integer> goodsIds = integralActivityGoodsMapper.selectByActivityIds(Collections.singletonList(requestVO.getIntegralActivityId()));
        if (!goodsIds.isEmpty()) {
            // Only when the goods query runs: a page left started would page the next query.
            PageHelper.startPage(requestVO.getPageNum(), requestVO.getPageSize());
        }
        response.setPageInfo(new PageInfo<>(integralGoodsService.getIntegralGoodsByIds(goodsIds)));
        return MallAnswers.data(response);
    }

    @PostMapping("/getActivityByActivityId")
    public Result<ActivityResponseRpcVO> getActivityByActivityId(@RequestBody ActivityRequestRpcVO requestVO) {
        ActivityResponseRpcVO response = new ActivityResponseRpcVO();
        response.setActiveActivity(integralActivityPOMapper.selectByPrimaryKey(requestVO.getActivityId()));
        return Result.success(response);
    }

    /** The activity with a page of its goods (or of those of goodsType). */
    @PostMapping("/getActivityGoodsRpcList")
    public Result<ActivityResponseRpcVO> getActivityGoodsRpcList(@RequestBody ActivityRequestRpcVO requestVO) {
        ActivityResponseRpcVO response = getActivityByActivityId(requestVO).getData();
        if (response.getActiveActivity() == null) {
            return Result.failure("活动不存在");
        }
        PageHelper.startPage(requestVO.getPageNum(), requestVO.getPageSize());
        response.setActivityGoodsList(integralActivityGoodsMapper.selectIntegralActivityGoodsList(requestVO));
        return Result.success(response, new PageInfo<>(response.getActivityGoodsList()).getTotal());
    }

    /** The activity with the goods, when the activity holds them. */
    @PostMapping("/getActivityGoodsRpcDetail")
    public Result<ActivityResponseRpcVO> getActivityGoodsRpcDetail(@RequestBody ActivityRequestRpcVO requestVO) {
        ActivityResponseRpcVO response = getActivityByActivityId(requestVO).getData();
        if (!integralActivityGoodsMapper.selectByActivityId(requestVO.getActivityId(), requestVO.getGoodsId()).isEmpty()) {
            response.setIntegralGoods(integralGoodsService.getGoodsById(requestVO.getGoodsId(), null));
        }
        return Result.success(response);
    }

    @PostMapping("/checkActivityPurchase")
    public Result<Boolean> checkActivityPurchase(@RequestBody ActivityRequestRpcVO requestVO) {
        String refused = refusal(requestVO);
        return refused == null ? Result.success(true) : Result.failure(refused);
    }

    /** Places the order of the activity's goods and records it against the activity. */
    @PostMapping("/createOrder")
    @Transactional(rollbackFor = Exception.class)
    public Result<IntegralOrders> createOrder(@RequestBody ActivityRequestRpcVO requestVO) {
        String refused = refusal(requestVO);
        if (refused != null) {
            return Result.failure(refused);
        }
        IntegralOrders orders;
        try {
            orders = integralOrdersService.confirm(requestVO.getIntegralOrders());
        } catch (MallCommonException e) {
            return Result.failure(e.getMessage());
        }
        IntegralActivityOrderRecordPO record = new IntegralActivityOrderRecordPO();
        BeanUtils.copyProperties(orders, record);
        record.setActivityId(requestVO.getActivityId());
        record.setGoodsId(orders.getGoodId());
        integralActivityOrderRecordMapper.insert(record);
        return Result.success(orders);
    }

    /** The activity with its exchange coupons, or with the one asked for. */
    @PostMapping("/queryActivities")
    public Result<IntegralActivityAddResponseVO> queryActivities(@RequestBody IntegralActivityRequestVO requestVO) {
        IntegralActivityPOWithBLOBs activity = integralActivityPOMapper.selectByPrimaryKey(requestVO.getActivityId());
        if (activity == null) {
            return Result.failure("活动不存在");
        }
        IntegralActivityAddResponseVO response = new IntegralActivityAddResponseVO();
        BeanUtils.copyProperties(activity, response);
        response.setActivityId(activity.getIntegralActivityId());
        response.setCoupons(integralActivityGoodsMapper.selectByActivityId(activity.getIntegralActivityId(), null).stream()
                .filter(goods -> IntegralActivityGoodsTypeEnum.CONPON.getCode().equals(goods.getGoodsType()))
                .filter(goods -> requestVO.getExchangeId() == null || requestVO.getExchangeId() == goods.getGoodsId().longValue())
                .map(goods -> {
                    IntegralActivityCouponDTO coupon = new IntegralActivityCouponDTO();
                    coupon.setExchangeId(goods.getGoodsId().longValue());
                    return coupon;
                }).collect(Collectors.toList()));
        return Result.success(response);
    }

    /** Why the order may not be placed in the activity (not in force, goods not in it, short stock), or null. */
    private String refusal(ActivityRequestRpcVO requestVO) {
        IntegralActivityPOWithBLOBs activity = integralActivityPOMapper.selectByPrimaryKey(requestVO.getActivityId());
        Date now = new Date();
        if (activity == null || !Boolean.TRUE.equals(activity.getValid()) || !Boolean.TRUE.equals(activity.getActivityStatus())
                || now.before(activity.getBeginTime()) || now.after(activity.getEndTime())) {
            return "活动未开始或已结束";
        }
        IntegralOrders orders = requestVO.getIntegralOrders();
        if (integralActivityGoodsMapper.selectByActivityId(requestVO.getActivityId(), orders.getGoodId()).isEmpty()) {
            return "商品不在活动中";
        }
        IntegralGoodsSku sku = integralGoodsService.getSkuStockBySkuNo(orders.getGoodSkuNo(), orders.getGoodId());
        return sku == null || sku.getStock() == null || sku.getStock() < orders.getSaleQuantity() ? "库存不足" : null;
    }

    private List<IntegralActivityPOWithBLOBs> inForce(Long sysBrandId) {
        Date now = new Date();
        IntegralActivityPOExample example = new IntegralActivityPOExample();
        example.createCriteria().andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true).andActivityStatusEqualTo(true)
                .andBeginTimeLessThanOrEqualTo(now).andEndTimeGreaterThanOrEqualTo(now);
        example.setOrderByClause("begin_time DESC");
        return integralActivityPOMapper.selectByExample(example);
    }
}
