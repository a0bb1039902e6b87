/*
 * Carries the paths for one encryption or decryption job to the decoder. Which fields are filled
 * depends on the constructor used.
 */
package com.kluas.imagepicker.dbHelper.bean;

import java.io.File;

import media.picker.lib.data.secure.PathConverter;

/**
 * 一项加密或解密任务。encodePath 是相册里的加密文件，originalPath 是原文件，tempPath 是解密输出。
 */
public class EncryptBean {

    public long size;
    public long date;
    public String originalPath;
    public String folder;
    public String encodePath;
    public String thumbPath;
    public String tempPath;

    /**
     * 导入：原文件加密到 folder 下它的相对路径处。
     */
    public EncryptBean(long size, long date, String originalPath, String folder) {
        this.size = size;
        this.date = date;
        this.originalPath = originalPath;
        this.folder = folder;
        // Joins folder and the result of PathConverter.getRelPath with the platform separator, for
        // example folder /a and result x/b.jpg give /a/x/b.jpg.
        this.encodePath = folder + File.separator + PathConverter.getRelPath(originalPath);
    }

    /**
     * 导出或预览：encodePath 解密到 tempPath；thumbPath 是缩略图的临时文件。
     */
    public EncryptBean(String thumbPath, String tempPath, String originalPath, long date, String encodePath) {
        // This form leaves size at 0 and folder at null.
        this.thumbPath = thumbPath;
        this.tempPath = tempPath;
        this.originalPath = originalPath;
        this.date = date;
        this.encodePath = encodePath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getTempPath() {
        return tempPath;
    }
}
