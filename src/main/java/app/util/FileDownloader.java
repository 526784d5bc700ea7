/*
 * Downloads files over the network into a local directory and reads local text files back,
 * implementing FileStore. fileDownload turns a DownloadEntry into a URL, delegates to write(URL,
 * ...) and maps the outcome to a status code. Both URL-based writers create the target directory
 * if it is absent and append the file name to the source URL when it is not already part of it.
 * They then fetch the bytes through the shared ApiClient and copy them in 16 KB chunks.
 * writeNotOverWrite differs only in skipping the fetch when a non-empty file already sits at the
 * target path, while write(byte[], ...) stores bytes already in memory.
 */
package app.util;

import android.util.Log;

import app.download.DownloadEntry;
import app.imagepicker.api.FileStore;
import app.net.ApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader implements FileStore {

    /**
     * Single ApiClient that every fetch made through this instance goes through.
     */
    ApiClient provider = new ApiClient();

    /**
     * Returns 0 when the file was written, -1 when write threw IOException (including a missing
     * stream), and -2 when the entry's URL string could not be parsed; runtime exceptions
     * propagate to the caller.
     */
    public int fileDownload(DownloadEntry entry) {
        try {
            URL sourceUrl = new URL(entry.getUrl());

            try {
                write(sourceUrl, entry.getLocalPath(), entry.getFileName());
                return 0;
            } catch (IOException e) {
                e.printStackTrace();

                return -1;
            }
        } catch(MalformedURLException e) {
            e.printStackTrace();
        }

        return -2;
    }

    @Override
    public String read(final String localPath, final String fileName) throws IOException {
        // Returns null rather than throwing when either path part is null; a missing file still
        // surfaces as FileNotFoundException from the stream constructor.
        if ((localPath != null) && (fileName != null)) {
            StringBuffer contents = new StringBuffer();
            FileInputStream fileinput = new FileInputStream(new File(localPath + "/" + fileName));
            try {
                InputStreamReader isr = new InputStreamReader(fileinput, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String line = null;

                // readLine drops line terminators, so the result is all lines joined with no
                // separator, e.g. a file holding a, newline, b yields "ab".
                while((line = reader.readLine()) != null) {
                    contents.append(line);
                }

                return contents.toString();
            } finally {
                fileinput.close();
            }
        } else {
            return null;
        }
    }

    @Override
    public void write(final URL srcUrl, final String localPath, final String fileName) throws IOException {
        if ((srcUrl == null) || (localPath == null) || (srcUrl.toString().length() < 0)) {
            throw new IOException();
        } else {
            Log.d("dev", "-------------------------------------------");
            Log.d("dev", "srcUrl : " + srcUrl);
            Log.d("dev", "localUrl : " + localPath);
            Log.d("dev", "fileName : " + fileName);
            Log.d("dev", "-------------------------------------------");

            File localPathDir = new File(localPath);
            if (!localPathDir.exists()) { // 디렉토리가 없으면 생성한다.
                localPathDir.mkdirs();
            }

            String filenameUrl = localPath + "/" + fileName;
            File file = new File(filenameUrl);
            // The output file is opened, and so truncated, before the remote stream is requested,
            // so a failed fetch leaves an empty or partial file at the target path.
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = null;
            try {
                URL newUrl = srcUrl;
                // Substring test: with a source URL ending in /files and fileName a.jpg the
                // request goes to .../files/a.jpg, while a URL already containing a.jpg anywhere
                // is used unchanged.
                if (srcUrl.toString().indexOf(fileName) < 0) {
                    newUrl = new URL(srcUrl.toString() + "/" + fileName);
                }

                is = provider.getStream(UrlUtils.encode(newUrl.toString(), "UTF-8"));
                // A null stream from the ApiClient is reported as IOException, which fileDownload
                // maps to -1.
                if (is != null) {
                    byte[] buffer = new byte[1024 * 16];
                    int readnums;
                    while ((readnums = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, readnums);
                    }
                } else {
                    throw new IOException();
                }
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    fos.close();
                } finally {
                    if (is != null)
                        is.close();
                }
            }

        }
    }

    @Override
    public void write(final byte[] data, final String localPath,
                      final String fileName) throws IOException {
        // Any null argument or an empty array makes this a silent no-op: nothing is written and no
        // exception is thrown.
        if ((data != null) && (localPath != null) && (fileName != null)
                && (data.length > 0)) {
            File destFileDir = new File(localPath);
            if (!destFileDir.exists()) { // 디렉토리가 없으면 생성한다.
                destFileDir.mkdirs();
            }

            File localFile = new File(localPath, fileName);
            FileOutputStream localFileOS = new FileOutputStream(localFile);
            localFileOS.write(data);
            localFileOS.close();
        }
    }

    public void writeNotOverWrite(final URL srcUrl, final String localPath,
                                  final String fileName) throws IOException {
        if ((srcUrl == null) || (localPath == null)
                || (srcUrl.toString().length() < 0)) {
            throw new IOException();
        } else {
            File destFileDir = new File(localPath);

            if (!destFileDir.exists()) { // 디렉토리가 없으면 생성한다.
                destFileDir.mkdirs();
            }
            Log.d("dev", "-------------------------------------------");
            Log.d("dev", "srcUrl : " + srcUrl);
            Log.d("dev", "localUrl : " + localPath);
            Log.d("dev", "fileName : " + fileName);
            Log.d("dev", "-------------------------------------------");

            String localFilePathName = localPath + "/" + fileName;
            File localFile = new File(localFilePathName);
            // Fetches only when the file is absent or has zero length, so an empty file left by an
            // earlier failed download is fetched again, while any non-empty file is kept as it is.
            if (!(localFile.exists()) || (localFile.length() <= 0)) { // 같은 파일명이 이미 있으면
                // 새로
                // 받지 않는다.

                FileOutputStream destFileOS = new FileOutputStream(localFile);
                InputStream srcFilesIS = null;
                try {
                    URL newUrl = srcUrl;
                    if (srcUrl.toString().indexOf(fileName) < 0) {
                        newUrl = new URL(srcUrl.toString() + "/" + fileName);
                    }
                    // Unlike write, a null stream is not checked up front; the read on it throws
                    // NullPointerException, which the catch below rethrows as IOException.
                    srcFilesIS = provider.getStream(UrlUtils.encode(newUrl.toString(), "UTF-8"));
                    try {
                        final byte[] temp = new byte[1024 * 16];
                        int byteCount = 0;
                        // Read the specified number of bytes into the array,
                        // and write them to the output stream
                        while ((byteCount = srcFilesIS.read(temp)) != -1) {
                            destFileOS.write(temp, 0, byteCount);
                        }
                    } catch (NullPointerException nullE) {
                        // 스트림을 받지 못한 경우
                        throw new IOException();
                    }
                } finally {
                    // Close both streams
                    try {
                        destFileOS.close();
                    } finally {
                        if (srcFilesIS != null)
                            srcFilesIS.close();
                    }
                }
            }
        }
    }
}
