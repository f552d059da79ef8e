/*
 * Extends the seckill activity RPC response with a store view object, held in a field with a plain
 * getter and setter. toString prints only that added field and none of the inherited ones.
 */
package com.quatatec.appletserviceimpl.impl.seckill;

import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityResponseRpcVO;

public class SeckillActivityResponseVO extends SeckillActivityResponseRpcVO {

    private static final long serialVersionUID = 332942101348708156L;

    private ShopStoreVo shopStoreVo;

    public void setShopStoreVo(ShopStoreVo shopStoreVo) {
        this.shopStoreVo = shopStoreVo;
    }

    public ShopStoreVo getShopStoreVo() {
        return shopStoreVo;
    }

    @Override
    public String toString() {
        return "SeckillActivityResponseVO(shopStoreVo=" + this.getShopStoreVo() + ")";
    }
}
