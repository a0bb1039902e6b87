/*
 * Pairs a display name with a drawable resource id, both set once in the constructor and read
 * through getters.
 */
package ps.rio.privacysafe.bean;

/**
 * 可选的桌面图标：名称和图标资源。
 */
public class IconEntry {

    public String name;
    public int iconResId;

    public IconEntry(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
