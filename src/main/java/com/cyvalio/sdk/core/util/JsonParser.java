package com.cyvalio.sdk.core.util;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Turns reply text into models. Each returns null for null text or text that is not JSON.
 */
public class JsonParser {

    /** The model read from the root object of the reply. */
    public static <T> T parseObject(Class<T> type, String text) {
        JSONObject root = toObject(text);
        if (root == null) {
            return null;
        }
        return read(type, root);
    }

    /** The model read from the object the reply carries under the model's own key. */
    public static <T> T parseData(Class<T> type, String text) {
        JSONObject root = toObject(text);
        if (root == null) {
            return null;
        }
        T model = newInstance(type);
        JSONObject inner = root.optJSONObject(((JsonModel) model).getKey());
        if (inner == null) {
            return null;
        }
        ((JsonModel) model).fromJson(inner);
        return model;
    }

    /** One model per element of a JSON array. */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(Class<T> type, String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            T[] models = (T[]) Array.newInstance(type, array.length());
            for (int i = 0; i < array.length(); i++) {
                models[i] = read(type, array.getJSONObject(i));
            }
            return models;
        } catch (JSONException e) {
            return null;
        }
    }

    /** One model per element of a JSON array (none for a null array), added to models in order. */
    public static <T> void readArray(Class<T> type, JSONArray array, List<T> models) {
        for (int i = 0; array != null && i < array.length(); i++) {
            models.add(read(type, array.optJSONObject(i)));
        }
    }

    /**
     * Reads the reply's session block into the given model (DeviceInfo), so that a reply that
     * carries one refreshes the session.
     */
    public static <T> T checkResponse(Class<T> type, String text) {
        return parseObject(type, text);
    }

    private static JSONObject toObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.error("not a JSON object: " + text);
            return null;
        }
    }

    private static <T> T read(Class<T> type, JSONObject json) {
        T model = newInstance(type);
        ((JsonModel) model).fromJson(json);
        return model;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(type + " cannot be made", e);
        }
    }
}
