package com.lanlania.fastboot.quatatec.enums.integral;

/**
 * Channel through which the cash part of an integral order is paid.
 */
public enum IntegralCashPayChannelEnum {
}
