// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.Data;
import lombok.Getter;

@Data
public class MemberExpireIntegralVo {
    // The service's fields, which no caller here names, pass through as they come.
    @JsonAnySetter
    @JSONField(unwrapped = true)
    @Getter(onMethod_ = @JsonAnyGetter)
    private Map<String, Object> otherFields = new LinkedHashMap<>();
}
