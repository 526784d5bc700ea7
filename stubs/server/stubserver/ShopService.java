/*
 * The shop's pages and the start-up requests of the stand-in server (stubs/server, not the real
 * server): the home page with the app's editor link for each editor config in the data folder,
 * the cart page listing the carts that saveCartOk marked saved, the version check against the app
 * list of the data folder (app/update/UpdateChecker), the sign-in key (app/login/LoginService),
 * and the mobile_protocol requests of app/event/network/ServerApi, answered in JSON.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ShopService {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>");

    private final StubServer server;
    private final CartService cart;

    ShopService(StubServer server, CartService cart) {
        this.server = server;
        this.cart = cart;
    }

    void handle(Request request) throws IOException {
        switch (request.path) {
            case "/shop/index.html":
                home(request);
                return;
            case "/shop/cart.html":
                cartPage(request);
                return;
            case "/app/version":
                version(request);
                return;
            case "/app/usercert":
                if (!StubServer.lacks(request, "unique_key")) {
                    log("users.txt", request.field("unique_key"));
                    StubServer.sendResult(request.exchange, 200, 0, "registered", "");
                }
                return;
            case "/mobile_protocol/M_SendDeviceInfo.php":
                if (!StubServer.lacks(request, "imei")) {
                    log("devices.txt", request.fields.toString());
                    sendJson(request, "{\"result\":\"OK\"}");
                }
                return;
            case "/mobile_protocol/M_GetVersionInfo.php":
                versionInfo(request);
                return;
            case "/mobile_protocol/M_GetServerAddress.php":
                if (!StubServer.lacks(request, "imei", "app_part")) {
                    sendJson(request, "{\"adminserveraddress\":" + StubServer.json(server.base) + "}");
                }
                return;
            case "/mobile_protocol/M_GetEventInfo.php":
                eventInfo(request);
                return;
            default:
                StubServer.fail(request.exchange, 404, "no page " + request.path);
        }
    }

    private void home(Request request) throws IOException {
        StringBuilder links = new StringBuilder("<ul>\n");
        for (Path config : server.list(server.data.resolve("editor/config"))) {
            Element editor = (Element) StubServer.parse(config).getElementsByTagName("editor").item(0);
            String id = editor.getAttribute("id");
            links.append("<li><a href=\"").append(StubServer.xml(editorLink("newwork", id, ""))).append("\">")
                    .append(StubServer.xml(text(editor, "name"))).append(" (").append(id).append(")</a></li>\n");
        }
        sendPage(request, "CCFoto", links.append("</ul>\n").toString());
    }

    private void cartPage(Request request) throws IOException {
        List<Properties> carts = cart.savedCarts();
        StringBuilder list = new StringBuilder("<ul>\n");
        for (Properties saved : carts) {
            String editor = saved.getProperty("editor");
            list.append("<li><a href=\"")
                    .append(StubServer.xml(editorLink("openwork", editor, saved.getProperty("sid")))).append("\">")
                    .append(StubServer.xml(saved.getProperty("sid"))).append("</a> editor ").append(StubServer.xml(editor))
                    .append(", product ").append(StubServer.xml(saved.getProperty("pid", "")))
                    .append(", ").append(StubServer.xml(saved.getProperty("totalcount"))).append(" copies, saved ")
                    .append(StubServer.xml(saved.getProperty("saved"))).append("</li>\n");
        }
        sendPage(request, "Cart", (carts.isEmpty() ? "<p>The cart is empty.</p>\n" : "") + list.append("</ul>\n"));
    }

    private String editorLink(String command, String editor, String storageId) {
        return StubServer.SCHEME + "://" + command + "?editortype=" + StubServer.encode(editor) + "&configurl="
                + StubServer.encode(server.base + "/editor/config/" + editor + ".xml") + "&storageid="
                + StubServer.encode(storageId);
    }

    private void sendPage(Request request, String title, String body) throws IOException {
        StubServer.sendText(request.exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html>\n<head>\n"
                + "<meta charset=\"utf-8\">\n<meta name=\"viewport\" content=\"width=device-width\">\n"
                + "<title>" + StubServer.xml(title) + "</title>\n"
                + "<script>var shop = {title: " + StubServer.json(title) + ", cartCount: " + cart.savedCarts().size()
                + "};</script>\n<script src=\"" + server.base + "/shop/shop.js\"></script>\n</head>\n<body>\n"
                + "<div id=\"menu\" style=\"display:none\"><a href=\"" + server.base + "/shop/index.html\">Home</a> "
                + "<a href=\"javascript:goCartPage()\">Cart</a> <a href=\"javascript:goPopup()\">Event</a></div>\n"
                + "<h1>" + StubServer.xml(title) + "</h1>\n" + body + "</body>\n</html>\n");
    }

    /** Answers the app list's URL when the app asking is in it. */
    private void version(Request request) throws IOException {
        if (StubServer.lacks(request, "appID")) {
            return;
        }
        if (app(request.field("appID")) == null) {
            StubServer.fail(request.exchange, 404, "app " + request.field("appID") + " is not in the app list");
            return;
        }
        StubServer.sendResult(request.exchange, 200, 0, server.base + "/app/apps.xml", "");
    }

    /** Compares the version sent with the first app of the app list. */
    private void versionInfo(Request request) throws IOException {
        if (StubServer.lacks(request, "imei", "currentversion")) {
            return;
        }
        String last = ((Element) StubServer.parse(server.data.resolve("app/apps.xml")).getElementsByTagName("app").item(0))
                .getAttribute("ver");
        String[] current = request.field("currentversion").split("\\.");
        String[] latest = last.split("\\.");
        String critical = "NO";
        String normal = "NO";
        for (int i = 0; i < Math.min(current.length, latest.length); i++) {
            int diff = Integer.compare(Integer.parseInt(latest[i]), Integer.parseInt(current[i]));
            if (diff != 0) {
                if (diff > 0 && i < 3) {
                    critical = "YES";
                } else if (diff > 0) {
                    normal = "YES";
                }
                break;
            }
        }
        sendJson(request, "{\"criticalupdate\":\"" + critical + "\",\"normalupdate\":\"" + normal
                + "\",\"lastversion\":" + StubServer.json(last) + "}");
    }

    /** The event of the popup page, titled as the page is. */
    private void eventInfo(Request request) throws IOException {
        if (StubServer.lacks(request, "imei")) {
            return;
        }
        Matcher title = TITLE.matcher(new String(Files.readAllBytes(server.data.resolve("shop/popup.html")),
                StandardCharsets.UTF_8));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        sendJson(request, "{\"Meventinfo\":[{\"Mno\":\"1\",\"Msel\":\"1\",\"Mimg\":\"\",\"Mtitle\":"
                + StubServer.json(title.find() ? title.group(1) : "") + ",\"Mcontent\":\"\",\"Msdate\":\"" + today
                + "\",\"Medate\":\"" + today + "\",\"Murl\":\"shop/popup.html\"}]}");
    }

    private Element app(String appId) throws IOException {
        NodeList apps = StubServer.parse(server.data.resolve("app/apps.xml")).getElementsByTagName("app");
        for (int i = 0; i < apps.getLength(); i++) {
            if (appId.equals(((Element) apps.item(i)).getAttribute("appID"))) {
                return (Element) apps.item(i);
            }
        }
        return null;
    }

    private void log(String file, String line) throws IOException {
        Files.write(server.run.resolve(file), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void sendJson(Request request, String json) throws IOException {
        StubServer.sendText(request.exchange, 200, "application/json; charset=utf-8", json);
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }
}
