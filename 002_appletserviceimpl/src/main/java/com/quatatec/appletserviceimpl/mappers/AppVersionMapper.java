/*
 * Declares a single lookup that maps an app id to an Integer result.
 */
package com.quatatec.appletserviceimpl.mappers;

public interface AppVersionMapper {
    Integer getMaxVersion(Integer appId);
}
