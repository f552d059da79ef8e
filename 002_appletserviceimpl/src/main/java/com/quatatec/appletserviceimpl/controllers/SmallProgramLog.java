/*
 * Receives log text posted by a front end at /smallProgramLog/printLog and writes it into the
 * server log at error level.
 */
package com.quatatec.appletserviceimpl.controllers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/smallProgramLog")
public class SmallProgramLog {
    public static final Logger logger = LoggerFactory.getLogger(SmallProgramLog.class);

    @PostMapping("/printLog")
    public void printLog(String logs) {
        // With no annotation, logs binds from the request parameter of that name; if that
        // parameter is absent, it is null.
        logger.error("会员中心小程序前端log:{}", logs);
    }
}
