/*
 * Holds a visitor entry: dataVisitorId, userId, dvtId, a string date and an embedded User.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class DataVisitor {
    private Integer dataVisitorId;

    private Integer userId;

    private String dataVisitorDate;

    private User user;

    private Integer dvtId;
}
