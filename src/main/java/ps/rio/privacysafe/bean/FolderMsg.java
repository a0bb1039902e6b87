/*
 * Plain holder filled through the constructor; the public fields can also be read directly instead
 * of through the getters.
 */
package ps.rio.privacysafe.bean;

/**
 * 新建相册消息：pos 为标签页（0 照片，1 视频），name 为相册名
 */
public class FolderMsg {

    public int pos;
    public String name;

    public FolderMsg(int pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }
}
