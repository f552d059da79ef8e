/*
 * Declares inserts, lookups, paged lists, sums and a delete for CashTransactionRecord rows. Paged
 * queries take start and end integers named through MyBatis @Param, so the mapped statements refer
 * to them by those names. Single-argument methods pass the value or object directly. Some queries
 * take the user id as a double and others as an Integer, so callers must pass the type each
 * signature asks for.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.CashTransactionRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CashTransactionRecordMapper {

        void addCashTransactionRecord(CashTransactionRecord cashTransactionRecord);

        List<CashTransactionRecord> queryCashTransactionRecord (CashTransactionRecord cashTransactionRecord);

        List<CashTransactionRecord> queryCashTransactionRecordCount();

        List<CashTransactionRecord> queryByCashTransactionRecordTyep();

        List<CashTransactionRecord> queryRecordsOfConsumption(
                @Param("start") Integer start,
                @Param("end") Integer end
        );


        int queryCountCashTransactionRecord();

        List<CashTransactionRecord> queryByCashTransactionRecordUserId(double userId);

        List<CashTransactionRecord>queryListFastOne(CashTransactionRecord cashTransactionRecord);

        /**
         * Adds a transaction-type String as a third named value alongside the start and end
         * bounds.
         */
        List<CashTransactionRecord> queryPresentRecord(
                @Param("start") Integer start,
                @Param("end") Integer end,
                @Param("cashTransactionRecordType") String cashTransactionRecordType
                );

       List<CashTransactionRecord> queryByPresentRecordUserId(CashTransactionRecord cashTransactionRecord);

       int queryByPresentRecord();


       /**
        * Returns a primitive double and takes the user id as a double, unlike the Integer-keyed
        * list queries below.
        */
       double queryRechargeAmount(double userId);

       double queryExpenditureAmount(double userId);


       List<CashTransactionRecord> queryUserIdListCount(Integer userId);


       List<CashTransactionRecord> queryUserIdListCountTwo(Integer userId);


       List<CashTransactionRecord> queryManagementConsumption(
               @Param("start") Integer start,
               @Param("end") Integer end
       );


      CashTransactionRecord queryManageCashTransactionRecord(CashTransactionRecord cashTransactionRecord);


      /**
       * Paged list that binds a user id by name in addition to the start and end bounds.
       */
      List<CashTransactionRecord> queryManagementPutForward(
              @Param("start") Integer start,
              @Param("end") Integer end,
              @Param("userId") Integer userId
      );


      void  delCasHtransaMangerId(Integer mangerId);

      CashTransactionRecord quyerCashTransactionRecordOrde(String orderId);


}
