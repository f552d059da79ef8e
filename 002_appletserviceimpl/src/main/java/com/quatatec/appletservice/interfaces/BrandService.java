/*
 * Brand lookups: getExcludeMasterCardBrandList wraps a company's brand list in ResponseData, while
 * getBrandById returns the SysBrandPo directly, unwrapped.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface BrandService {

    ResponseData<List<SysBrandPo>> getExcludeMasterCardBrandList(Long sysCompanyId);

    SysBrandPo getBrandById(Long sysBrandId);
}
