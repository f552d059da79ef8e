// Stands in for the facade of the Baison base service (baisonBase), which can't be had.
package com.quatatec.baisonBase.facade.models.yw;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.Getter;

@Data
public class YwRechargeCardInfoResponseVo {
    private String styleUrl;
    // The service's other fields, which no caller here names, pass through as they come.
    @JsonAnySetter
    @JSONField(unwrapped = true)
    @Getter(onMethod_ = @JsonAnyGetter)
    private Map<String, Object> otherFields = new LinkedHashMap<>();
}
