package com.lanlania.fastboot.quatatec.entity;

import lombok.Data;

@Data
public class IntegralRefundOrder {
}
