/*
 * Adds no fields to MktConvertCouponRecordPo; callSuper = true keeps equals and hashCode based on
 * the inherited id.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MktConvertCouponRecordPoWithBLOBs extends MktConvertCouponRecordPo {
}
