/*
 * Declares three operations on Amount records: add one, fetch one by user id, and update one.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Amount;

public interface AmountMapper {

        void addAmount(Amount amount);

        public Amount queryAmount(Integer userId);

        void  updAmount(Amount amount);
}
