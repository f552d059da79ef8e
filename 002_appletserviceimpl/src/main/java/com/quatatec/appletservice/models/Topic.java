/*
 * Lombok data holder with a name, an id and an Integer count.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Topic {
    private Integer topicCount;

    private String topicName;

    private Integer topicId;
}
