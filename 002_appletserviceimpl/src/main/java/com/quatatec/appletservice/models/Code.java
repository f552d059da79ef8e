/*
 * Holds a codeNumber paired with a userPhoneNumber and a codeDate, all stored as strings.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Code {
    private String codeNumber;

    private String userPhoneNumber;

    private String codeDate;
}
