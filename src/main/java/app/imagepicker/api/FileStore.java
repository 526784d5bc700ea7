package app.imagepicker.api;

import java.io.IOException;
import java.net.URL;

/**
 * One write takes raw bytes and may throw IOException; the other takes a URL and declares no
 * checked exception.
 */
public interface FileStore
{
	void write(byte[] data, String fileName, String extension) throws IOException;

	void write(URL url, String fileName, String extension);

	String read(String url, String encoding) throws IOException;
}
