/*
 * Declares add, lookup by record and delete-by-id operations for NotDynamic records.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.NotDynamic;

public interface NotDynamicMapper {

           void addNotDynamic(NotDynamic notDynamic);

          NotDynamic queryNotDynamic(NotDynamic notDynamic);

          void delNotDynamicId(Integer notDynamicId);
}
