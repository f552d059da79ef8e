/*
 * Holds a BlackList entry: three Integer ids, a string date and an embedded User object.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class BlackList {
    private Integer blackListId;

    private Integer bkltId;

    private Integer userId;

    private String blackListDate;

    private User user;
}
