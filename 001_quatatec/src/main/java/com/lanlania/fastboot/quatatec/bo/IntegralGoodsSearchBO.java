package com.lanlania.fastboot.quatatec.bo;

import lombok.Data;

@Data
public class IntegralGoodsSearchBO {
}
