package com.school.mountliterazee;

/**
 * A student's cached photo: big and small are Base64 PNGs, keyed by USER_ID and school.
 */
public class Image {
    String big, small, USER_ID, school;

    public Image(String big, String small, String userId, String school) {
        this.big = big;
        this.small = small;
        this.USER_ID = userId;
        this.school = school;
    }
}
