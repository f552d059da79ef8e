/*
 * Lombok data holder tying a nested User to three Integer ids and a String.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class SpotfaBulous {
    private User user;

    private Integer dynamicId;

    private Integer userId;

    private String spotfaBulousSig;

    private Integer spotfaBulousId;
}
