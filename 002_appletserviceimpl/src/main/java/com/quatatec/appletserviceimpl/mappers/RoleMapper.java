/*
 * Declares an empty interface; it defines no operations.
 */
package com.quatatec.appletserviceimpl.mappers;

public interface RoleMapper {

}
