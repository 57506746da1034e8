// A stand-in for the portal's web servers, for tests and local runs: start-up, TLS, routing, request parsing.
package com.selbera.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * One HTTPS server on 127.0.0.1:443 (plain HTTP on :80 too, best effort, for the app's few http://
 * image URLs) answering every host the app names (see ../../../../hosts). Replies are computed from
 * stubs/server/data.txt (Portal) plus state kept in memory.
 *
 * <p>LOGIN REPLY (user_login.asp, login_social.asp), split on '#', fields in this order:
 * <pre>
 *  0 "true"  1 memberId  2 userId  3 name  4 email  5 username  6 password (md5, lower-case hex)
 *  7 mobile  8 cityId  9 qualificationId  10 qualificationName  11 ccmid  12 sessionId
 *  13 profileIncomplete ("1" = mobile, city or qualification missing, else "0")
 * </pre>
 * On failure: {@code false#<message>}. No field ever contains '#'.
 *
 * <p>System properties: stub.keystore (PKCS12, key alias "stub"), stub.keystore.password,
 * stub.data (data file; default stubs/server/data.txt under the working directory),
 * stub.port (443), stub.httpPort (80; 0 = none). Sets jdk.tls.namedGroups (EC groups only) unless
 * already set: with Robolectric's Conscrypt first, x25519 handshakes fail in the JDK's TLS.
 *
 * <p>Debug paths on every host: GET /__ping ("pong"), GET /__otp?mid=&lt;memberId&gt; (the last
 * code made by otp_gen.asp), GET /__state?t=&lt;table&gt; (rows of one table, one a line).
 * In the same JVM, {@link #state()} gives the tables themselves.
 */
public final class StubServer {
    static final String STATE_KEY = "com.selbera.stubserver.state";
    static final int PORT = Integer.getInteger("stub.port", 443);
    /** The address the hosts file gives the app's hosts (127.0.0.1 in stubs/server/hosts). */
    static final String ADDRESS = address();

    private static String address() {
        try {
            return InetAddress.getByName("www.portal.example").getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }
    private static HttpServer https, http;
    private static Portal portal;

    static {
        // Conscrypt's X25519 key generator rejects the JDK's parameters, so JDK TLS with Conscrypt
        // first fails on x25519 key shares; the EC groups work. Read once per JVM, at its first TLS
        // use, which is why the server should be touched before anything else uses TLS.
        if (System.getProperty("jdk.tls.namedGroups") == null)
            System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1");
    }

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.err.println("stub server: listening on " + ADDRESS + ":" + PORT);
        new CountDownLatch(1).await();
    }

    /**
     * Starts the server in daemon threads unless something already answers the ping on
     * 127.0.0.1:PORT (then that one is reused). Conscrypt (put first by Robolectric) is taken out of
     * the provider list while the server starts and a first handshake warms the JDK's TLS up.
     */
    public static synchronized void ensureRunning() {
        if (https != null) return;
        List<Provider> removed = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        Provider[] all = Security.getProviders();
        for (int i = 0; i < all.length; i++) {
            if ((all[i].getName() + all[i].getClass().getName()).toLowerCase().contains("conscrypt")) {
                removed.add(all[i]);
                positions.add(i + 1);
                Security.removeProvider(all[i].getName());
            }
        }
        try {
            if (ping()) return;
            start();
            if (!ping()) System.err.println("stub server: started but the ping failed");
        } catch (BindException e) {
            if (!ping()) System.err.println("stub server: port " + PORT + " is taken and does not answer: " + e);
        } catch (Exception e) {
            System.err.println("stub server: could not start: " + e);
            e.printStackTrace();
        } finally {
            for (int i = 0; i < removed.size(); i++) Security.insertProviderAt(removed.get(i), positions.get(i));
        }
    }

    /** The in-memory tables (data file records plus run-time rows), or null if no server ran in this JVM.
     *  Shared through the system properties so a copy of this class in another class loader (a
     *  Robolectric sandbox) sees the same maps. Synchronize on the returned map while reading. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, String>>> state() {
        return (Map<String, List<Map<String, String>>>) System.getProperties().get(STATE_KEY);
    }

    static synchronized void start() throws Exception {
        if (https != null) return;
        Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data.txt"));
        portal = new Portal(Portal.load(data));
        String ks = System.getProperty("stub.keystore"), pw = System.getProperty("stub.keystore.password", "");
        if (ks == null) throw new IllegalStateException("system property stub.keystore is not set");
        KeyStore store;
        try {
            store = KeyStore.getInstance("PKCS12", "SUN");
        } catch (Exception e) {
            store = KeyStore.getInstance("PKCS12", "SunJSSE");
        }
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pw.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, pw.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByName(ADDRESS);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, PORT), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(s);
        https = s;
        System.getProperties().put(STATE_KEY, portal.db);
        int httpPort = Integer.getInteger("stub.httpPort", 80);
        if (httpPort > 0) {
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(lo, httpPort), 16);
                serve(h);
                http = h;
            } catch (IOException e) {
                System.err.println("stub server: no plain HTTP on port " + httpPort + ": " + e);
            }
        }
    }

    private static void serve(HttpServer s) {
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StubServer::handle);
        s.start();
    }

    /** True when a stub server answers GET /__ping on 127.0.0.1:PORT (any certificate accepted). A bare
     *  SSLSocket, not HttpsURLConnection, so the JVM's default SSL socket factory is left unset. */
    static boolean ping() {
        X509TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(X509Certificate[] c, String a) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(null, new TrustManager[]{trustAll}, null);
            try (Socket s = c.getSocketFactory().createSocket()) {
                s.connect(new InetSocketAddress(ADDRESS, PORT), 1000);
                s.setSoTimeout(3000);
                s.getOutputStream().write("GET /__ping HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String reply = new String(s.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
                return reply.startsWith("HTTP/1.1 200") && reply.endsWith("pong");
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            if (r.path.equals("/__ping")) r.text("pong");
            else if (r.path.equals("/__otp")) r.text(portal.debugOtp(r.get("mid")));
            else if (r.path.equals("/__state")) r.text(portal.dump(r.get("t")));
            else if (r.host.equals("player.vimeo.com")) Media.vimeo(portal, r);
            else if (r.host.equals("cdn.example")) Media.cdn(portal, r);
            else if (r.host.equals("logs.example")) r.text(portal.errorLog(r));
            else if (r.host.equals("i.vimeocdn.com") || r.path.matches("(?i).*\\.(jpe?g|png|gif)$")) Media.image(r);
            else if (r.path.startsWith("/api/")) portal.api(r);
            else if (r.path.startsWith("/coaching/ebooks/")) Media.ebook(portal, r);
            else r.html(portal.page(r));
        } catch (Throwable t) {
            System.err.println("stub server: " + ex.getRequestURI() + ": " + t);
            if (!(t instanceof IOException)) t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** One request: host (lower case, no port), decoded path, and the parameters of the query string
     *  and of a form body together (the body wins; a trailing '&' or a stray '%' is tolerated). */
    static final class Req {
        final HttpExchange ex;
        final String method, host, path;
        final Map<String, String> p = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("form"))) form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s.replace('+', ' ');
            }
        }

        /** The first of the given parameters that is present and not empty or "null", else "". */
        String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.trim().isEmpty() && !v.equals("null")) return v.trim();
            }
            return "";
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        void text(String s) throws IOException {
            send(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        void xml(String s) throws IOException {
            send(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s).getBytes(StandardCharsets.UTF_8));
        }

        void html(String s) throws IOException {
            send(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        void status(int code, String msg) throws IOException {
            send(code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean none = body.length == 0 || method.equals("HEAD");
            if (none && body.length > 0) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, none ? -1 : body.length);
            if (!none) try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }
}
