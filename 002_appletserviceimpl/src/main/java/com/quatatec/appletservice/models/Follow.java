/*
 * Holds a Follow link with Integer followId, userId and fwId, plus the fwSig, followName, fansName
 * and followGuanXi strings.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Follow {
    private Integer followId;

    private Integer userId;

    private String fwSig;

    private String followName;

    private String fansName;

    private String followGuanXi;

    private Integer fwId;
}
