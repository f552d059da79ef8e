/*
 * Declares add, fetch-by-user-id and update operations on a CircleCoin record.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.CircleCoin;

public interface CircleCoinMapper {

        void addCircleCoin(CircleCoin circleCoin);

        CircleCoin queryCircleCoin(Integer userId);

        void updCircleCoin(CircleCoin circleCoin);
}
