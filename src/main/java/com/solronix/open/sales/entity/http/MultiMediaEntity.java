/*
 * Describes one attachment: an identifier pair, a type code, a remote location (fileUrl) and a
 * local one (filePath), and name, size and duration kept as strings. Every field has a setter and
 * every field but _id has a getter, so _id is read directly through the public field.
 */
package com.solronix.open.sales.entity.http;

/**
 * An attachment of a message.
 */
public class MultiMediaEntity {
    public String _id;
    public String mid;
    /**
     * "1" 图片
     */
    public String type;
    public String fileUrl;
    public String filePath;
    public String fileName;
    /**
     * Size and duration are strings, so any arithmetic or formatting needs a parse that can fail
     * on empty or non-numeric text.
     */
    public String fileSize;
    public String fileDuration;

    public String getMid() {
        return mid;
    }

    public String getType() {
        return type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileDuration(String fileDuration) {
        this.fileDuration = fileDuration;
    }
}
