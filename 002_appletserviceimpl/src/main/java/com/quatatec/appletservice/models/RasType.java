/*
 * Holds a name and value string pair. @Data gives it equals and hashCode based on both strings.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class RasType {
    private String rasTypeName;

    private String rasTypeValue;
}
