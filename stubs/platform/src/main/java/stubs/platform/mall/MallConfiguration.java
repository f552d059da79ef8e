// Stand-in for the integral-mall service: its own code (001_quatatec's mappers and service impls) at work on its tables.
package stubs.platform.mall;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

/** Scans 001_quatatec's service impls and mappers; mall-schema.sql and their SQL are set in platform.yml. */
@Configuration
@ComponentScan("com.lanlania.fastboot.quatatec.service.impl")
@MapperScan(basePackages = {"com.lanlania.fastboot.quatatec.mapper", "com.lanlania.fastboot.quatatec.newmapper"})
public class MallConfiguration {
}
