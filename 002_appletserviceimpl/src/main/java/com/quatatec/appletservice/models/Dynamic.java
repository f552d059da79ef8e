/*
 * Holds a Dynamic record: its content, picture, topic, date, state and read strings, Integer ids
 * and counts, and nested comment and SpotfaBulous lists. Lombok @Data generates the accessors,
 * equals, hashCode and toString over every field.
 */
package com.quatatec.appletservice.models;

import java.util.List;

import lombok.Data;

@Data
public class Dynamic {
    private String dynamicDistance;

    private User usert;

    private String spotfaBulousCode;

    private List<Comment> commentList;

    private List<SpotfaBulous> spotfaBulousList;

    private Integer spotfaBulousCount;

    private String dynamicSate;

    private String dynamicDate;

    private String dynamicRead;

    private Integer commentCoun;

    private Integer userId;

    private String dynamicPicture;

    private Integer dynamicId;

    private String dynamicContent;

    private String dynamicTopict;
}
