/*
 * Serves websocket clients on /websocket/{sid}, with one instance per connection holding that
 * connection's session and path sid. onOpen adds the instance to a static set and greets the
 * client. onMessage relays incoming text to every connection in the set, and the static sendInfo
 * pushes server-side text to one sid or to all. sendMessage drops a connection from the set when a
 * send fails, and a synchronized static counter rises on open and falls on close.
 */
package com.quatatec.appletserviceimpl.system;

import com.alibaba.fastjson.JSON;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@ServerEndpoint("/websocket/{sid}")
@Component
public class WebSocketServer {

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * 静态变量，用来记录当前在线连接数。应该把它设计成线程安全的。
     */
    private static int onlineCount = 0;


    static Logger logger = LoggerFactory.getLogger(WebSocketServer.class);
    /**
     * concurrent包的线程安全Set，用来存放每个客户端对应的WebSocketServer对象。
     */
    private static CopyOnWriteArraySet<WebSocketServer> webSocketSet = new CopyOnWriteArraySet<>();

    /**
     * 与某个客户端的连接会话，需要通过它来给客户端发送数据
     */
    private Session session;

    /**
     * 接收sid
     */
    private String sid="";

    /**
     * 连接建立成功调用的方法
     */
    @OnOpen
    public void onOpen(Session session, @PathParam("sid") String sid) {
        this.session=session;
        // The set is shared by all connections, and because it is copy-on-write, the loops in
        // onMessage and sendInfo can run while other connections join or leave.
        webSocketSet.add(this);
        logger.info("有新窗口开始监听:"+sid);
        // sid is stored only after the instance has joined the set, so a concurrent sendInfo for a
        // real sid skips this instance until the assignment runs.
        this.sid=sid;
        try {
            addOnlineCount();
            sendMessage("连接成功");

        } catch (IOException e) {
            logger.error("websocket IO异常");
        }
    }

    /**
     * 连接关闭调用的方法
     */
    @OnClose
    public void onClose() {
        // Removing an instance that a failed send already dropped has no effect, but the counter
        // is still decremented here.
        webSocketSet.remove(this);
        subOnlineCount();
        logger.info("有一连接关闭!  当前在线会话数==="+getOnlineCount());
    }

    /**
     * 收到客户端消息后调用的方法
     *
     * @param message 客户端发送过来的消息
     */
    @OnMessage
    public void onMessage(String message, Session session)  {
        logger.info("收到来自窗口"+sid+"的信息:"+message);
        //群发消息
        for (WebSocketServer item : webSocketSet) {
            try {
                // The sender also receives its own message. A failed send has already removed that
                // item from the set inside sendMessage, and the loop goes on to the rest.
                item.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发生错误时调用
     *
     */
    @OnError
    public void onError(Session session, Throwable error) {
        logger.error("发生错误={}", JSON.toJSONString(session) );
        error.printStackTrace();
    }



    /**
     * 实现服务器主动推送
     */
    public void sendMessage(String message) throws IOException {
        logger.info("sendMessage={}", JSON.toJSONString(message));
        try {
            // Locking on the session keeps the greeting, broadcasts and sendInfo pushes from
            // interleaving writes on the same blocking remote.
            synchronized (this.session) {
                this.session.getBasicRemote().sendText(message);
            }

        } catch (Exception e) {
           e.getMessage();
           logger.info("推送消息异常错误={}",JSON.toJSONString(e.getMessage()));
           // Any failure, runtime ones included, removes this connection so later loops skip it.
           // The error is then rethrown as an IOException, wrapping non-IO errors, so callers only
           // need to catch that one type.
           webSocketSet.remove(this);
           throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }


    /**
     * 群发自定义消息
     */
    public static void sendInfo(String message, @PathParam("sid") String sid) {
        logger.info("推送消息到窗口，推送内容:" + message+sid);
        // A null sid reaches every connection; otherwise each connection opened with an equal sid
        // is reached. A failure on one item is swallowed so the remaining items still get the
        // message.
        for (WebSocketServer item : webSocketSet) {
            try {
                //这里可以设定只推送给这个sid的，为null则全部推送
                if (sid == null) {
                    item.sendMessage(message);
                    logger.info("socket进入 if");
                } else if (item.sid.equals(sid)) {
                    logger.info("socket进入 else");
                    item.sendMessage(message);
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * All three counter methods share the class lock, so increments and decrements from different
     * connection threads don't lose updates.
     */
    public static synchronized int getOnlineCount() {
        return onlineCount;
    }

    public static synchronized void addOnlineCount() {
        WebSocketServer.onlineCount++;
    }

    public static synchronized void subOnlineCount() {
        WebSocketServer.onlineCount--;
    }
}
