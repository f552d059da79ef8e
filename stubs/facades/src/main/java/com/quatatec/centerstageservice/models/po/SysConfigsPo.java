// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysConfigsPo {
    private String configDesc;
    private String configKey;
    private String configValue;
}
