// Stands in for the facade of the service-card (gift card) service (serviceCard), which can't be had.
package com.quatatec.serviceCard.models.dto.giftCard;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.Data;
import lombok.Getter;

@Data
public class ResGiftCardInfoDTO {
    // The service's fields, which no caller here names, pass through as they come.
    @JsonAnySetter
    @JSONField(unwrapped = true)
    @Getter(onMethod_ = @JsonAnyGetter)
    private Map<String, Object> otherFields = new LinkedHashMap<>();
}
