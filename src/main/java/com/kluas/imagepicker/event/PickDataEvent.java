/*
 * Holds the chosen list as passed, without copying it, for whoever receives the event.
 */
package com.kluas.imagepicker.event;

import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.List;

/**
 * 选择器选好的文件。
 */
public class PickDataEvent {

    public List<ThumbnailBean> thumbnailBeanList;

    public PickDataEvent(List<ThumbnailBean> thumbnailBeanList) {
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }
}
