/*
 * Thin static facade over one shared Gson instance for turning JSON text or readers into objects
 * and back. It also re-formats JSON for display through Chuck's JsonConvertor. Every method is
 * stateless apart from the lazily created Gson in the nested holder, so the methods can be called
 * from any thread without setup.
 */
package com.mh.utils.callbck;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 数据转换
 */
public class Convert {

    /**
     * Reading GsonHolder.gson here is what first loads the holder class, so the Gson is built on
     * first use and then reused.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException,
            JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException,
            JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * Parses the text into a tree and re-serializes it with Chuck's formatter; if parsing or
     * formatting throws, the input string is returned unchanged.
     */
    public static String formatJson(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(json);
            return JsonConvertor.getInstance().toJson(el);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Serializes the object with toJson and then pretty-prints it; on any exception the
     * exception's message is returned in place of JSON, not the raw text.
     */
    public static String formatJson(Object o) {
        String json;
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(toJson(o));
            json = JsonConvertor.getInstance().toJson(el);
        } catch (Exception e) {
            json = e.getMessage();
        }
        return json;
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this class once, on first access, so
     * there is a single Gson without explicit locking.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
