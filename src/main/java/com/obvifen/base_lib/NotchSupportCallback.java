package com.obvifen.base_lib;

/**
 * Receives the notch height in pixels, 0 when none is found.
 */
public interface NotchSupportCallback {

    /**
     * 刘海屏高度
     * 无刘海屏该值为0
     * @param length
     */
    void cutoutLengthAndroidP(float length);
}
