/*
 * Starts a Spring Boot service that registers with service discovery, calls other services through
 * Feign interfaces and a load-balanced RestTemplate, and reaches the database through MyBatis
 * mapper interfaces. The class-level annotations set all of this up before main starts the
 * context. The only state involved is the Spring beans they create.
 */
package com.quatatec.appletserviceimpl;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.client.RestTemplate;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Component scanning covers every com.quatatec package plus Hutool's Spring helper package, so
 * beans from those libraries are picked up. Spring Security's servlet auto-configuration is
 * excluded, so Boot installs no default security filter chain. Async runs through class-based
 * proxies. Feign clients are built only from the listed packages, so a remote interface in any
 * other package must be added to this list.
 */
@SpringBootApplication(scanBasePackages = {"com.quatatec","cn.hutool.extra.spring"} , exclude = {SecurityAutoConfiguration.class} )
@EnableDiscoveryClient
@EnableSwagger2
@EnableAsync(proxyTargetClass = true)
@EnableFeignClients(basePackages ={
                                "com.quatatec.centerstageservice.rpc",
                                "com.quatatec.members.facade.service.api",
                                "com.quatatec.members.facade.service.electcard",
                                "com.quatatec.members.facade.service.alipay.electcard",
                                "com.quatatec.mktcenterservice.rpc",
                                "com.quatatec.messagefacade.interfaces",
                                "com.quatatec.couponfacade.interfaces",
                                "com.quatatec.members.facade.service.ur",
                                "com.quatatec.wechatfacade.interfaces",
                                "com.quatatec.wechatenterprise.service.rpc",
                                "com.quatatec.members.facade.service.qywxapi",
                                "com.quatatec.fitmentservice.models.Rpc",
                                "com.quatatec.connectorservice.interfaces.rpc",
                                "com.quatatec.customized.facade.interfaces",
                                "com.quatatec.core.facade.interfaces",
                                "com.quatatec.serviceCard.interfaces",
                                "com.quatatec.base",
                                "com.quatatec.centercontrolservice.rpc",
                                "com.quatatec.alipayfacade.interfaces",
                                "com.quatatec.unifiedreg.rpc",
                                "com.quatatec.baseservice.oss",
                                "com.quatatec.members.facade.service.vg",
                                "com.lanlania.fastboot.quatatec.service.rpc",
                                "com.lanlania.fastboot.quatatec.service.seckill",
                                "com.quatatec.ajhfacade.rpc",
                                "com.quatatec.thirddock.service.rpc",
})
@MapperScan("com.quatatec.appletserviceimpl.mappers")
public class ControlAppletServiceImplApplication {

    // Because of @LoadBalanced, a URL given to this template may use a registered service name as
    // its host, and the client-side load balancer resolves that name to an instance.
    @LoadBalanced
    @Bean
    RestTemplate restTemplate(RestTemplateBuilder restTemplateBuilder) {
        return restTemplateBuilder.build();
    }

    public static void main(String[] args) {
        SpringApplication.run(ControlAppletServiceImplApplication.class, args);
    }
}
