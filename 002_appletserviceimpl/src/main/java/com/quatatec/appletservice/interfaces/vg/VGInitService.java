/*
 * Declares one void call that takes a Long company id, a Long brand id and a session id string
 * together.
 */
package com.quatatec.appletservice.interfaces.vg;

public interface VGInitService {

    void initChildBrandQuatatecSessionId(Long sysCompanyId, Long sysBrandId, String quatatecSessionId);
}
