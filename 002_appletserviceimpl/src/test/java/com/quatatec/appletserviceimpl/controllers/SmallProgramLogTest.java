/*
 * Posts a log line as the applet would and checks, through captured console output, that the
 * service writes it after its fixed prefix.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * OutputCaptureExtension supplies the CapturedOutput parameter, which holds what was printed to
 * stdout and stderr during the test.
 */
@ExtendWith(OutputCaptureExtension.class)
class SmallProgramLogTest extends JobTestBase {

    /** The applet's own log line is written to the service's log. */
    @Test
    void appletsLogLineIsLogged(CapturedOutput output) throws Exception {
        // The nanoTime suffix makes the line unique, so output from any other test cannot satisfy
        // the check.
        String line = "page crashed " + System.nanoTime();
        assertThat(mvc.perform(post("/smallProgramLog/printLog").param("logs", line)).andReturn().getResponse().getStatus()).isEqualTo(200);
        assertThat(output).contains("会员中心小程序前端log:" + line);
    }
}
