// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.bo;

import lombok.Data;

@Data
public class AppletFunctionBO {
    private String functionCode;
    private String functionUrl;
    private Integer type;
}
