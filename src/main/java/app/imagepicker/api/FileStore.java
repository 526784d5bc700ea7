package app.imagepicker.api;

import java.io.IOException;
import java.net.URL;

/**
 * One write takes raw bytes, the other a URL; both may throw IOException.
 */
public interface FileStore
{
	void write(byte[] data, String fileName, String extension) throws IOException;

	void write(URL url, String fileName, String extension) throws IOException;

	String read(String url, String encoding) throws IOException;
}
