/*
 * Declares listing Imprint records by user id and adding one.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Imprint;

import java.util.List;

public interface ImprintMapper {

    List<Imprint> queryImprint(Integer userId);

    void addImprint(Imprint imprint);
}
