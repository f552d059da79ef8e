package com.quatatec.appletservice.rpc;

import com.quatatec.appletservice.models.vo.vg.VGIntegralGoodsCostComputeVo;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Served by IntegralCostComputeServiceRpcImpl, which carries the request mappings.
 */
public interface IntegralCostComputeServiceRpc {

    ResponseData<Integer> computeIntegralCost(VGIntegralGoodsCostComputeVo vo);
}
