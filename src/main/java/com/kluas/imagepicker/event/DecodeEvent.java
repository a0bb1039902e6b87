/*
 * Built once with both values and read through getters. The list is stored as passed, not copied,
 * so later changes by the sender are visible to receivers.
 */
package com.kluas.imagepicker.event;

import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.List;

/**
 * 文件已移出相册；needRefresh 时相册页重新加载。
 */
public class DecodeEvent {

    public boolean needRefresh;
    public List<ThumbnailBean> thumbnailBeanList;

    public DecodeEvent(boolean needRefresh, List<ThumbnailBean> thumbnailBeanList) {
        this.needRefresh = needRefresh;
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }
}
