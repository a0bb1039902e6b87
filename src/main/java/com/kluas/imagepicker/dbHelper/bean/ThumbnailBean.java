/*
 * A mutable bean for one media item, read and written by the album adapter and carried in the
 * picker events.
 */
package com.kluas.imagepicker.dbHelper.bean;

import java.io.Serializable;

/**
 * 一张照片或一段视频。path 是原文件路径，tempPath 是解密后的临时文件，type 是 mime 类型，
 * sourceType 为 1 表示保险箱里的文件。
 */
public class ThumbnailBean implements Serializable {

    /**
     * The album adapter tags image views with this path and compares against it, so it must be
     * non-null when the item is bound.
     */
    public String path;
    public String tempPath;
    public long date;
    public String type;
    public int sourceType;
    /**
     * The selection state that AlbumDecoderAdapter binds to each checkbox and overwrites on
     * select-all.
     */
    public boolean checked;
    public boolean autoPlay;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
