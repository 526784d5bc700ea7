/*
 * Serializable holder for one file write: the target directory path, the file name and the string
 * data to write. The file name is read and written through getFileNme and setFileNme.
 */
package app.download;

import java.io.Serializable;

/**
 * 파일 쓰기 정보
 */
public class FileWriteInfo implements Serializable {

    private String writePath;
    private String fileName;
    /**
     * Whole content of the file as one string.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFileNme() {
        return fileName;
    }

    public void setFileNme(String fileName) {
        this.fileName = fileName;
    }

    public String getWritePath() {
        return writePath;
    }

    public void setWritePath(String writePath) {
        this.writePath = writePath;
    }
}
