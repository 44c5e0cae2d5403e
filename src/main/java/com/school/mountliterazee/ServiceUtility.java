package com.school.mountliterazee;

import java.util.Random;

/**
 * Helpers for the payment screens.
 */
public class ServiceUtility {

    private static final Random random = new Random();

    /**
     * A random int between min and max, both included.
     */
    public static int randInt(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }
}
