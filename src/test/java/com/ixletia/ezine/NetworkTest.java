/*
 * Drives BaseManager.login against the local HTTP server that Host provides, and checks what
 * reaches the Observer. The server creates one user per IMEI, and a repeated login keeps that
 * user's id. Once the server stops or answers badly, the manager hands back its stored reply.
 * login collects callbacks into a list and waits until the list is non-empty, so each call returns
 * one response. Because proxyTo writes JVM-wide system properties, every later login in the same
 * test goes to the new port.
 */
package com.ixletia.ezine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.LoginResponse;
import com.ixletia.ezine.util.BaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Issue 2: login through HttpManager against the server stand-in, and its cache. */
public class NetworkTest extends Host {

    /** Logs in the way LoadingActivity does and returns what reached the observer. */
    static BaseResponse login(String imei, boolean fromCache) throws Exception {
        // The list is read only after waitFor sees it non-empty; get(0) takes the first reply even
        // if more arrive later.
        final List<BaseResponse> got = new ArrayList<BaseResponse>();
        Observer observer = (o, r) -> got.add(r);
        BaseManager.createManager(RuntimeEnvironment.getApplication())
                .login(RuntimeEnvironment.getApplication(), imei, "imsi-" + imei, "广东省", "深圳市", fromCache, observer);
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    static int userId(BaseResponse r) {
        // errorCode 0 marks success, so checking it before the cast makes a failed login show up
        // as an assertion failure instead of a ClassCastException or a null userBean.
        assertEquals(0, r.errorCode);
        return ((LoginResponse) r).userBean.id;
    }

    /** Points the app's proxy setting at port, as if the server there had stopped or answered oddly. */
    void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void loginGivesServerUserAndCachedReplyWhenServerStops() throws Exception {
        LoginResponse a = (LoginResponse) login("net-a", false);
        assertEquals(0, a.errorCode);
        assertFalse(a.fromCache);
        // Only one user exists at this point, so the first value in server.users is the one this
        // login created.
        assertEquals(a.userBean.id, server.users.values().iterator().next().getIntValue("id"));
        assertEquals("深圳市", server.users.get(a.userBean.id).getString("city"));
        assertEquals("深圳市", a.userBean.city);
        assertEquals(a.userBean.id, userId(login("net-a", false)));
        int b = userId(login("net-b", false));
        assertNotEquals(a.userBean.id, b);
        // Two distinct IMEIs gave two users; the repeated "net-a" login added none.
        assertEquals(2, server.users.size());

        // The port is read before stop, so the proxy then points at a closed port and every
        // request fails to connect.
        int port = server.port;
        server.stop();
        proxyTo(port);
        // LoadingActivity asks the cache first, then the network; both give the stored reply now
        for (boolean fromCache : new boolean[] {true, false}) {
            LoginResponse cached = (LoginResponse) login("net-b", fromCache);
            // Even with fromCache false, a failed network request yields the stored reply, flagged
            // fromCache.
            assertTrue(cached.fromCache);
            assertEquals(b, userId(cached));
        }
        // An IMEI with nothing stored gets errorCode -1 when the network fails.
        assertEquals(-1, login("net-never", false).errorCode);
    }

    @Test
    public void networkRules() throws Exception {
        // a removed observer gets no reply; the later task's reply proves the first one ended
        final List<BaseResponse> removed = new ArrayList<BaseResponse>();
        Observer gone = (o, r) -> removed.add(r);
        BaseManager manager = BaseManager.createManager(RuntimeEnvironment.getApplication());
        // The IMSI is null here, and the observer is removed before any reply can arrive.
        manager.login(RuntimeEnvironment.getApplication(), "net-c", null, "广东省", "深圳市", false, gone);
        manager.deleteObserver(gone);
        int c = userId(login("net-c", false));
        // This is checked only after the second login has returned its own reply.
        assertTrue(removed.isEmpty());

        // an empty or malformed body fails as such and leaves the cached reply in place
        final String[] body = new String[1];
        // Port 0 lets the OS choose a free port, which is read back later through
        // getAddress().getPort().
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            byte[] b = body[0].getBytes("UTF-8");
            // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length; an empty string therefore gets -1.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        odd.start();
        try {
            proxyTo(odd.getAddress().getPort());
            body[0] = "";
            // An empty body gives errorCode 1, while the HTML body below gives -1, so the two
            // failures are told apart.
            assertEquals(1, login("net-c", false).errorCode);
            body[0] = "<html>bad gateway</html>";
            assertEquals(-1, login("net-c", false).errorCode);
            // Asking the cache still returns user c, so neither failed reply overwrote the stored
            // one.
            assertEquals(c, userId(login("net-c", true)));
        } finally {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            odd.stop(0);
        }
    }
}
