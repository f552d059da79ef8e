/*
 * Declares the contract for integral-store goods: creating and updating IntegralGoods with a
 * ResponseData reply, listing goods from an IntegralGoodsSearchBO filter, reading SKU stock and
 * stock logs, switching a goods item with a Boolean flag, and finding activities tied to goods.
 * Callers depend only on these signatures, and implementations supply the behaviour.
 */
package com.lanlania.fastboot.quatatec.service;

import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.bo.IntegralGoodsSearchBO;
import com.lanlania.fastboot.quatatec.dto.ActivityForGoodsDTO;
import com.lanlania.fastboot.quatatec.dto.integral.GoodsInfoDTO;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.goods.IntrgralGoodsSkuLogVO;

import java.util.List;

public interface IntegralGoodsService {

	ResponseData addGoods(IntegralGoods goods);

	ResponseData updateGoods(IntegralGoods goods);

	List<IntegralGoods> getGoods(IntegralGoodsSearchBO searchBo);

	/**
	 * Takes a storeCode alongside the id, so an implementation receives both values when it
	 * resolves one goods record.
	 */
	IntegralGoods getGoodsById(Integer id,String storeCode);

	void deleteGoods(Integer id);

	List<IntegralGoods> getLowerGoods();

	List<IntegralGoods> getIntegralGoodsByIds(List<Integer> integralGoodsIds);

	List<IntegralGoods> getHotGoods(IntegralGoodsSearchBO searchBo);

	List<IntegralGoods> getGoodsByClassifyId(IntegralGoodsSearchBO searchBo);

	/**
	 * Returns one Integer for a whole goods id, whereas getSkuStockBySkuNo narrows the lookup to a
	 * single SKU by its system code within that goods.
	 */
	Integer getSkuStock(Integer goodsId);

	IntegralGoodsSku getSkuStockBySkuNo(String skuSystemCode, Integer goodsId);

	int upperOrlower(Integer id,  Boolean flag);

	/**
	 * Returns a raw PageInfo, so this contract does not fix the element type of the stock-log
	 * page.
	 */
	PageInfo getStockLog(IntrgralGoodsSkuLogVO vo);

	/**
	 * Unlike getHotGoods, which returns a plain List, this returns a typed PageInfo that carries
	 * paging data with the goods.
	 */
	PageInfo<IntegralGoods> getHotGoodsNew(IntegralGoodsSearchBO searchBO);

	GoodsInfoDTO getGoodsClubInfoById(Integer id,String storeCode);

	/**
	 * @Description: 查询商品所参与的活动
	 * @param id   goodsId
	 * @param marketTypeCode
	 * @return     List<ActivityForGoodsDTO>
	 */
	Result<List<ActivityForGoodsDTO>> queryActivityByGoodsId(Integer id,Integer marketTypeCode);

	/**
	 * @Description: 根据活动获取商品
	 * @param activityId ,type
	 * @return     List<Integer>
	 */
	List<Integer> findGoodsIdListByActivityType(Integer activityId,Integer type);
}
