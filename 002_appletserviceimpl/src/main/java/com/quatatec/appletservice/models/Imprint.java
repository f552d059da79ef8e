/*
 * Holds an imprintContent string with its Integer userId.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Imprint {
    private String imprintContent;

    private Integer userId;
}
