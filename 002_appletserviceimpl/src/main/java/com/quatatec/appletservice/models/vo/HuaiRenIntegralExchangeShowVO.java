package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class HuaiRenIntegralExchangeShowVO {
}
