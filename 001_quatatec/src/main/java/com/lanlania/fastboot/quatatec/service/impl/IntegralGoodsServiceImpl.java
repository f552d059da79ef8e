/*
 * Reads integral goods and their SKUs and specifications through three tk.mybatis mappers. Every
 * goods read keeps only rows with shelf 1, and SKU reads keep only enabled ones.
 * getGoodsByClassifyId filters in memory the list that getGoods returns, and getHotGoodsNew pages
 * getHotGoods with PageHelper. getGoodsById and getSkuStockBySkuNo are the lookups
 * IntegralOrdersServiceImpl.confirm makes before it takes stock, so their filters decide what can
 * be ordered.
 */
package com.lanlania.fastboot.quatatec.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.bo.IntegralGoodsSearchBO;
import com.lanlania.fastboot.quatatec.dto.ActivityForGoodsDTO;
import com.lanlania.fastboot.quatatec.dto.integral.GoodSkuSpecDTO;
import com.lanlania.fastboot.quatatec.dto.integral.GoodsInfoDTO;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;
import com.lanlania.fastboot.quatatec.entity.IntegralSpec;
import com.lanlania.fastboot.quatatec.mapper.IntegralGoodsMapper;
import com.lanlania.fastboot.quatatec.mapper.IntegralGoodsSkuMapper;
import com.lanlania.fastboot.quatatec.mapper.IntegralSpecMapper;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.goods.IntrgralGoodsSkuLogVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Goods of the integral mall on their tables; the members that no served path calls are not
 * implemented.
 */
@Service
public class IntegralGoodsServiceImpl implements IntegralGoodsService {

    @Resource
    private IntegralGoodsMapper integralGoodsMapper;

    @Resource
    private IntegralGoodsSkuMapper integralGoodsSkuMapper;

    /**
     * getGoodsById queries it once per child spec id and once per new main spec.
     */
    @Resource
    private IntegralSpecMapper integralSpecMapper;

    /** The merchant's goods on the shelf, newest first. */
    @Override
    public List<IntegralGoods> getGoods(IntegralGoodsSearchBO searchBo) {
        // tk.mybatis select turns each non-null field of the probe into an equality, so a null
        // merchantId leaves only shelf = 1.
        IntegralGoods probe = new IntegralGoods();
        probe.setMerchantId(searchBo.getMerchantId());
        probe.setShelf(1);
        List<IntegralGoods> goods = integralGoodsMapper.select(probe);
        // The probe select has no ORDER BY, so the list is sorted here, highest id first.
        goods.sort((a, b) -> b.getId().compareTo(a.getId()));
        return goods;
    }

    /** Goods on the shelf with their enabled SKUs and each SKU's specifications; null otherwise. */
    @Override
    public IntegralGoods getGoodsById(Integer id, String storeCode) {
        IntegralGoods goods = integralGoodsMapper.selectByPrimaryKey(id);
        // Comparing through Integer.valueOf(1).equals treats a null shelf as off the shelf instead
        // of unboxing it.
        if (goods == null || !Integer.valueOf(1).equals(goods.getShelf())) {
            return null;
        }
        IntegralGoodsSku probe = new IntegralGoodsSku();
        probe.setGoodsId(id);
        probe.setEnabled(true);
        List<IntegralGoodsSku> skus = integralGoodsSkuMapper.select(probe);
        for (IntegralGoodsSku sku : skus) {
            // specIds lists the child specifications; each is grouped under its main one.
            Map<Integer, GoodSkuSpecDTO> details = new LinkedHashMap<>();
            // defaultString and split give no entries for a null or empty specIds, and split drops
            // empty tokens, so "3,,5" yields 3 and 5; a non-numeric entry throws
            // NumberFormatException.
            for (String specId : StringUtils.split(StringUtils.defaultString(sku.getSpecIds()), ',')) {
                IntegralSpec child = integralSpecMapper.selectByPrimaryKey(Integer.valueOf(specId.trim()));
                // A spec id with no row is skipped.
                if (child == null) {
                    continue;
                }
                // Children group by pid in first-seen order: with 11 and 12 under pid 1 and 21
                // under pid 2, specIds "11,21,12" gives main spec 1 with 11 and 12, then main spec
                // 2 with 21. A null pid makes the child its own main spec.
                GoodSkuSpecDTO detail = details.computeIfAbsent(child.getPid(), pid -> {
                    GoodSkuSpecDTO dto = new GoodSkuSpecDTO();
                    dto.setMainSpec(pid == null ? child : integralSpecMapper.selectByPrimaryKey(pid));
                    dto.setChilds(new ArrayList<>());
                    return dto;
                });
                detail.getChilds().add(child);
            }
            // Each SKU gets its own list, empty when no spec id resolved.
            sku.setGoodSkuSpecDetails(new ArrayList<>(details.values()));
        }
        goods.setSkus(skus);
        return goods;
    }

    /** The enabled SKU of the goods with that SKU number, or null. */
    @Override
    public IntegralGoodsSku getSkuStockBySkuNo(String skuSystemCode, Integer goodsId) {
        IntegralGoodsSku probe = new IntegralGoodsSku();
        probe.setGoodsId(goodsId);
        probe.setSkuNo(skuSystemCode);
        probe.setEnabled(true);
        // selectOne expects at most one match; MyBatis throws when several enabled SKUs share the
        // goods and number. The goods' shelf is not checked here; confirm calls getGoodsById
        // first.
        return integralGoodsSkuMapper.selectOne(probe);
    }

    @Override
    public ResponseData addGoods(IntegralGoods goods) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseData updateGoods(IntegralGoods goods) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteGoods(Integer id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IntegralGoods> getLowerGoods() {
        throw new UnsupportedOperationException();
    }

    /** The goods on the shelf among those ids, newest first. */
    @Override
    public List<IntegralGoods> getIntegralGoodsByIds(List<Integer> integralGoodsIds) {
        Example example = new Example(IntegralGoods.class);
        example.createCriteria().andIn("id", integralGoodsIds).andEqualTo("shelf", 1);
        // orderBy takes the entity property, which tk.mybatis maps to its column.
        example.orderBy("id").desc();
        // An empty id list answers a new empty list without querying.
        return integralGoodsIds.isEmpty() ? new ArrayList<>() : integralGoodsMapper.selectByExample(example);
    }

    /** The merchant's hot goods on the shelf, newest first. */
    @Override
    public List<IntegralGoods> getHotGoods(IntegralGoodsSearchBO searchBo) {
        Example example = new Example(IntegralGoods.class);
        example.createCriteria().andEqualTo("merchantId", searchBo.getMerchantId()).andEqualTo("shelf", 1).andEqualTo("hot", 1);
        example.orderBy("id").desc();
        return integralGoodsMapper.selectByExample(example);
    }

    /** The merchant's goods on the shelf that carry the classification among their classifyId list. */
    @Override
    public List<IntegralGoods> getGoodsByClassifyId(IntegralGoodsSearchBO searchBo) {
        List<IntegralGoods> goods = getGoods(searchBo);
        // Matching is exact on each comma-separated entry: "3,12" matches classifyId "12" but not
        // "1" or " 12". A null search classifyId removes every goods, as split yields no null
        // entries.
        goods.removeIf(g -> !ArrayUtils.contains(StringUtils.split(StringUtils.defaultString(g.getClassifyId()), ','), searchBo.getClassifyId()));
        return goods;
    }

    @Override
    public Integer getSkuStock(Integer goodsId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int upperOrlower(Integer id, Boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PageInfo getStockLog(IntrgralGoodsSkuLogVO vo) {
        throw new UnsupportedOperationException();
    }

    /** One page (pageIndex, pageSize) of the merchant's hot goods. */
    @Override
    public PageInfo<IntegralGoods> getHotGoodsNew(IntegralGoodsSearchBO searchBO) {
        // startPage binds to the next query on this thread, the select inside getHotGoods;
        // PageHelper counts pages from 1, so pageIndex 2 and pageSize 10 ask for rows 11 to 20.
        PageHelper.startPage(searchBO.getPageIndex(), searchBO.getPageSize());
        // PageInfo reads the total row count PageHelper attached to the returned list.
        return new PageInfo<>(getHotGoods(searchBO));
    }

    @Override
    public GoodsInfoDTO getGoodsClubInfoById(Integer id, String storeCode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<List<ActivityForGoodsDTO>> queryActivityByGoodsId(Integer id, Integer marketTypeCode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Integer> findGoodsIdListByActivityType(Integer activityId, Integer type) {
        throw new UnsupportedOperationException();
    }
}
