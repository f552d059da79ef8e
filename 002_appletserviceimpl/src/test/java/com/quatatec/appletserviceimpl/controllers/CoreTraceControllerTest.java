/*
 * Checks the trace endpoints: a QR code parameter resolves to a trace id and its trace, and traces
 * are saved for a mini program visit, for a plain record and for a new trace. A guide's sign-in
 * code is also turned into a trace for the brand of an app id. Answers come from records saved
 * under QRCodeServiceFeign, CoreTraceFeign, WxPublicServiceFeign and SystemServiceRpc with
 * STAND_IN, and saved traces are read back from CoreTraceFeign.
 */
package com.quatatec.appletserviceimpl.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletserviceimpl.JobTestBase;
import org.junit.jupiter.api.Test;

class CoreTraceControllerTest extends JobTestBase {

    /** A scanned code's parameter leads to its trace; the applet saves a visit under that trace, and plain records and traces pass on. */
    @Test
    void scannedCodeLeadsToItsTrace() throws Exception {
        long paramId = System.nanoTime();
        // The parameter text is paramId+1 written as a number, and it is the trace id looked up
        // next.
        STAND_IN.save("QRCodeServiceFeign.queryParam", Map.of("paramId", paramId, "param", String.valueOf(paramId + 1)));
        STAND_IN.save("CoreTraceFeign.selectByTraceId", Map.of("traceId", paramId + 1, "traceValue", "{\"storeId\":\"5001\"}"));
        assertThat(getJson("/coreTrace/getTraceByParamId", "paramId", String.valueOf(paramId)).getJSONObject("data")).containsEntry("traceValue", "{\"storeId\":\"5001\"}");
        // A parameter id that is not a number gives no data.
        assertThat(getJson("/coreTrace/getTraceByParamId", "paramId", "not-a-number").get("data")).isNull();

        // With only a company id the save is refused with the missing-parameter-id message.
        assertThat(postJson("/coreTrace/saveTraceRecordByMini", Map.of("sysCompanyId", paramId)).getString("message")).isEqualTo("微信参数id不能为空");
        postJson("/coreTrace/saveTraceRecordByMini", Map.of("sysCompanyId", paramId, "unionId", "U" + paramId, "paramId", paramId));
        // The saved record carries trace id paramId+1, reached through the parameter and not sent
        // by the caller.
        assertThat(STAND_IN.find("CoreTraceFeign", Map.of("unionId", "U" + paramId)).stream().filter(t -> t.containsKey("unionId")))
                .singleElement().satisfies(t -> assertThat(t).containsEntry("traceId", paramId + 1));
        postJson("/coreTrace/saveTraceRecord", Map.of("unionId", "V" + paramId, "traceId", 9, "sysCompanyId", paramId));
        postJson("/coreTrace/insertTrace", Map.of("traceValue", "W" + paramId, "brandId", paramId, "sysCompanyId", paramId));
        assertThat(STAND_IN.find("CoreTraceFeign", Map.of("unionId", "V" + paramId)).stream().filter(t -> t.containsKey("unionId"))).hasSize(1);
        assertThat(STAND_IN.find("CoreTraceFeign", Map.of("traceValue", "W" + paramId)).stream().filter(t -> t.containsKey("traceValue"))).hasSize(1);
    }

    /** A guide's sign-in code names the guide and store; a trace of the guide's friend invitation is saved for the app's brand. */
    @Test
    void guidesCodeIsTracedForTheAppsBrand() throws Exception {
        long company = System.nanoTime();
        String code = "guide-" + company;
        STAND_IN.save("WxPublicServiceFeign", Map.of("appId", "wx-" + code, "sysBrandId", company + 1, "sysCompanyId", company));
        // The code maps to staff 71 and store 5001, which come back as guideId and storeId in the
        // trace.
        STAND_IN.save("SystemServiceRpc", Map.of("code", code, "type", "member", "sysCompanyId", company, "sysBrandId", company + 1, "sysStaffId", 71, "sysStoreId", 5001));
        assertThat(postForm("/coreTrace/getStoreGuideByCode", "code", code, "sysCompanyId", String.valueOf(company), "sysBrandId", String.valueOf(company + 1))
                .getJSONObject("data")).containsEntry("sysStaffId", 71);
        // An app id with no brand record is refused with the no-brand-found message.
        assertThat(postForm("/coreTrace/saveTraceByCode", "code", code, "appId", "wx-unknown").getString("message")).isEqualTo("根据appid 未查询到企业品牌");
        // The quote in sourceWay checks that the trace value stays valid JSON: it must be escaped
        // for the parse below to give back the exact text.
        postForm("/coreTrace/saveTraceByCode", "code", code, "appId", "wx-" + code, "sourceWay", "poster\"" + code);
        Map<String, Object> trace = STAND_IN.find("CoreTraceFeign", Map.of()).stream()
                .filter(t -> String.valueOf(t.get("traceValue")).contains(code)).findFirst().orElseThrow();
        // guideId and storeId come back as strings, not numbers.
        assertThat(JSON.parseObject((String) trace.get("traceValue"))).containsEntry("source_way", "poster\"" + code)
                .containsEntry("guideId", "71").containsEntry("storeId", "5001");
        // Brand and company are the ones the app id maps to.
        assertThat(trace).containsEntry("brandId", company + 1).containsEntry("sysCompanyId", company);
    }
}
