package com.lanlania.fastboot.quatatec.vo.rpc;

import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;

import lombok.Data;

/**
 * A subject activity with one page of its goods.
 */
@Data
public class ActivitySubjectResponseVO {

    private IntegralActivityPOWithBLOBs activeActivity;

    private PageInfo<IntegralGoods> pageInfo;
}
