package led.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import android.os.Looper;
import app.android.MainActivity;
import app.core.Context2;
import app.core.LedBinary;
import app.core.LedData;
import app.core.Task;
import led.http.HttpMethod2;
import led.http.OkHttpClientManager;
import led.http.WebUtils;

public class HttpRequestTest extends AppRootTestBase {

    private HttpServer server;
    private String base;
    /** One line per request: method, path, Content-Type, X-Test header, body. */
    private final List<String> seen = new ArrayList<>();
    /** The last User-Agent. */
    private volatile String agent;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String path = ex.getRequestURI().getPath();
        synchronized (seen) {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                    + " " + ex.getRequestHeaders().getFirst("X-Test") + " " + body.toString("UTF-8"));
        }
        agent = ex.getRequestHeaders().getFirst("User-Agent");
        String type = path.startsWith("/xml") ? "text/xml" : path.startsWith("/json") ? "application/json"
                : path.startsWith("/bin") ? "application/octet-stream" : "text/plain";
        String text = path.startsWith("/xml") ? "<R a=\"1\"><I>x</I></R>" : path.startsWith("/json") ? "{\"a\":\"2\"}"
                : path.startsWith("/bin") ? "\u0001\u0002" : path.startsWith("/res") ? "<Res><Error>bad</Error></Res>" : "hi & bye";
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        // /gz answers compressed (gzip before deflate) when the client accepts it, as servers do
        String accept = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding"));
        if (path.startsWith("/gz") && (accept.contains("gzip") || accept.contains("deflate"))) {
            String encoding = accept.contains("gzip") ? "gzip" : "deflate";
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (OutputStream z = encoding.equals("gzip") ? new GZIPOutputStream(packed) : new DeflaterOutputStream(packed)) {
                z.write(out);
            }
            out = packed.toByteArray();
            ex.getResponseHeaders().add("Content-Encoding", encoding);
        }
        if (!path.startsWith("/untyped")) {
            ex.getResponseHeaders().add("Content-Type", type);
        }
        ex.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String request(String attrs) {
        return "<R t=\"io.HttpRequest\" " + attrs + "/>";
    }

    @Test
    public void methodsHeadersBodiesAndResultForms() throws Exception {
        LedData xml = eval("<R t=\"io.HttpRequest\" Url=\"" + base + "/xml?q=a b\" Post=\"&lt;In v=&quot;%v%&quot;/&gt;\">"
                + "<Header Name=\"X-Test\" Value=\"h\"/></R>", data("<P v=\"1\"/>"));
        assertEquals("1", xml.getStringValue("a"));
        LedData json = eval(request("Url=\"" + base + "/json\" Method=\"PUT\" PostContentType=\"Json\" Post=\"{}\" AsJSON=\"Y\" AsXml=\"N\""));
        assertEquals("2", json.getStringValue("a"));
        LedData text = eval(request("Url=\"" + base + "/text\" Method=\"DELETE\" AsString=\"Y\" AsXml=\"N\" UseImport=\"N\""));
        assertEquals("hi & bye", text.getString());
        LedData bin = eval(request("Url=\"" + base + "/bin\" Method=\"GET\" AsBinary=\"Y\" AsXml=\"N\""));
        assertArrayEquals(new byte[] {1, 2}, LedBinary.getBytes(bin));
        eval(request("Url=\"" + base + "/bin\" Method=\"GET\" AsBinary=\"Y\" SavePath=\"APP_DATA/d/f.bin\""));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(appFile("temp/data/d/f.bin").toPath()));
        assertEquals(List.of(
                "POST /xml?q=a+b text/xml; charset=UTF-8 h <In v=\"1\"/>",
                "PUT /json application/json; charset=UTF-8 null {}",
                "DELETE /text text/xml; charset=UTF-8 null ",
                "GET /bin text/plain null ",
                "GET /bin text/plain null "), seen);
    }

    @Test
    public void queryFlagsAndValuesWithEqualsOrQuestionMarksAreKept() throws Exception {
        LedData text = eval(request("Url=\"" + base + "/text?flag&amp;t=YQ==&amp;u=b?c\" Method=\"GET\" AsString=\"Y\" AsXml=\"N\" UseImport=\"N\""));
        assertEquals("hi & bye", text.getString());
        assertEquals(List.of("GET /text?flag&t=YQ%3D%3D&u=b%3Fc text/plain null "), seen);
    }

    @Test
    public void aReplyWithoutContentTypeIsReadAsForced() throws Exception {
        LedData text = eval(request("Url=\"" + base + "/untyped\" Method=\"GET\" ForceType=\"Y\" AsString=\"Y\" AsXml=\"N\" UseImport=\"N\""));
        assertEquals("hi & bye", text.getString());
    }

    @Test
    public void compressedRepliesAreDecodedAndMethodsWithoutDataKeepTheirMethod() throws Exception {
        LedData text = eval(request("Url=\"" + base + "/gz\" Method=\"GET\" AsString=\"Y\" AsXml=\"N\" UseImport=\"N\""));
        assertEquals("hi & bye", text.getString());
        assertTrue(agent.startsWith("okhttp/"));
        WebUtils.request(base + "/text", null, null, HttpMethod2.PUT, new HashMap<>()).close();
        WebUtils.request(base + "/text", null, null, HttpMethod2.DELETE, new HashMap<>()).close();
        assertEquals(List.of("GET /gz text/plain null ", "PUT /text application/json null ", "DELETE /text application/json null "), seen);
    }

    @Test
    public void errorRepliesAndFailedDownloadsFreeTheirConnection() throws Exception {
        // a response left open holds its connection in the client's pool
        eval(request("Url=\"" + base + "/fail\""));
        assertNoConnectionHeld();
        appFile("temp/data/file").getParentFile().mkdirs();
        appFile("temp/data/file").createNewFile();
        eval(request("Url=\"" + base + "/bin\" Method=\"GET\" AsBinary=\"Y\" SavePath=\"APP_DATA/file/f.bin\""));
        assertNoConnectionHeld();
        MainActivity.destroyed = false;
        try {
            Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
            load("<Q t=\"actions.BackgroundActions\" global=\"Net\" MaxConcurrent=\"1\"/>");
            ((Task) load("<B t=\"actions.BackgroundAction\" ManagerName=\"Net\" ActionType=\"HttpRequest\">"
                    + "<InBackground t=\"crux.ToIAction\"><Source t=\"io.HttpRequest\" Url=\"" + base + "/fail\"/></InBackground>"
                    + "<AfterDone t=\"crux.ToIAction\"><Source t=\"io.ToFile\" Path=\"APP_DATA/reply.xml\"/></AfterDone></B>")).execute();
            runtime().endCall(context);
            File reply = appFile("temp/data/reply.xml");
            for (int i = 0; i < 500 && !reply.exists(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(reply.exists());
        } finally {
            MainActivity.destroyed = true;
        }
        assertNoConnectionHeld();
        assertEquals(3, seen.size());
    }

    /** Every pooled connection is idle (or closed): none is held by an open response. */
    private static void assertNoConnectionHeld() {
        okhttp3.ConnectionPool pool = OkHttpClientManager.getInstance().getClient().connectionPool();
        assertEquals(pool.idleConnectionCount(), pool.connectionCount());
    }

    @Test
    public void failuresGiveNullAndErrorRepliesAreReported() throws Exception {
        assertSame(LedData.getNullInstance(), eval(request("Url=\"" + base + "/fail\"")));
        assertSame(LedData.getNullInstance(), eval(request("Url=\"http://127.0.0.1:" + closedPort() + "/\"")));
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        evaluate(load(request("Url=\"" + base + "/res\" AsString=\"Y\" AsXml=\"N\"")));
        assertTrue(runtime().endCall(context));
    }

    @Test
    public void backgroundHttpActionHandsItsResultToAfterDone() throws Exception {
        MainActivity.destroyed = false;
        try {
            Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
            load("<Q t=\"actions.BackgroundActions\" global=\"Net\" MaxConcurrent=\"1\"/>");
            ((Task) load("<B t=\"actions.BackgroundAction\" ManagerName=\"Net\" ActionType=\"HttpRequest\">"
                    + "<InBackground t=\"crux.ToIAction\"><Source t=\"io.HttpRequest\" Url=\"" + base + "/xml\"/></InBackground>"
                    + "<AfterDone t=\"crux.ToIAction\"><Source t=\"io.ToFile\" Path=\"APP_DATA/reply.xml\"/></AfterDone></B>")).execute();
            // a Url the client cannot send (its server part left empty) still reaches AfterDone
            ((Task) load("<B t=\"actions.BackgroundAction\" ManagerName=\"Net\" ActionType=\"HttpRequest\">"
                    + "<InBackground t=\"crux.ToIAction\"><Source t=\"io.HttpRequest\" Url=\"/xml\"/></InBackground>"
                    + "<AfterDone t=\"crux.ToIAction\"><Source t=\"io.ToFile\" Path=\"APP_DATA/none.xml\"/></AfterDone></B>")).execute();
            runtime().endCall(context);
            File reply = appFile("temp/data/reply.xml"), none = appFile("temp/data/none.xml");
            for (int i = 0; i < 500 && !(reply.exists() && none.exists()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(new String(Files.readAllBytes(reply.toPath()), StandardCharsets.UTF_8).contains("<I>x</I>"));
            assertTrue(none.exists());
        } finally {
            MainActivity.destroyed = true;
        }
    }

    private static int closedPort() throws IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    private static LedData evaluate(app.core.Scope scope) {
        return ((app.core.Evaluable) scope).evaluate();
    }
}
