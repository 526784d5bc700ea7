package app.config.xml;

import com.zentalin.ccfoto.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

/**
 * Reads a file of the stand-in server's data (stubs/server/data) as the server serves it, with
 * ${server} replaced by the app's base url.
 */
public class SampleData {

    public static String server() {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String read(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data", path)), StandardCharsets.UTF_8);
        return text.replace("${server}", server());
    }
}
