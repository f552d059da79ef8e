// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.card.response;

import lombok.Data;

@Data
public class IntegralChangeResponseModel {
    private Integer code;
    private String message;
}
