package com.quatatec.appletservice.models.bo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.Getter;

@Data
public class CreateMembersCardBO {
    private Long sysBrandId;

    private CardBean card;

    @Data
    public static class CardBean {
        private MemberCardBean member_card;
        // WeChat's other fields, which no caller here names, pass through as they come.
        @JsonAnySetter
        @JSONField(unwrapped = true)
        @Getter(onMethod_ = @JsonAnyGetter)
        private Map<String, Object> otherFields = new LinkedHashMap<>();
    }

    @Data
    public static class MemberCardBean {
        private String background_pic_url;

        private BaseInfoBean base_info;
        // WeChat's other fields, which no caller here names, pass through as they come.
        @JsonAnySetter
        @JSONField(unwrapped = true)
        @Getter(onMethod_ = @JsonAnyGetter)
        private Map<String, Object> otherFields = new LinkedHashMap<>();
    }

    @Data
    public static class BaseInfoBean {
        private String logo_url;
        // WeChat's other fields, which no caller here names, pass through as they come.
        @JsonAnySetter
        @JSONField(unwrapped = true)
        @Getter(onMethod_ = @JsonAnyGetter)
        private Map<String, Object> otherFields = new LinkedHashMap<>();
    }
}
