/*
 * Holds one album's directory, display name, item count and item list, all set through setters.
 * count is stored separately and not derived from data, so callers must keep the two in step.
 */
package com.kluas.imagepicker.dbHelper.bean;

import java.util.ArrayList;

/**
 * 一个相册目录和其中的文件。
 */
public class ImageFolder {

    public String dir;
    public String name;
    public int count;
    public ArrayList<ThumbnailBean> data;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ThumbnailBean> getData() {
        return data;
    }

    public void setData(ArrayList<ThumbnailBean> data) {
        this.data = data;
    }
}
