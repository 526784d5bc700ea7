/*
 * The photo sources of the stand-in server (stubs/server, not the real services), built from the
 * image files in stubs/server/data/photos (a folder is an album): the Facebook Graph requests of
 * app/network/facebook/FacebookApi and the stubs/sdk GraphRequest (/graph/v2.7/...), the
 * KakaoStory stories of the stubs/sdk KakaoStoryService (/kakao/v1/api/story/mystories), the
 * Instagram login page, user and recent photos of app/instagram/InstagramManager (/instagram/...), the web
 * album's folder and image lists read by app/config/xml/WebAlbumLoader (/webalbum/...), and a
 * scaled-down copy of each photo (/thumb/ALBUM/FILE). The photos themselves are served as files
 * under /photos/.
 */
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class PhotoService {

    /** Stories in one page of KakaoStory. */
    private static final int STORY_PAGE = 10;
    /** Photos in one page of Instagram's recent media. */
    private static final int MEDIA_PAGE = 3;
    /** The longer side of a thumbnail. */
    private static final int THUMBNAIL = 160;
    /** When the newest photo was taken: each photo is an hour older than the one before it in file-name order, and each album a day older. */
    private static final long NEWEST = 1764756000000L;

    private final StubServer server;
    private final Path photos;

    PhotoService(StubServer server) {
        this.server = server;
        this.photos = server.data.resolve("photos");
    }

    void handle(Request request) throws IOException {
        String path = request.path;
        if (path.startsWith("/graph/v2.7/")) {
            graph(request, path.substring("/graph/v2.7/".length()));
        } else if (path.equals("/kakao/v1/api/story/mystories")) {
            stories(request);
        } else if (path.equals("/instagram/oauth/authorize/")) {
            instagramLogin(request);
        } else if (path.equals("/instagram/v1/users/self/") || path.equals("/instagram/v1/users/self/media/recent/")) {
            if (!server.instagramToken.equals(request.field("access_token"))) {
                StubServer.sendText(request.exchange, 400, "application/json; charset=utf-8", "{\"meta\":{\"code\":400,"
                        + "\"error_type\":\"OAuthAccessTokenException\",\"error_message\":\"invalid access_token\"}}");
            } else if (path.endsWith("/recent/")) {
                recentMedia(request);
            } else {
                // Instagram's users/self also returned full_name, profile_picture, bio, website
                // and counts, but this stub answers only id and username.
                sendJson(request, "{\"meta\":{\"code\":200},\"data\":{\"id\":\"1\",\"username\":"
                        + StubServer.json(server.instagramUserName) + "}}");
            }
        } else if (path.equals("/webalbum/folderlist")) {
            StringBuilder folders = new StringBuilder();
            for (Path album : albums()) {
                String name = StubServer.xml(album.getFileName().toString());
                folders.append("<folder id=\"").append(name).append("\"><name>").append(name).append("</name></folder>");
            }
            StubServer.sendResult(request.exchange, 200, 0, "folders", folders.toString());
        } else if (path.equals("/webalbum/imagelist")) {
            webAlbumImages(request);
        } else if (path.startsWith("/thumb/") && photo(path.substring("/thumb/".length()).replaceFirst("/", ".")) != null) {
            Path file = photo(path.substring("/thumb/".length()).replaceFirst("/", "."));
            String format = file.toString().toLowerCase(Locale.US).endsWith(".png") ? "png" : "jpg";
            BufferedImage image = ImageIO.read(file.toFile());
            int[] size = thumbnailSize(image.getWidth(), image.getHeight());
            BufferedImage thumbnail = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = thumbnail.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(image, 0, 0, size[0], size[1], null);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumbnail, format, out);
            StubServer.send(request.exchange, 200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
        } else {
            StubServer.fail(request.exchange, 404, "no photo source " + path);
        }
    }

    private void graph(Request request, String path) throws IOException {
        if (!server.facebookToken.equals(request.field("access_token"))) {
            graphError(request, 400, "Invalid OAuth access token.");
            return;
        }
        String[] parts = path.split("/");
        if (path.equals("me")) {
            sendJson(request, "{\"id\":" + StubServer.json(server.facebookUserId) + ",\"name\":"
                    + StubServer.json(server.facebookUserName) + "}");
        } else if (parts.length == 2 && parts[1].equals("albums")
                && (parts[0].equals("me") || parts[0].equals(server.facebookUserId))) {
            // This stub ignores the fields parameter and always gives each album id, name and
            // count, whereas the Graph API returns only its default fields unless fields asks for
            // more.
            List<String> data = new ArrayList<>();
            for (Path album : albums()) {
                String name = StubServer.json(album.getFileName().toString());
                data.add("{\"id\":" + name + ",\"name\":" + name + ",\"count\":" + pictures(album).size() + "}");
            }
            sendJson(request, "{\"data\":[" + String.join(",", data) + "]}");
        } else if (parts.length == 2 && parts[1].equals("photos") && Files.isDirectory(photos.resolve(parts[0]))
                && !parts[0].startsWith(".")) {
            graphPhotos(request, parts[0]);
        } else if (parts.length == 1 && photo(parts[0]) != null) {
            Path file = photo(parts[0]);
            BufferedImage image = ImageIO.read(file.toFile());
            int[] small = thumbnailSize(image.getWidth(), image.getHeight());
            sendJson(request, "{\"id\":" + StubServer.json(parts[0]) + ",\"images\":[{\"source\":"
                    + StubServer.json(url("photos", file)) + ",\"width\":" + image.getWidth() + ",\"height\":"
                    + image.getHeight() + "},{\"source\":" + StubServer.json(url("thumb", file)) + ",\"width\":"
                    + small[0] + ",\"height\":" + small[1] + "}]}");
        } else {
            graphError(request, 404, "Unknown path components: /" + path);
        }
    }

    /** A page of an album's photos after the id given as after. */
    private void graphPhotos(Request request, String album) throws IOException {
        int limit = request.field("limit") == null ? 25 : Integer.parseInt(request.field("limit"));
        String after = request.field("after");
        List<Path> pictures = pictures(photos.resolve(album));
        int start = after(pictures, after);
        List<String> data = new ArrayList<>();
        for (int i = start; i < Math.min(start + limit, pictures.size()); i++) {
            data.add("{\"id\":" + StubServer.json(id(pictures.get(i))) + ",\"created_time\":\""
                    + time(pictures.get(i), "yyyy-MM-dd'T'HH:mm:ssZ") + "\"}");
        }
        String paging = "";
        if (start + limit < pictures.size()) {
            // This stub gives only paging.next, whose after is the last photo's plain id, unlike
            // the Graph API, which also returns paging.cursors with opaque before and after
            // cursors.
            paging = ",\"paging\":{\"next\":" + StubServer.json(server.base + "/graph/v2.7/" + album + "/photos?limit="
                    + limit + "&after=" + StubServer.encode(id(pictures.get(start + limit - 1))) + "&access_token="
                    + StubServer.encode(server.facebookToken)) + "}";
        }
        sendJson(request, "{\"data\":[" + String.join(",", data) + "]" + paging + "}");
    }

    /**
     * Instagram's login page for the stand-in user: its Allow link is the app's redirect_uri with
     * the token in the fragment, as the implicit OAuth flow gives it.
     */
    private void instagramLogin(Request request) throws IOException {
        if (StubServer.lacks(request, "client_id", "redirect_uri", "response_type")) {
            return;
        }
        // This stub accepts any client_id and redirect_uri and shows the Allow page without a
        // sign-in, unlike Instagram, which checks the client_id against its registered app and
        // redirect URI.
        String allow = request.field("redirect_uri") + "#access_token=" + StubServer.encode(server.instagramToken);
        StubServer.sendText(request.exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html>\n<head>"
                + "<meta charset=\"utf-8\"><title>Instagram</title></head>\n<body>\n<p>"
                + StubServer.xml(request.field("client_id")) + " asks for your account "
                + StubServer.xml(server.instagramUserName) + ".</p>\n<p><a href=\"" + StubServer.xml(allow)
                + "\">Allow</a></p>\n</body>\n</html>\n");
    }

    /** The user's photos, newest first, in pages after the photo max_id. */
    private void recentMedia(Request request) throws IOException {
        List<Path> all = new ArrayList<>();
        for (Path album : albums()) {
            all.addAll(pictures(album));
        }
        int start = after(all, request.field("max_id"));
        List<String> data = new ArrayList<>();
        for (int i = start; i < Math.min(start + MEDIA_PAGE, all.size()); i++) {
            Path file = all.get(i);
            BufferedImage image = ImageIO.read(file.toFile());
            int[] small = thumbnailSize(image.getWidth(), image.getHeight());
            data.add("{\"id\":" + StubServer.json(id(file)) + ",\"type\":\"image\",\"created_time\":\""
                    + taken(file) / 1000 + "\",\"images\":{\"thumbnail\":{\"url\":"
                    + StubServer.json(url("thumb", file)) + ",\"width\":" + small[0] + ",\"height\":" + small[1]
                    + "},\"standard_resolution\":{\"url\":" + StubServer.json(url("photos", file)) + ",\"width\":"
                    + image.getWidth() + ",\"height\":" + image.getHeight() + "}}}");
        }
        String next = "";
        if (start + MEDIA_PAGE < all.size()) {
            // Instagram's pagination also carried next_max_id beside next_url, but this stub gives
            // only next_url.
            next = "\"next_url\":" + StubServer.json(server.base + "/instagram/v1/users/self/media/recent/?access_token="
                    + StubServer.encode(server.instagramToken) + "&max_id=" + StubServer.encode(id(all.get(start + MEDIA_PAGE - 1))));
        }
        sendJson(request, "{\"meta\":{\"code\":200},\"data\":[" + String.join(",", data) + "],\"pagination\":{" + next + "}}");
    }

    /** A story for each album, in pages after the story last_id. */
    private void stories(Request request) throws IOException {
        if (!("Bearer " + server.kakaoToken).equals(request.exchange.getRequestHeaders().getFirst("Authorization"))) {
            StubServer.sendText(request.exchange, 401, "application/json", "{\"code\":-401,\"msg\":\"invalid token\"}");
            return;
        }
        List<Path> albums = albums();
        int start = 0;
        String last = request.field("last_id");
        if (last != null) {
            while (start < albums.size() && !albums.get(start++).getFileName().toString().equals(last)) {
            }
        }
        List<String> stories = new ArrayList<>();
        for (int i = start; i < Math.min(start + STORY_PAGE, albums.size()); i++) {
            List<String> media = new ArrayList<>();
            String created = "";
            for (Path file : pictures(albums.get(i))) {
                BufferedImage image = ImageIO.read(file.toFile());
                media.add("{\"small\":" + StubServer.json(url("thumb", file)) + ",\"original\":"
                        + StubServer.json(url("photos", file) + "?width=" + image.getWidth() + "&height=" + image.getHeight()) + "}");
                String time = time(file, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                created = time.compareTo(created) > 0 ? time : created;
            }
            stories.add("{\"id\":" + StubServer.json(albums.get(i).getFileName().toString()) + ",\"created_at\":\"" + created
                    + "\",\"media_type\":\"PHOTO\",\"permission\":\"PUBLIC\",\"media\":[" + String.join(",", media) + "]}");
        }
        sendJson(request, "[" + String.join(",", stories) + "]");
    }

    private void webAlbumImages(Request request) throws IOException {
        if (StubServer.lacks(request, "folderId")) {
            return;
        }
        Path album = photos.resolve(request.field("folderId")).normalize();
        if (!album.getParent().equals(photos) || !Files.isDirectory(album)) {
            StubServer.fail(request.exchange, 404, "no folder " + request.field("folderId"));
            return;
        }
        StringBuilder files = new StringBuilder();
        for (Path file : pictures(album)) {
            BufferedImage image = ImageIO.read(file.toFile());
            files.append("<file id=\"").append(StubServer.xml(id(file))).append("\" size=\"").append(Files.size(file))
                    .append("\" width=\"").append(image.getWidth()).append("\" height=\"").append(image.getHeight())
                    .append("\" date=\"").append(time(file, "yyyy-MM-dd HH:mm:ss")).append("\" exif_orientation=\"1\">")
                    .append("<img_file>").append(StubServer.xml(file.getFileName().toString())).append("</img_file>")
                    .append("<img_path>").append(StubServer.xml(url("photos", file))).append("</img_path>")
                    .append("<thum_path>").append(StubServer.xml(url("thumb", file))).append("</thum_path></file>");
        }
        StubServer.sendResult(request.exchange, 200, 0, "images", files.toString());
    }

    private List<Path> albums() throws IOException {
        List<Path> albums = new ArrayList<>();
        for (Path entry : server.list(photos)) {
            if (Files.isDirectory(entry)) {
                albums.add(entry);
            }
        }
        return albums;
    }

    private List<Path> pictures(Path album) throws IOException {
        List<Path> pictures = new ArrayList<>();
        for (Path file : server.list(album)) {
            if (file.getFileName().toString().toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif)")) {
                pictures.add(file);
            }
        }
        return pictures;
    }

    /** A photo's id: its album and file name joined by a dot, both safe in a URL as they are. */
    private static String id(Path file) {
        return file.getParent().getFileName() + "." + file.getFileName();
    }

    /** Where a page starts: right after the photo of the given id, or at the first with none. */
    private static int after(List<Path> pictures, String id) {
        int start = 0;
        while (id != null && start < pictures.size() && !id(pictures.get(start++)).equals(id)) {
        }
        return start;
    }

    /** The photo of an id, or null. */
    private Path photo(String id) throws IOException {
        int dot = id.indexOf('.');
        if (dot < 1) {
            return null;
        }
        Path album = photos.resolve(id.substring(0, dot));
        for (Path file : Files.isDirectory(album) && album.getParent().equals(photos) ? pictures(album) : new ArrayList<Path>()) {
            if (id(file).equals(id)) {
                return file;
            }
        }
        return null;
    }

    private String url(String root, Path file) {
        return server.base + "/" + root + "/" + StubServer.encode(file.getParent().getFileName().toString()) + "/"
                + StubServer.encode(file.getFileName().toString());
    }

    private static int[] thumbnailSize(int width, int height) {
        double scale = Math.min(1.0, (double) THUMBNAIL / Math.max(width, height));
        return new int[]{Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale))};
    }

    /** When a photo was taken, in milliseconds. */
    private long taken(Path file) throws IOException {
        return NEWEST - albums().indexOf(file.getParent()) * 86400000L - pictures(file.getParent()).indexOf(file) * 3600000L;
    }

    private String time(Path file, String pattern) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(taken(file)));
    }

    /**
     * Facebook's Graph API also puts a numeric code in its error object, such as 190 for an
     * invalid access token, but this stub writes only message and type.
     */
    private static void graphError(Request request, int status, String message) throws IOException {
        StubServer.sendText(request.exchange, status, "application/json; charset=utf-8",
                "{\"error\":{\"message\":" + StubServer.json(message) + ",\"type\":\"OAuthException\"}}");
    }

    private static void sendJson(Request request, String json) throws IOException {
        StubServer.sendText(request.exchange, 200, "application/json; charset=utf-8", json);
    }
}
