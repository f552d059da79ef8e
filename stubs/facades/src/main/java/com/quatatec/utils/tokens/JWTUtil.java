// Stands in for the maker's helper library (com.quatatec.utils): signed tokens through jjwt, holding an object as Gson JSON.
package com.quatatec.utils.tokens;

import com.google.gson.Gson;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JWTUtil {

    /** How long a token lives: seven days, in milliseconds. */
    public static final Long TTLMILLIS = 7 * 24 * 60 * 60 * 1000L;

    private static byte[] secret;

    @Value("${quatatec.jwt.secret}")
    public void setSecret(String secret) {
        JWTUtil.secret = secret.getBytes(StandardCharsets.UTF_8);
    }

    // The subject is read back with Gson by its callers, so it is written with Gson too.
    public static String sign(Object object, int ttlMillis) {
        long now = System.currentTimeMillis();
        return Jwts.builder()
                .setSubject(new Gson().toJson(object))
                .setIssuedAt(new Date(now))
                .setExpiration(new Date(now + ttlMillis))
                .signWith(SignatureAlgorithm.HS256, secret)
                .compact();
    }

    public static Claims parseJWT(String token) {
        return Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody();
    }

    public static <T> T unsign(String token, Class<T> type) {
        return new Gson().fromJson(parseJWT(token).getSubject(), type);
    }
}
