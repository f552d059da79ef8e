/*
 * Static helpers send GET, POST, PUT, body-carrying DELETE and form POST requests through one
 * shared default Apache HttpClient. Body requests go through send, which sets optional headers and
 * a UTF-8 string entity. Every request ends in execute, which reads the whole body and then closes
 * the response.
 */
package com.quatatec.appletservice.common;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP calls through Apache HttpClient. Each returns the response body as UTF-8 text,
 * whatever the status, or null when the response has no body.
 */
public class HttpUtil {

    /**
     * One client serves all calls; the default client is thread-safe and is never closed here, so
     * it lives as long as the class.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.createDefault();

    public static String get(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    public static String post(String url, String body) throws IOException {
        // Null headers mean send sets none.
        return post(url, body, null);
    }

    public static String post(String url, String body, Map<String, String> headers) throws IOException {
        return send(new HttpPost(url), body, headers);
    }

    public static String put(String url, String body, Map<String, String> headers) throws IOException {
        return send(new HttpPut(url), body, headers);
    }

    /**
     * A DELETE that carries a body, as the address service expects.
     */
    public static String delete(String url, String body, Map<String, String> headers) throws IOException {
        // HttpDelete in HttpClient 4 cannot carry an entity, so an anonymous entity-enclosing
        // request reports DELETE as its method instead.
        HttpEntityEnclosingRequestBase delete = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return "DELETE";
            }
        };
        // The anonymous base class has no URL constructor, so the URI is set explicitly;
        // URI.create throws IllegalArgumentException on a malformed URL.
        delete.setURI(URI.create(url));
        return send(delete, body, headers);
    }

    /**
     * Posts the parameters as an application/x-www-form-urlencoded form.
     */
    public static String postForm(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        params.forEach((name, value) -> pairs.add(new BasicNameValuePair(name, value)));
        HttpPost post = new HttpPost(url);
        // With UTF-8 given explicitly, non-ASCII names and values are percent-encoded as UTF-8
        // instead of the entity's ISO-8859-1 default.
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post);
    }

    private static String send(HttpEntityEnclosingRequestBase request, String body, Map<String, String> headers) throws IOException {
        if (headers != null) {
            headers.forEach(request::setHeader);
        }
        // The charset is fixed at UTF-8; without it StringEntity would encode the body as
        // ISO-8859-1.
        request.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
        return execute(request);
    }

    private static String execute(HttpRequestBase request) throws IOException {
        // Try-with-resources closes the response after the body is read, which releases the
        // connection back to the client.
        try (CloseableHttpResponse response = CLIENT.execute(request)) {
            HttpEntity entity = response.getEntity();
            // A response with no entity, such as 204 No Content, yields null instead of an empty
            // string.
            return entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
        }
    }
}
