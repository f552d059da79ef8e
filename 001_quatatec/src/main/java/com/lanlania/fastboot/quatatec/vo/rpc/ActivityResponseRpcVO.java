package com.lanlania.fastboot.quatatec.vo.rpc;

import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;

import lombok.Data;

import java.util.List;

/**
 * Reply of the integral activity service: the activity, its goods list or one goods detail.
 */
@Data
public class ActivityResponseRpcVO {

    private IntegralActivityPOWithBLOBs activeActivity;

    private List<ActivityRpcGoods> activityGoodsList;

    private IntegralGoods integralGoods;
}
