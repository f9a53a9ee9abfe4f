/*
 * Plain mutable holder for one navigation entry: an id, an icon value and a text value, all ints,
 * plus a checked flag.
 */
package com.elrerix.app.models.sub_model;

public class NavigationItem {

    private int navigationId;
    private int iconResId;
    /**
     * Stored as an int, not a String; getText hands back that int unchanged.
     */
    private int text;
    /**
     * Not set by the constructor, so every new item starts unchecked until setChecked is called.
     */
    private boolean isChecked;

    public NavigationItem(int navigationId, int iconResId, int text) {
        this.navigationId = navigationId;
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNavigationId() {
        return navigationId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getText() {
        return text;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNavigationId(int navigationId) {
        this.navigationId = navigationId;
    }

    public void setText(int text) {
        this.text = text;
    }
}
