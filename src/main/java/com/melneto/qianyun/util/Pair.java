package com.melneto.qianyun.util;

/**
 * One form field of an event.
 */
public class Pair {
    public String key;
    /**
     * HttpConnection sends a null value as an empty field.
     */
    public String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
