/*
 * Holds a Comment's ids, string date and two Integer commentSpotfaBulous fields, plus an embedded
 * User. Every field is boxed and defaults to null.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Comment {
    private User user;

    private Integer commentSpotfaBulous;

    private Integer commentSpotfaBulousCode;

    private String commentDate;

    private Integer userId;

    private Integer commentId;

    private Integer dynamicId;
}
