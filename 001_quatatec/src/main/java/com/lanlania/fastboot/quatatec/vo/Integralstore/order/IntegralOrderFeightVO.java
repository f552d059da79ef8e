package com.lanlania.fastboot.quatatec.vo.Integralstore.order;

import lombok.Data;

@Data
public class IntegralOrderFeightVO {
}
