/*
 * Pairs a menu name with an int image value. Until the setters run, they read as null and 0.
 */
package com.alrenex.myjourney.pojo;

public class NavMenusPojo {
    private int menuImage;
    private String menuName;

    public NavMenusPojo() {
    }

    public int getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(int menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
