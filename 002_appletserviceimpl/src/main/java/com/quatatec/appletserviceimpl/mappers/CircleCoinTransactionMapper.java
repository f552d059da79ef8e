/*
 * Declares an insert and a per-user list of CircleCoinTransaction rows. It also declares two
 * per-user queries that return a boxed Integer.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.CircleCoinTransaction;

import java.util.List;

public interface CircleCoinTransactionMapper {

        void   addCircleCoinTransaction(CircleCoinTransaction circleCoinTransaction);


        List<CircleCoinTransaction>   queryCircleCoinTransaction(Integer userId);


        Integer  queryCircleRechargeAmount(Integer userId);

        Integer  queryCircleExpenditureAmount(Integer userId);



}
