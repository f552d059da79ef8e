/*
 * Exposes a POST endpoint that forwards a brand cost-share request to the mall service over HTTP
 * and converts its JSON answer into ResponseData<Integer>. The request's company id, month
 * interval and six cost percentages are copied into a fresh JSON body. The reply's code then
 * decides between SUCCESS carrying its integer data and FAILED carrying the reply's msg.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.models.vo.vg.VGIntegralGoodsCostComputeVo;
import com.quatatec.appletservice.rpc.IntegralCostComputeServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RefreshScope
@RequestMapping("/integralCostComputeServiceRpc")
public class IntegralCostComputeServiceRpcImpl implements IntegralCostComputeServiceRpc {
    private static final Logger log = LoggerFactory.getLogger(IntegralCostComputeServiceRpcImpl.class);
    private static final String INTEGRAL_GOODS_COST_COMPUTE = "api/integralCost/VGGoodsCompute";

    /**
     * Joined directly in front of a path that has no leading slash, so the configured value must
     * end with "/".
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    /**
     * vg 品牌计算商品积分成本接口
     * @return
     */
    @PostMapping("computeIntegralCost")
    public ResponseData<Integer> computeIntegralCost(@RequestBody VGIntegralGoodsCostComputeVo vo) {
        log.info("IntegralCostComputeServiceRpcImpl#computeIntegralCost#vo:{}",JSON.toJSONString(vo));
        ResponseData<Integer> responseData = new ResponseData<>();
        // Starts as SUCCESS; each failure branch overwrites the code and message before returning
        // early.
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        // Null getters in vo become null entries, which fastjson leaves out of the serialized body
        // by default.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sysCompanyId", vo.getSysCompanyId());
        jsonObject.put("computeMonthInterval", vo.getComputeMonthInterval());
        jsonObject.put("mallCostPercent", vo.getMallCostPercent());
        jsonObject.put("ttCostPercent",vo.getTtCostPercent());
        jsonObject.put("tnCostPercent",vo.getTnCostPercent());
        jsonObject.put("tzCostPercent",vo.getTzCostPercent());
        jsonObject.put("vgCostPercent",vo.getVgCostPercent());
        jsonObject.put("yjCostPercent",vo.getYjCostPercent());
        log.info("IntegralCostComputeServiceRpcImpl#computeIntegralCost#param:{}",JSON.toJSONString(jsonObject));
        try {
            // The mall answers code "0" with the computed data, or another code with its msg.
            String response = HttpUtil.post(DOMAINNAME+ INTEGRAL_GOODS_COST_COMPUTE, jsonObject.toJSONString(), map);
            log.info("IntegralCostComputeServiceRpcImpl#computeIntegralCost#response:{}",JSON.toJSONString(response));
            JSONObject result = JSON.parseObject(response);
            // getString also turns a numeric 0 into "0", so either form counts as success. An
            // empty or null body makes parseObject return null and lands here with the generic
            // FAILED message.
            if (result == null || !"0".equals(result.getString("code"))) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(result == null ? SysResponseEnum.FAILED.getMessage() : result.getString("msg"));
                return responseData;
            }
            // If the reply has no data, the response stays SUCCESS with null data.
            responseData.setData(result.getInteger("data"));
        } catch (IOException e) {
            // Of the exceptions, only IOException becomes FAILED with its message. Runtime exceptions
            // from the call or from reading its answer propagate out of the endpoint.
            log.info("IntegralCostComputeServiceRpcImpl#computeIntegralCost#IOException:{}",e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            return responseData;
        }
        return responseData;
    }
}
