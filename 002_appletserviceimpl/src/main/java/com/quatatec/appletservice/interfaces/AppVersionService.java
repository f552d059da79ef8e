/*
 * Declares no methods, so implementing it imposes no obligations.
 */
package com.quatatec.appletservice.interfaces;

public interface AppVersionService {
}
