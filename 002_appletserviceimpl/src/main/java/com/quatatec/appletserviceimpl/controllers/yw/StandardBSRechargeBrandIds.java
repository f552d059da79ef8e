/*
 * Registers a Spring bean that binds the list property under the baisonrechargeids prefix into
 * brandList, with accessors generated by Lombok.
 */
package com.quatatec.appletserviceimpl.controllers.yw;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "baisonrechargeids")
@Data
public class StandardBSRechargeBrandIds {
    private List<Long> brandList;
}
