/*
 * Holds only a Long id; @Data supplies its accessors, equality and toString.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class TMktActivityRegistration {
    private Long id;
}
