/*
 * Request body for the bulk distributor-name lookup, carrying the member codes to resolve; Lombok
 * generates its accessors.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MemberCodesReqDto implements Serializable {

    private static final long serialVersionUID = -117262214288364093L;

    private List<String> memberCodes;
}
