// Working replacement for TopRightMenu's MenuItem: one row of the menu.
package com.zaaach.toprightmenu;

public class MenuItem {
    int icon;
    String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
