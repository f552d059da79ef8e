/*
 * Declares a Code lookup, a Code insert and the argument-free TRUNCATECODE operation.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Code;

public interface CodeMapper {

    Code queryByCodeNumber(Code code);

    void  addSendCode(Code code);

    void  TRUNCATECODE();
}
