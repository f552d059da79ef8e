package com.quatatec.appletserviceimpl;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.UUID;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import stubs.platform.PlatformApplication;
import stubs.platform.StandInStore;

/**
 * Shared base of the job tests: the application as it runs, reached through MockMvc, with the
 * stand-in server started once in this JVM.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class JobTestBase {

    /** The stand-in server's store, for records that the maker's services hold. */
    protected static final StandInStore STAND_IN = PlatformApplication.start().getBean(StandInStore.class);

    /** The member that seed.json holds, with the brand and company it belongs to. */
    protected static final String MEMBER_CODE = "M10001";
    protected static final String BRAND_ID = "1001";
    protected static final String COMPANY_ID = "101";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected RedisTemplateServiceImpl<String, String> redis;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    private ConfigurableApplicationContext context;

    /** Each test starts from the seeded records alone, whatever other tests put in the store. */
    @BeforeEach
    void freshStandIn() throws IOException {
        STAND_IN.reset();
    }

    /**
     * The seeded member's session, as the applet's sign-in (LoginController#getUserInfo) leaves it
     * in Redis, with the headers the applet sends on each request.
     */
    protected MockHttpServletRequestBuilder asSeededMember(MockHttpServletRequestBuilder request) {
        return asMember(MEMBER_CODE, request);
    }

    /** The same session for another member of the seeded brand and company. */
    protected MockHttpServletRequestBuilder asMember(String memberCode, MockHttpServletRequestBuilder request) {
        String session = UUID.randomUUID().toString();
        redis.stringSetString(session, session);
        redis.stringSetString(session + "memberCode", memberCode);
        redis.stringSetString(session + "sysBrandId", BRAND_ID);
        redis.stringSetString("sysBrandId" + session, BRAND_ID);
        redis.stringSetString("getOpenId" + session, "openid-" + memberCode);
        redis.stringSetString("getAppId" + session, "wx0000000000000000");
        return request.header("quatatecSessionId", session).header("sysBrandId", BRAND_ID).header("sysCompanyId", COMPANY_ID);
    }

    /** Puts a record, given as name, value, ..., in a collection of the stand-in server's store (seed.json's keys). */
    protected static void standIn(String collection, Object... fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            record.put((String) fields[i], fields[i + 1]);
        }
        STAND_IN.save(collection, record);
    }

    /** The records of a collection of the stand-in server's store that hold the given fields, as name, value, .... */
    protected static List<Map<String, Object>> standInRecords(String collection, Object... fields) {
        Map<String, Object> match = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            match.put((String) fields[i], fields[i + 1]);
        }
        List<Map<String, Object>> found = STAND_IN.find(collection, match);
        found.removeIf(record -> !record.keySet().containsAll(match.keySet()));
        return found;
    }

    /** Waits up to the given seconds for work that the application does on another thread or after a delay. */
    protected static void waitUntil(int seconds, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(200)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within " + seconds + " s");
            }
        }
    }

    /** Makes the calls at the same moment, each on its own thread; answers their replies in order. */
    protected static <T> List<T> together(List<Callable<T>> calls) throws Exception {
        CountDownLatch start = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(calls.size());
        try {
            List<Future<T>> replies = new ArrayList<>();
            for (Callable<T> call : calls) {
                replies.add(pool.submit(() -> {
                    start.await();
                    return call.call();
                }));
            }
            start.countDown();
            List<T> answers = new ArrayList<>();
            for (Future<T> reply : replies) {
                answers.add(reply.get(60, TimeUnit.SECONDS));
            }
            return answers;
        } finally {
            pool.shutdown();
        }
    }

    /** A member that the member service opened a card for, on the seeded brand's applet: their record, card and channel. */
    protected static String openedMember(String openId) {
        String memberCode = "M" + openId.hashCode();
        standIn("MemberInfoApiService", "memberCode", memberCode, "wxOpenId", openId, "brandId", 1001, "sysCompanyId", 101);
        standIn("MemberCardProgramApiService", "memberCode", memberCode, "levelId", 3001);
        standIn("WxChannelInfoApiService", "memberCode", memberCode,
                "wxChannelInfoVo", Map.of("wxOpenId", openId, "appId", "wx0000000000000000"));
        return memberCode;
    }

    /** A user of the social app (a row of user, with role 1 in user_role) at the given place; answers its id. */
    protected int user(String nikename, double latttud, double longitud) {
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(connection -> {
            PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO user (user_nikename, latttud, longitud) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            insert.setString(1, nikename);
            insert.setDouble(2, latttud);
            insert.setDouble(3, longitud);
            return insert;
        }, key);
        int userId = key.getKey().intValue();
        jdbc.update("INSERT INTO user_role (user_id, role_id) VALUES (?, 1)", userId);
        return userId;
    }

    /** Inserts a row, given as column, value, ..., into a table whose key is the generated id; answers the id. */
    protected int insert(String table, Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return new SimpleJdbcInsert(jdbc).withTableName(table).usingColumns(row.keySet().toArray(new String[0]))
                .usingGeneratedKeyColumns("id").executeAndReturnKey(row).intValue();
    }

    /** Takes the messages of the topic that a test's subclass names in @RocketMQMessageListener, in place of their consumer. */
    protected abstract static class Messages implements RocketMQListener<String> {
        public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        @Override
        public void onMessage(ConsumerMessage<String> message) {
            received.add(message.getMessage());
        }
    }

    /** Registers the listener for the rest of the run, so that its topic's messages reach it; answers it. */
    protected <T extends Messages> T listen(T messages) {
        context.getBeanFactory().registerSingleton(messages.getClass().getName() + System.nanoTime(), messages);
        return messages;
    }

    /** POSTs a JSON body and answers the JSON the application wrote. */
    protected JSONObject postJson(String path, Object body) throws Exception {
        return call(post(path).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** POSTs form parameters, given as name, value, name, value, ... */
    protected JSONObject postForm(String path, String... params) throws Exception {
        return call(params(post(path).contentType(MediaType.APPLICATION_FORM_URLENCODED), params));
    }

    /** GETs with query parameters, given as name, value, name, value, ... */
    protected JSONObject getJson(String path, String... params) throws Exception {
        return call(params(get(path), params));
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    private static MockHttpServletRequestBuilder params(MockHttpServletRequestBuilder request, String... params) {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }
}
