/*
 * Holds a memberCountId with its Integer memberCountNumber.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class MemberCount {
    private Integer memberCountId;

    private Integer memberCountNumber;
}
