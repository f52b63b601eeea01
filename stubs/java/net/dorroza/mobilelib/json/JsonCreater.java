// Stands in for the maker's utility library class net.dorroza.mobilelib.json.JsonCreater.
package net.dorroza.mobilelib.json;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import net.dorroza.mobilelib.utils.TimeUtil;

/** Builds one request: {"command": cmd, "devid": id, "params": {...}}. */
public class JsonCreater {
    private final String mDevId;
    private final JSONObject mParams = new JSONObject();

    private JsonCreater(String devId) {
        mDevId = devId;
    }

    public static JsonCreater startJson(String devId) {
        return new JsonCreater(devId);
    }

    /** A Date goes as "yyyy-MM-dd HH:mm:ss", null as JSON null. */
    public void setParam(String key, Object value) {
        if (value instanceof Date) value = TimeUtil.dateToString((Date) value);
        put(mParams, key, value);
    }

    public String createJson(String commandName) {
        JSONObject o = new JSONObject();
        put(o, "command", commandName);
        put(o, "devid", mDevId);
        put(o, "params", mParams);
        return o.toString();
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
