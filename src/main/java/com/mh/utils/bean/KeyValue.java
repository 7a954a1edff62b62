package com.mh.utils.bean;

/**
 * A key with its value (and a second value), as the server and the string resources write them.
 */
public class KeyValue {
    public String Key;
    public String Value;
    public String Value1;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        Key = key;
        Value = value;
    }
}
