package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class CreateMembersCardBO {
    private Long sysBrandId;

    private CardBean card;

    @Data
    public static class CardBean {
        private MemberCardBean member_card;
    }

    @Data
    public static class MemberCardBean {
        private String background_pic_url;

        private BaseInfoBean base_info;
    }

    @Data
    public static class BaseInfoBean {
        private String logo_url;
    }
}
