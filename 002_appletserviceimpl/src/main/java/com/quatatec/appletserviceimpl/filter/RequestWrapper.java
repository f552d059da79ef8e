/*
 * Copies the request body into memory once, when the wrapper is built, and answers every later
 * getInputStream, getReader and getBody from that copy, so the body can be read any number of
 * times. Headers given to putHeader take precedence over incoming headers of the same name in
 * getHeader, getHeaders and getHeaderNames.
 */
package com.quatatec.appletserviceimpl.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * Keeps the request body so that it can be read for the signature check and again by the
 * controller, and carries the headers that the filter adds.
 */
public class RequestWrapper extends HttpServletRequestWrapper {

    private final byte[] body;

    private final Map<String, String> headers = new HashMap<>();

    public RequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // Form parameters are parsed from the body before it is kept, so they stay readable.
        request.getParameterMap();
        // This reads the original stream to its end, so from here on only this class's
        // getInputStream can still give the body.
        body = StreamUtils.copyToByteArray(request.getInputStream());
    }

    public String getBody() {
        // Decodes as UTF-8 whatever charset the request declares, and builds a new String on each
        // call.
        return new String(body, StandardCharsets.UTF_8);
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        String value = headers.get(name);
        return value != null ? value : super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        String value = headers.get(name);
        // A header set through putHeader replaces all incoming values of that name with its single
        // value.
        return value != null ? Collections.enumeration(Collections.singletonList(value)) : super.getHeaders(name);
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        // Incoming names come first and added ones after; an added name equal to an incoming one
        // appears only once.
        Set<String> names = new LinkedHashSet<>(Collections.list(super.getHeaderNames()));
        names.addAll(headers.keySet());
        return Collections.enumeration(names);
    }

    @Override
    public ServletInputStream getInputStream() {
        // Each call makes a new stream over the kept bytes, so every reader starts at the first
        // byte.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // Becomes true once every kept byte has been read; an empty body is finished from
                // the start.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Listener-driven reading is not offered; isReady always answers true and reads
                // never block.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 once the kept bytes are exhausted.
                return in.read();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        // Uses UTF-8, matching getBody.
        return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
    }
}
