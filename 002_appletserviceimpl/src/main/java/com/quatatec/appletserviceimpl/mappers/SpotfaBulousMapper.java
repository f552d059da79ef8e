/*
 * Declares list, add, delete and single-lookup operations for SpotfaBulous records; list and
 * delete are keyed by a dynamic id.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.SpotfaBulous;

import java.util.List;

public interface SpotfaBulousMapper {

        List<SpotfaBulous> querySpotfaBulous(Integer dynamicId);

        void addSpotfaBulous(SpotfaBulous spotfaBulous);

        void delDynamic(Integer dynamicId);

        SpotfaBulous queryOneSpotfaBulous(SpotfaBulous spotfaBulous);

}
