// Stands in for the facade of the service-card (gift card) service (serviceCard), which can't be had.
package com.quatatec.serviceCard.models.dto.giftCard;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class ResGiftCardListDTO {
    private String name;
    private String coverImg;
    private BigDecimal denomination;
    private BigDecimal sellPrice;
    private Date validDate;
    private String giftCardNo;
    private Long cardGiftDefinitionId;
}
