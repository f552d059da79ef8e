/*
 * Adds a paramId to the core facade's TraceRecordVo; equality and hash code also cover the
 * inherited fields.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.core.facade.models.vo.TraceRecordVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TraceRecordMiniVo extends TraceRecordVo {
    private Long paramId;
}
