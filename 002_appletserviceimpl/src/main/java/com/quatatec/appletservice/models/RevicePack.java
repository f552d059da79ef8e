/*
 * Holds one RevicePack entry: a String id, plus Integer flag, money, ruleUserId, packId and
 * userId.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class RevicePack {
    private Integer flag;

    private String id;

    private Integer money;

    private Integer ruleUserId;

    private Integer packId;

    private Integer userId;
}
