package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class SendMessageControllerTest extends JobTestBase {

    /** A follow notice from a signed-in member is pushed to the followed user's alias, and JPush's answer is what the service reports; without a session nothing is pushed. */
    @Test
    void followNoticeIsPushed(CapturedOutput output) throws Exception {
        mvc.perform(post("/sendMessage").param("alias", "M10001").param("nickname", "walker"));
        assertThat(output.getOut()).doesNotContain("Got result - ");
        mvc.perform(asMember("M10002", post("/sendMessage")).param("alias", "M10001").param("nickname", "walker"));
        assertThat(output.getOut()).containsPattern("Got result - .*\"msg_id\":\\d+");
    }
}
