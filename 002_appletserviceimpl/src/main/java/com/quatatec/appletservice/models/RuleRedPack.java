/*
 * Holds a RuleRedPack: a String id and groupId, Integer money and userId, and a userName.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class RuleRedPack {
    private String id;

    private Integer money;

    private Integer userId;

    private String userName;

    private String groupId;
}
