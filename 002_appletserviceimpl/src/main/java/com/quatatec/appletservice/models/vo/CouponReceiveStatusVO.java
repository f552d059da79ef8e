package com.quatatec.appletservice.models.vo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.Data;
import lombok.Getter;

@Data
public class CouponReceiveStatusVO {
    // The coupon service's fields, copied as they come onto its ReceiveCouponStatusVO.
    @JsonAnySetter
    @Getter(onMethod_ = @JsonAnyGetter)
    private Map<String, Object> otherFields = new LinkedHashMap<>();
}
