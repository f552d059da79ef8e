/*
 * Lombok data holder for a card id plus two nested forms. Each form holds a list of String field
 * ids.
 */
package com.quatatec.appletservice.models.bo;

import java.util.List;

import lombok.Data;

@Data
public class ActivateUserFromBO {
    /**
     * Field names keep their snake_case form, so Lombok accessors come out as getCard_id,
     * getRequired_form and so on.
     */
    private String card_id;

    private RequiredFormBean required_form;

    private OptionalFormBean optional_form;

    /**
     * Same shape as OptionalFormBean, but a distinct type, so one cannot be assigned to the other.
     */
    @Data
    public static class RequiredFormBean {
        private List<String> common_field_id_list;
    }

    @Data
    public static class OptionalFormBean {
        private List<String> common_field_id_list;
    }
}
