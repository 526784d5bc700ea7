/*
 * Stand-in for the shop's and the editors' back end (stubs/server, not the real server): a small
 * HTTP server on 127.0.0.1 at the port of R.string.base_url, run in-process by tests and the start
 * class. It serves stubs/server/data (in text files ${server} becomes its own base URL, without
 * the trailing slash) and answers the app's requests itself: the cart and save steps
 * (CartService), the shop pages and start-up requests (ShopService) and the photo sources of the
 * sign-in stand-ins, Instagram's login and the web album (PhotoService). What is uploaded and saved goes to a folder
 * of this run under target/stub-server/.
 */
package stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentalin.ccfoto.R;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class StubServer {

    /** The URL scheme of the app's links (newwork, openwork, gopage). */
    static final String SCHEME = "ccfoto";
    /** Set to the base URL while a server runs in this JVM, seen by every test sandbox. */
    private static final String RUNNING = "stubserver.base";

    final String base;
    final Path data = Paths.get("stubs/server/data");
    final Path run;
    final String facebookUserId;
    final String facebookUserName;
    final String facebookToken;
    final String kakaoToken;
    final String instagramUserName;
    final String instagramToken;
    private final CartService cart;
    private final ShopService shop;
    private final PhotoService photos;

    private StubServer(Context context) throws IOException {
        String url = context.getString(R.string.base_url);
        base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        facebookUserId = context.getString(R.string.facebook_stub_user_id);
        facebookUserName = context.getString(R.string.facebook_stub_user_name);
        facebookToken = context.getString(R.string.facebook_stub_token);
        kakaoToken = context.getString(R.string.kakao_stub_token);
        instagramUserName = context.getString(R.string.instagram_stub_user_name);
        instagramToken = context.getString(R.string.instagram_stub_token);
        run = Files.createDirectories(Paths.get("target/stub-server",
                new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date())));
        cart = new CartService(this);
        shop = new ShopService(this, cart);
        photos = new PhotoService(this);
    }

    /**
     * Starts the server at the address of the app's R.string.base_url, once per JVM; a later
     * call, from any test, finds it running and returns.
     */
    public static synchronized void start(Context context) throws IOException {
        String url = context.getString(R.string.base_url);
        if (url.equals(System.getProperty(RUNNING))) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        URI uri = URI.create(url);
        StubServer server = new StubServer(context);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        } catch (BindException e) {
            throw new IOException("port " + uri.getPort() + " of base_url is taken", e);
        }
        http.createContext("/", exchange -> {
            try {
                server.handle(new Request(exchange));
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.start();
        System.setProperty(RUNNING, url);
    }

    private void handle(Request request) throws IOException {
        String path = request.path;
        if (path.startsWith("/cart/") || path.equals("/shop/upload")) {
            cart.handle(request);
        } else if (path.equals("/shop/index.html") || path.equals("/shop/cart.html") || path.equals("/app/version")
                || path.equals("/app/usercert") || path.startsWith("/mobile_protocol/")) {
            shop.handle(request);
        } else if (path.startsWith("/graph/") || path.startsWith("/kakao/") || path.startsWith("/instagram/")
                || path.startsWith("/webalbum/") || path.startsWith("/thumb/")) {
            photos.handle(request);
        } else {
            sendFile(request.exchange, data, path);
        }
    }

    /** Sends the file at path under root; text files with ${server} replaced. */
    void sendFile(HttpExchange exchange, Path root, String path) throws IOException {
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            fail(exchange, 404, "no file " + path);
            return;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.US);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        byte[] bytes = Files.readAllBytes(file);
        if (ext.matches("xml|svg|html|js|json|txt") && root.equals(data)) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("${server}", base)
                    .getBytes(StandardCharsets.UTF_8);
        }
        String type;
        switch (ext) {
            case "xml": type = "text/xml; charset=utf-8"; break;
            case "svg": type = "image/svg+xml"; break;
            case "html": type = "text/html; charset=utf-8"; break;
            case "js": type = "application/javascript; charset=utf-8"; break;
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "gif": type = "image/gif"; break;
            default: type = "application/octet-stream";
        }
        send(exchange, 200, type, bytes);
    }

    /** The entries of a folder in name order; none when it doesn't exist. */
    List<Path> list(Path dir) throws IOException {
        List<Path> entries = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> stream = Files.list(dir)) {
                stream.sorted().forEach(entries::add);
            }
        }
        return entries;
    }

    static Document parse(Path file) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
        } catch (Exception e) {
            throw new IOException("can't read " + file, e);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A reply as ResultXmlParser reads it: result code and message, then the given info and file tags. */
    static void sendResult(HttpExchange exchange, int status, int code, String message, String tags)
            throws IOException {
        sendText(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<response tickcount=\"" + System.currentTimeMillis() + "\" source=\"stubserver\">"
                + "<result code=\"" + code + "\">" + xml(message) + "</result>" + tags + "</response>");
    }

    static void fail(HttpExchange exchange, int status, String reason) throws IOException {
        sendResult(exchange, status, -1, reason, "");
    }

    /** Replies -1 naming the first field that the request lacks and returns true, or returns false. */
    static boolean lacks(Request request, String... fields) throws IOException {
        for (String field : fields) {
            if (request.field(field) == null) {
                fail(request.exchange, 400, "missing field " + field);
                return true;
            }
        }
        return false;
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
