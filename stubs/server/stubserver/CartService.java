/*
 * The cart and save steps of the stand-in server (stubs/server, not the real server), as
 * app/net/ApiClient sends them for the prints and photo-book editors: get_storage_id makes a
 * storage folder under this run's folder, the uploads and saves are stored in it, their MD5s are
 * computed from the bytes received, saveCartOk marks the cart saved (the cart page lists it) and
 * openCartFiles answers the files stored. Also the keep-alive (hello, which renews the session
 * cookie), the price of a product from its config (get_price) and the shop's file upload
 * (/shop/upload).
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class CartService {

    private static final String STATE = "cart.properties";

    private final StubServer server;
    private final AtomicInteger sequence = new AtomicInteger();

    CartService(StubServer server) {
        this.server = server;
    }

    void handle(Request request) throws IOException {
        if (request.path.startsWith("/cart/files/")) {
            server.sendFile(request.exchange, server.run, request.path.substring("/cart/files".length()));
            return;
        }
        if (request.path.equals("/shop/upload")) {
            upload(request);
            return;
        }
        String step = request.path.substring("/cart/".length());
        switch (step) {
            case "get_storage_id":
                String sid = "S" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                        + String.format("%04d", sequence.incrementAndGet());
                Files.createDirectories(server.run.resolve(sid));
                record(sid, "created", now());
                StubServer.sendResult(request.exchange, 200, 0, "new storage id", "<info sid=\"" + sid + "\"/>");
                return;
            case "uploadcartimage":
                uploadCartImage(request);
                return;
            case "saveCartStartup":
            case "saveCartComplete":
            case "saveCartCustom1":
            case "saveCartCustom2":
                if (knownStorage(request)) {
                    record(request.field("sid"), step, now());
                    StubServer.sendResult(request.exchange, 200, 0, step + " done", "");
                }
                return;
            case "saveCartUpdate":
                saveCartUpdate(request);
                return;
            case "saveCartOk":
                saveCartOk(request);
                return;
            case "openCartFiles":
                openCartFiles(request);
                return;
            case "get_price":
                price(request);
                return;
            case "hello":
                request.exchange.getResponseHeaders().add("Set-Cookie", "session=" + System.currentTimeMillis() + "; Path=/");
                StubServer.sendResult(request.exchange, 200, 0, "session kept at " + now(), "");
                return;
            default:
                StubServer.fail(request.exchange, 404, "no cart step " + step);
        }
    }

    /** Carts that saveCartOk marked saved, each the fields it sent plus sid and saved time. */
    List<Properties> savedCarts() throws IOException {
        List<Properties> carts = new ArrayList<>();
        for (Path dir : server.list(server.run)) {
            Properties state = state(dir.getFileName().toString());
            if (state.getProperty("saved") != null) {
                carts.add(state);
            }
        }
        carts.sort((a, b) -> a.getProperty("saved").compareTo(b.getProperty("saved")));
        return carts;
    }

    private void uploadCartImage(Request request) throws IOException {
        if (StubServer.lacks(request, "rsid", "site_id", "siteId", "user_id", "userKey", "userNum")
                || !knownStorage(request)) {
            return;
        }
        List<Request.Part> source = request.files("source");
        List<Request.Part> thumbnail = request.files("thumbnail");
        if (source.isEmpty() || thumbnail.isEmpty()) {
            StubServer.fail(request.exchange, 400, "missing file " + (source.isEmpty() ? "source" : "thumbnail"));
            return;
        }
        String sid = request.field("sid");
        StubServer.sendResult(request.exchange, 200, 0, "uploaded",
                store(sid, "source", source.get(0)) + store(sid, "thumbnail", thumbnail.get(0)));
    }

    private void saveCartUpdate(Request request) throws IOException {
        if (!knownStorage(request)) {
            return;
        }
        List<Request.Part> exml = request.files("exml");
        if (exml.isEmpty()) {
            StubServer.fail(request.exchange, 400, "missing file exml");
            return;
        }
        String sid = request.field("sid");
        for (Path old : server.list(server.run.resolve(sid).resolve("preview"))) {
            Files.delete(old);
        }
        StringBuilder tags = new StringBuilder(store(sid, "exml", exml.get(0)));
        for (Request.Part preview : request.files("preview")) {
            tags.append(store(sid, "preview", preview));
        }
        record(sid, "saveCartUpdate", now());
        StubServer.sendResult(request.exchange, 200, 0, "saved", tags.toString());
    }

    private void saveCartOk(Request request) throws IOException {
        if (StubServer.lacks(request, "editor", "complete", "totalcount") || !knownStorage(request)) {
            return;
        }
        String sid = request.field("sid");
        if (exmlFile(sid) == null) {
            StubServer.fail(request.exchange, 409, "nothing saved under storage id " + sid);
            return;
        }
        Properties state = state(sid);
        state.putAll(request.fields);
        state.setProperty("saved", now());
        writeState(sid, state);
        StubServer.sendResult(request.exchange, 200, 0, "saved to the cart", "");
    }

    private void openCartFiles(Request request) throws IOException {
        if (StubServer.lacks(request, "rsid", "site_id", "siteId") || !knownStorage(request)) {
            return;
        }
        String sid = request.field("sid");
        Path dir = server.run.resolve(sid);
        StringBuilder tags = new StringBuilder();
        Path exml = exmlFile(sid);
        if (exml != null) {
            tags.append(fileTag(sid, "exml", dir.relativize(exml).toString()));
        }
        for (String type : new String[]{"preview", "source", "thumbnail"}) {
            for (Path file : server.list(dir.resolve(type))) {
                tags.append(fileTag(sid, type, type + "/" + file.getFileName()));
            }
        }
        StubServer.sendResult(request.exchange, 200, 0, "files of " + sid, tags.toString());
    }

    /** The product's price from its config: the price plus its unit for each page added. */
    private void price(Request request) throws IOException {
        if (StubServer.lacks(request, "userKey", "userId", "userNum", "siteId", "cid", "product_id",
                "base_page_count", "added_page_count")) {
            return;
        }
        String productId = request.field("product_id");
        for (Path config : server.list(server.data.resolve("editor/config"))) {
            Element product = (Element) StubServer.parse(config).getElementsByTagName("product").item(0);
            NodeList price = product.getElementsByTagName("price");
            if (productId.equals(product.getAttribute("id")) && price.getLength() > 0) {
                Element element = (Element) price.item(0);
                long unit = element.getAttribute("unit").isEmpty() ? 0 : Long.parseLong(element.getAttribute("unit"));
                long total = Long.parseLong(element.getTextContent().trim())
                        + unit * Long.parseLong(request.field("added_page_count"));
                StubServer.sendResult(request.exchange, 200, 0, "price",
                        "<info price=\"" + total + "\" pricecode=\"" + StubServer.xml(productId) + "\"/>");
                return;
            }
        }
        StubServer.fail(request.exchange, 404, "no price for product " + productId);
    }

    private void upload(Request request) throws IOException {
        List<Request.Part> source = request.files("source");
        if (source.isEmpty()) {
            StubServer.fail(request.exchange, 400, "missing file source");
            return;
        }
        Files.createDirectories(server.run.resolve("upload"));
        StubServer.sendResult(request.exchange, 200, 0, "uploaded", store("upload", "source", source.get(0)));
    }

    /** Replies -1 unless the request names a storage id that get_storage_id gave. */
    private boolean knownStorage(Request request) throws IOException {
        if (StubServer.lacks(request, "sid")) {
            return false;
        }
        String sid = request.field("sid");
        if (!sid.matches("[A-Za-z0-9]+") || !Files.isDirectory(server.run.resolve(sid))) {
            StubServer.fail(request.exchange, 404, "unknown storage id " + sid);
            return false;
        }
        return true;
    }

    /** Stores an uploaded part: the exml at the storage's top, others in a folder of their type. */
    private String store(String sid, String type, Request.Part part) throws IOException {
        String name = part.filename.substring(Math.max(part.filename.lastIndexOf('/'), part.filename.lastIndexOf('\\')) + 1);
        if (name.isEmpty() || name.startsWith(".")) {
            name = type + ".bin";
        }
        if (type.equals("exml")) {
            Path old = exmlFile(sid);
            if (old != null) {
                Files.delete(old);
            }
        }
        String relative = type.equals("exml") || sid.equals("upload") ? name : type + "/" + name;
        Path file = server.run.resolve(sid).resolve(relative);
        Files.createDirectories(file.getParent());
        Files.write(file, part.bytes);
        return fileTag(sid, type, relative);
    }

    private String fileTag(String sid, String type, String relative) throws IOException {
        byte[] bytes = Files.readAllBytes(server.run.resolve(sid).resolve(relative));
        StringBuilder url = new StringBuilder(server.base + "/cart/files/" + sid);
        for (String segment : relative.split("/")) {
            url.append('/').append(StubServer.encode(segment));
        }
        return "<file type=\"" + type + "\" size=\"" + bytes.length + "\" hash=\"" + StubServer.md5(bytes) + "\">"
                + StubServer.xml(url.toString()) + "</file>";
    }

    /** The print.xml or belrarel.xml saved under the storage id, or null. */
    private Path exmlFile(String sid) throws IOException {
        for (Path file : server.list(server.run.resolve(sid))) {
            if (file.getFileName().toString().endsWith(".xml")) {
                return file;
            }
        }
        return null;
    }

    private void record(String sid, String key, String value) throws IOException {
        Properties state = state(sid);
        state.setProperty(key, value);
        writeState(sid, state);
    }

    private Properties state(String sid) throws IOException {
        Properties state = new Properties();
        Path file = server.run.resolve(sid).resolve(STATE);
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                state.load(in);
            }
        }
        state.setProperty("sid", sid);
        return state;
    }

    private void writeState(String sid, Properties state) throws IOException {
        try (OutputStream out = Files.newOutputStream(server.run.resolve(sid).resolve(STATE))) {
            state.store(out, "cart " + sid + " of the stand-in server");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
