/*
 * Three exchange calls share brand and company ids: query for a member, exchangeDetail for a given
 * exchangeCounts, and confirmExchange, which takes both the member and the count. All return raw
 * ResponseData.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;

public interface IntegralExchangeService {

    ResponseData query(Long sysBrandId, Long sysCompanyId, String memberCode);

    ResponseData exchangeDetail(Integer exchangeCounts, Long sysBrandId, Long sysCompanyId);

    ResponseData confirmExchange(String memberCode, Long sysCompanyId, Long sysBrandId, Integer exchangeCounts);
}
