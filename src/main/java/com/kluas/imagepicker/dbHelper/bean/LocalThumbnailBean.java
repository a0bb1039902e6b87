/*
 * Takes all three values in the constructor and exposes them through getters only; there are no
 * setters, though the fields are public.
 */
package com.kluas.imagepicker.dbHelper.bean;

/**
 * 导入文件的记录：原路径、日期和 mime 类型（MediaUtil 按相对路径保存）。
 */
public class LocalThumbnailBean {

    public String path;
    public long date;
    public String type;

    public LocalThumbnailBean(String path, long date, String type) {
        this.path = path;
        this.date = date;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
