package com.lanlania.fastboot.quatatec.po;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * An integral activity as the activity service returns it, text columns included.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class IntegralActivityPOWithBLOBs extends IntegralActivityPO {
}
