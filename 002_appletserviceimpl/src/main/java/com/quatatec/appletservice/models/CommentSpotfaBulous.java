/*
 * Pairs a userId with a commentId. The equals method that @Data generates compares both fields.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class CommentSpotfaBulous {
    private Integer userId;

    private Integer commentId;
}
