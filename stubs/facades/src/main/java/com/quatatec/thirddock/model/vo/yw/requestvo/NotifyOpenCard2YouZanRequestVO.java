// Stands in for the facade of the third-party dock service (thirddock), which can't be had.
package com.quatatec.thirddock.model.vo.yw.requestvo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NotifyOpenCard2YouZanRequestVO {
    private Short gender;
    private String birthday;
    private String unionId;
    private String mobile;
    private Long sysBrandId;
    private String name;
    private String serviceStoreId;
    private String serviceStoreCode;
    private String serviceGuideId;
    private String serviceGuideCode;
}
