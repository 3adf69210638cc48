package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.util.function.Function;
import javax.net.ssl.*;
import javax.servlet.ServletContext;
import javax.servlet.http.*;
import org.junit.jupiter.api.Test;

class NetTest {

    /** A line server: greets, answers USER, stores the lines after STOR up to ".", sends them back on RETR. */
    static ServerSocket lineServer(String greeting) throws IOException {
        return lineServer(greeting, new ServerSocket(0, 5, InetAddress.getLoopbackAddress()));
    }

    static ServerSocket lineServer(String greeting, ServerSocket ss) throws IOException {
        Thread t = new Thread(() -> {
            try (Socket s = ss.accept()) {
                BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                List<String> stored = new ArrayList<>();
                w.write(greeting);
                w.flush();
                for (String line; (line = r.readLine()) != null; w.flush()) {
                    if (line.startsWith("USER "))
                        w.write("+OK hello " + line.substring(5) + "\r\n");
                    else if (line.equals("STOR")) {
                        w.write("+OK send\r\n");
                        w.flush();
                        stored.clear();
                        for (String l; !(l = r.readLine()).equals("."); )
                            stored.add(l);
                        w.write("+OK stored " + stored.size() + "\r\n");
                    } else if (line.equals("RETR")) {
                        w.write("+OK " + stored.size() + "\r\n");
                        for (String l : stored)
                            w.write(l + "\r\n");
                        w.write(".\r\n");
                    } else if (line.equals("TWICE"))
                        w.write("+OK one\r\n+OK two\r\n");
                    else if (line.equals("SLEEP"))
                        Thread.sleep(3000);
                    else {
                        w.write("+OK bye\r\n");
                        w.flush();
                        break;
                    }
                }
            } catch (Exception e) {
                /* the test sees it */
            }
        });
        t.setDaemon(true);
        t.start();
        return ss;
    }

    static ProtocolClient connect(ServerSocket ss, boolean lineMode) {
        ProtocolClient c = new ProtocolClient(null, null);
        c.setLineMode(lineMode);
        c.connect("127.0.0.1", ss.getLocalPort());
        return c;
    }

    static List<String> download(ProtocolClient c) {
        List<String> lines = new ArrayList<>();
        c.sendCommand("RETR", null, "\r\n");
        for (c.waitForResponse(); !c.getResponse().equals("."); c.waitForResponse()) {
            lines.add(c.getResponse());
            c.writeData(TextUtil.toBytes(c.getResponse()), c.lineTerminator);
        }
        return lines;
    }

    @Test
    void lineProtocolSession() throws Exception {
        try (ServerSocket ss = lineServer("+OK ready\r\n")) {
            ProtocolClient c = connect(ss, true);
            c.waitForResponse();
            assertEquals("+OK ready", c.getResponse());
            c.sendCommand("USER", "bob", "\r\n");
            assertEquals("+OK hello bob", c.getResponse());

            // upload from a stream, as text lines
            c.sendCommand("STOR", null, "\r\n");
            c.setInputStream(new ByteArrayInputStream("alpha\nbeta\n".getBytes(StandardCharsets.UTF_8)));
            c.sendFile(null, 2, 0, true);
            c.sendCommand(".", null, "\r\n");
            assertEquals("+OK stored 2", c.getResponse());

            // download to a stream
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            c.setOutputStream(out);
            assertEquals(List.of("alpha", "beta"), download(c));
            assertEquals("alpha\r\nbeta\r\n", out.toString(StandardCharsets.UTF_8));

            // upload a file in binary with LF turned into CRLF, then download it to a file
            Path in = Files.createTempFile("net", ".txt"), to = Files.createTempFile("net", ".out");
            Files.writeString(in, "x1\ny2\r\nz3\n");
            c.sendCommand("STOR", null, "\r\n");
            c.setInputStream(null);
            c.sendFile(in.toString(), 2, 1, false);
            c.sendCommand(".", null, "\r\n");
            assertEquals("+OK stored 3", c.getResponse());
            c.setOutputFileName(to.toString());
            c.openOutputFile(0);
            download(c);
            c.closeOutputs();
            assertEquals("x1\r\ny2\r\nz3\r\n", Files.readString(to));

            c.sendCommand("QUIT", null, "\r\n");
            assertEquals("+OK bye", c.getResponse());
            ChecksumException closed = assertThrows(ChecksumException.class, c::waitForResponse);
            assertEquals(32000, closed.getCode());
        }
        // the progress of a transfer, an empty one done
        assertEquals(50, ProtocolClient.percent(5, 10));
        assertEquals(100, ProtocolClient.percent(0, 0));

        // over TLS the server's certificate must name the host: one for localhost is refused at 127.0.0.1
        File ks = new File(Files.createTempDirectory("tls").toFile(), "ks.p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost", "-keystore", ks.getPath(), "-storepass", "secret", "-storetype", "PKCS12").start().waitFor();
        java.security.KeyStore store = java.security.KeyStore.getInstance(ks, "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS"), old = SSLContext.getDefault();
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        try {
            for (String host : new String[] {"localhost", "127.0.0.1"})
                try (ServerSocket ss = lineServer("+OK ready\r\n", tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress()))) {
                    ProtocolClient c = new ProtocolClient(null, null);
                    c.setConnectionMode(2);
                    c.connect(host, ss.getLocalPort());
                    if (host.equals("localhost")) {
                        c.waitForResponse();
                        assertEquals("+OK ready", c.getResponse());
                    } else
                        assertThrows(ChecksumException.class, c::waitForResponse);
                    c.disconnect();
                }
        } finally {
            SSLContext.setDefault(old);
        }
    }

    @Test
    void repliesSplitByTerminatorInByteMode() throws Exception {
        for (boolean lineMode : new boolean[] {true, false})
            try (ServerSocket ss = lineServer("+OK ready\r\n")) {
                ProtocolClient c = connect(ss, lineMode);
                c.waitForResponse();
                c.sendCommand("TWICE", null, "\r\n");
                assertEquals("+OK one", c.getResponse());
                c.waitForResponse();
                assertEquals("+OK two", c.getResponse());
                c.disconnect();
            }
    }

    @Test
    void timeoutAndMissingFile() throws Exception {
        try (ServerSocket ss = lineServer("+OK ready\r\n")) {
            ProtocolClient c = connect(ss, true);
            c.setTimeout(1);
            c.waitForResponse();
            ChecksumException e = assertThrows(ChecksumException.class, () -> c.sendCommand("SLEEP", null, "\r\n"));
            assertEquals(301, e.getCode());
            assertFalse(c.isConnected());
            c.setInputFileName("/nonexistent/file");
            assertEquals(303, assertThrows(ChecksumException.class, c::getInputSize).getCode());
        }
    }

    @Test
    void cramMd5Answer() {
        // RFC 2195 example
        ProtocolClient c = new ProtocolClient(null, null);
        byte[] challenge = Base64.getEncoder().encode("<1896.697170952@postoffice.reston.mci.net>".getBytes());
        byte[] answer = c.signWithKey(challenge, "tim", "tanstaaftanstaaf");
        assertEquals("tim b913a602c7eda7a495b4e6e7334d3890", new String(Base64.getDecoder().decode(answer)));
    }

    @Test
    void httpGetAndPost() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            byte[] in = x.getRequestBody().readAllBytes();
            byte[] body = x.getRequestMethod().equals("POST") ? ("got " + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.ISO_8859_1)
                    : "caf\u00e9".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpConnection conn = new HttpConnection(base + "/a");
            assertEquals("caf\u00e9", new VisitableNode().get(conn));
            assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.UTF_8), new VisitableNode().executeForBytes(conn, "GET"));

            conn.setPostData("\u00fcber");
            assertEquals("got \u00fcber", new VisitableNode().post(conn, "ISO-8859-1"));
            assertEquals(200, conn.getStatusCode());

            VisitableNode node = new VisitableNode();
            node.get(conn);
            ConnectionException e = assertThrows(ConnectionException.class, () -> node.readText("no-such-charset"));
            assertEquals("HTTP", e.getSource());

            ConnectionException notFound = assertThrows(ConnectionException.class,
                    () -> new VisitableNode().get(new HttpConnection(base + "/missing")));
            assertEquals("404", notFound.getSource());
            assertEquals("HTTP", assertThrows(ConnectionException.class,
                    () -> new VisitableNode().get(new HttpConnection("http://127.0.0.1:1/"))).getSource());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void formDataPart() throws Exception {
        FormDataPart p = new FormDataPart("upload", "v");
        p.assignFileName("=?UTF-8?B?w6QudHh0?=");
        assertTrue(p.isNameEncoded());
        p.setContentType("text/plain");
        assertEquals("Content-Disposition: form-data; name=\"upload\"; filename=\"=?UTF-8?B?w6QudHh0?=\"\r\n"
                + "Content-Type: text/plain\r\n", p.getHeaders());
        FormDataPart copy = (FormDataPart) p.clone();
        copy.assignFileName("b.txt");
        assertFalse(copy.isNameEncoded());
        assertTrue(p.getHeaders().contains("filename=\"=?UTF-8"));
        assertEquals("", new FormDataPart().getHeaders().replace("Content-Disposition: form-data\r\n", ""));
    }

    /** A servlet object whose methods are answered from the map (by method name); others return null. */
    @SuppressWarnings("unchecked")
    static <T> T servlet(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> answers.containsKey(m.getName()) ? answers.get(m.getName()).apply(a) : null);
    }

    @Test
    void servletRequestEnvironment() throws Exception {
        Map<String, Object> appAttrs = new HashMap<>(), sessionAttrs = new HashMap<>(), headersSet = new HashMap<>();
        String root = Files.createTempDirectory("webroot").toString();
        ServletContext app = servlet(ServletContext.class, Map.of(
                "getAttribute", a -> appAttrs.get(a[0]), "setAttribute", a -> appAttrs.put((String) a[0], a[1]),
                "removeAttribute", a -> appAttrs.remove(a[0]), "getRealPath", a -> a[0].equals("/") ? root : null));
        HttpSession session = servlet(HttpSession.class, Map.of("getId", a -> "S1",
                "getAttribute", a -> sessionAttrs.get(a[0]), "setAttribute", a -> sessionAttrs.put((String) a[0], a[1])));
        HttpServletRequest req = servlet(HttpServletRequest.class, Map.of("getSession", a -> session,
                "getAuthType", a -> "BASIC", "getUserPrincipal", a -> (java.security.Principal) () -> "alice",
                "isUserInRole", a -> a[0].equals("admin"), "getParameter", a -> a[0].equals("q") ? "42" : null));
        HttpServletResponse resp = servlet(HttpServletResponse.class, Map.of("setHeader", a -> headersSet.put((String) a[0], a[1])));

        WebRequestContext env = new WebRequestContext(app, req, resp);
        env.setAttribute("k", "v");
        assertEquals("v", env.getAttribute("k"));
        env.removeAttribute("k");
        assertNull(env.getAttribute("k"));
        assertEquals("BASIC", env.getAuthType());
        assertEquals("alice", env.getRemoteUser());
        assertTrue(env.isAuthenticated());
        assertTrue(env.isUserInRole("admin"));
        assertFalse(env.isUserInRole("guest"));
        assertEquals("42", env.getRequestData().getParameter("q"));
        env.getResponseData().setHeader("X-A", "1");
        assertEquals("1", headersSet.get("X-A"));
        env.getSession().setAttribute("cart", 3);
        assertEquals(3, sessionAttrs.get("cart"));
        assertEquals("S1", env.getSession().getId());
        assertEquals(new File(root, "data/x.txt").getAbsolutePath(), env.getRealFilePath("~/data/x.txt"));

        // anonymous, no session, an unpacked-less container (no real path)
        HttpServletRequest anon = servlet(HttpServletRequest.class, Map.of());
        WebRequestContext env2 = new WebRequestContext(servlet(ServletContext.class, Map.of()), anon, null);
        assertNull(env2.getSession());
        assertNull(env2.getResponseData());
        assertFalse(env2.isAuthenticated());
        assertEquals("/data/x.txt", env2.getRealFilePath("~/data/x.txt"));
    }
}
