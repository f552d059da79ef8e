// Stand-in for the integral-mall service: the integral activities behind its Feign client (IntegralActivityRpcService).
package stubs.platform.mall;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.newmapper.IntegralActivityGoodsMapper;
import com.lanlania.fastboot.quatatec.newmapper.IntegralActivityPOMapper;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOExample;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectResponseVO;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Integral activities and their goods through 001_quatatec's IntegralActivityPOMapper and
 * IntegralActivityGoodsMapper. An activity is in force when it is valid, switched on and now lies
 * between its begin and end time.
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
    private IntegralGoodsService integralGoodsService;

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
        PageHelper.startPage(requestVO.getPageNum(), requestVO.getPageSize());
        response.setPageInfo(new PageInfo<>(integralGoodsService.getIntegralGoodsByIds(goodsIds)));
        return MallAnswers.data(response);
    }

    @PostMapping("/getActivityByActivityId")
    public Result<ActivityResponseRpcVO> getActivityByActivityId(@RequestBody ActivityRequestRpcVO requestVO) {
        ActivityResponseRpcVO response = new ActivityResponseRpcVO();
        response.setActiveActivity(integralActivityPOMapper.selectByPrimaryKey(requestVO.getActivityId()));
        return Result.success(response);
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
