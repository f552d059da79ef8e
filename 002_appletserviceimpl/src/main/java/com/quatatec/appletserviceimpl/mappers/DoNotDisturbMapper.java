/*
 * Declares add, lookup and delete operations, each taking a whole DoNotDisturb record.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.DoNotDisturb;

public interface DoNotDisturbMapper {

       void  addDoNotDisturb(DoNotDisturb doNotDisturb);

       DoNotDisturb queryDoNotDisturb(DoNotDisturb doNotDisturb);

       void delDoNotDisturbId(DoNotDisturb doNotDisturb);
}
