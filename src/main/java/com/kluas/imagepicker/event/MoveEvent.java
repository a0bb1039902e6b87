package com.kluas.imagepicker.event;

/**
 * 文件已移到另一个相册。
 */
public class MoveEvent {
}
