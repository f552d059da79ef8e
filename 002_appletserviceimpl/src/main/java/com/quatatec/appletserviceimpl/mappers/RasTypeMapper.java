/*
 * Declares one lookup returning a RasType for a type-name String.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.RasType;

public interface RasTypeMapper {

        RasType queryRasType(String rasTypeName);
}
