/*
 * Pairs one key/value system config entry with a list of marketing center popup responses, so both
 * travel in one reply.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.mktcenterservice.models.vo.MktPopupResponseVO;
import java.util.List;

import lombok.Data;

@Data
public class MktPopupAdvertisementInfoVO {
    private SysConfigsInfoVO sysConfigsVO;

    private List<MktPopupResponseVO> mktPopupInfoVOList;
}
