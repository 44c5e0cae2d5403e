/*
 * Pairs a banner image string with its title.
 */
package com.school.mountliterazee;

public class Banner {
    public String img = "";
    public String title = "";

    public Banner(String img, String title) {
        this.img = img;
        this.title = title;
    }
}
