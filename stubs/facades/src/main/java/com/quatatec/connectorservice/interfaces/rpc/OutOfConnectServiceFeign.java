// Stands in for the facade of the connector service (connectorservice), which can't be had: its Feign client.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetHealthRequestVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetHealthResponseVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStocksRequestVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStocksResponseVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStorageNumRequestVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStorageNumResponseVO;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "connector-service", contextId = "outOfConnectServiceFeign", path = "/outOfConnectServiceFeign")
public interface OutOfConnectServiceFeign {

    @PostMapping("/getHealth")
    Result<HuaiRenGetHealthResponseVO> getHealth(@RequestBody HuaiRenGetHealthRequestVO huaiRenGetHealthRequestVO);

    @PostMapping("/getStocks")
    Result<List<HuaiRenGetStocksResponseVO.HuaiRenStockChildVO>> getStocks(@RequestBody HuaiRenGetStocksRequestVO huaiRenGetStocksRequestVO);

    @PostMapping("/getStorageNum")
    Result<List<HuaiRenGetStorageNumResponseVO>> getStorageNum(@RequestBody HuaiRenGetStorageNumRequestVO huaiRenGetStorageNumRequestVO);
}
