/*
 * Note holder whose time is a millisecond timestamp; all three values are set in the constructor
 * and exposed both as public fields and through getters.
 */
package ps.rio.privacysafe.bean;

/**
 * 记事：标题、时间（毫秒）和内容
 */
public class NoteBean {

    public String title;
    public long time;
    public String content;

    public NoteBean(String title, long time, String content) {
        this.title = title;
        this.time = time;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
