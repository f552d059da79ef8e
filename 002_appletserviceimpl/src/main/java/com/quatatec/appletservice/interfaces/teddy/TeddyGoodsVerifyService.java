/*
 * Declares verify, which takes a code and a verifyCode and returns a CusTeddyGoodsVo, and detail,
 * which returns a TeddyGoodsDetailVo for one code.
 */
package com.quatatec.appletservice.interfaces.teddy;

import com.quatatec.appletservice.models.vo.TeddyGoodsDetailVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface TeddyGoodsVerifyService {

    ResponseData<CusTeddyGoodsVo> verify(String code, String verifyCode);

    ResponseData<TeddyGoodsDetailVo> detail(String code);
}
