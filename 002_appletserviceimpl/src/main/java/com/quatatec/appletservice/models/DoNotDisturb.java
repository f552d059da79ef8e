/*
 * Pairs a userId with a doNotDisturbBeUserId. The equals method that @Data generates compares both
 * fields.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class DoNotDisturb {
    private Integer userId;

    private Integer doNotDisturbBeUserId;
}
