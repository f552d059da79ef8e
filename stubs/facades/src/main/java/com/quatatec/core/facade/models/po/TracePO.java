// Stands in for the facade of the core trace service (core), which can't be had.
package com.quatatec.core.facade.models.po;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.Data;
import lombok.Getter;

@Data
public class TracePO {
    private Long brandId;
    private Date createDate;
    private Long sysCompanyId;
    private Long traceId;
    private String traceValue;

    // The service's other fields, which no caller here names, pass through as they come.
    @JsonAnySetter
    @JSONField(unwrapped = true)
    @Getter(onMethod_ = @JsonAnyGetter)
    private Map<String, Object> otherFields = new LinkedHashMap<>();
}
