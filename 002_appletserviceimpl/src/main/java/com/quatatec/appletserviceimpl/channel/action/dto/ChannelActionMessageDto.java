/*
 * Carries one channel action message: action and trigger type codes, a member code, a source id
 * and five free-form extension strings. Both constructors are non-public, so instances are made
 * through the Lombok builder.
 */
package com.quatatec.appletserviceimpl.channel.action.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ChannelActionMessageDto {

    private Integer actionType;
    private Integer triggerType;
    private String memberCode;
    private Long sourceId;

    private String extend_1;
    private String extend_2;
    private String extend_3;
    private String extend_4;
    private String extend_5;
}
