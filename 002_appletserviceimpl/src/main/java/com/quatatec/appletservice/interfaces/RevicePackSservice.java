/*
 * Declares operations on RevicePack entries that use a string id: batch and single inserts, two
 * list queries, and a status update. The status update returns an int to the caller, while both
 * inserts return nothing.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.RevicePack;

import java.util.List;

public interface RevicePackSservice {

    void addrevicePacks(List<RevicePack> revicePacks);

    List<RevicePack> queryRestOfRedPack(String id);

    int updateRestOfRedPack(String id, Integer status);

    List<RevicePack> queryAllRedPack(String id);

    void addrevicePack(RevicePack revicePack);
}
