/*
 * Holds notDynamicFwId and userId as strings, plus an Integer notDynamicId.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class NotDynamic {
    private String notDynamicFwId;

    private String userId;

    private Integer notDynamicId;
}
