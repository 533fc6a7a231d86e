package app.common.json;

import com.google.gson.Gson;

/**
 * The app's JSON reader and writer (Gson).
 */
public class JsonHelper {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
