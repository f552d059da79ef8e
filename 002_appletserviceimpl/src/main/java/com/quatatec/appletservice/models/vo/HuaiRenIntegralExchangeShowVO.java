/*
 * Wraps a list of the members facade's MemberIntegralExchangeListResBO entries in one field.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.members.facade.models.bo.MemberIntegralExchangeListResBO;
import java.util.List;

import lombok.Data;

@Data
public class HuaiRenIntegralExchangeShowVO {
    private List<MemberIntegralExchangeListResBO> exchangeListVoList;
}
