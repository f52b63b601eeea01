/*
 * Sends one JSON command per getData call as an HTTP POST on a new thread. It reads the reply
 * envelope and turns its values array into VOs, lists or string maps, then calls the listener on
 * the main thread. Subclasses set mCommandName, the listener and the value types, then call
 * getData. getData copies all these fields at the start, so the same instance can be set up again
 * for the next request while the first is still running. Objects become BaseVO subclasses through
 * reflection, filled by calling their public set methods.
 */
package net.dorroza.liuzhouapp.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import net.dorroza.liuzhouapp.ApplicationSet;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.MemberVO;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * JSON服务基类: 后台POST请求, 解析应答 {"result","msg","values"}, 在主线程回调.
 */
public class BaseJsonService {
    private static final String TAG = "BaseJsonService";
    private static final String CSTR_VO_PACKAGE = "net.dorroza.liuzhouapp.vo.";
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int CINT_TIMEOUT = 15000;

    protected Context mContext;
    protected String mCommandName;
    /** Endpoint; null = url_json on the configured server. */
    protected String mUrl;
    private IResultInfoListener mListener;
    /**
     * Entry i tells parseValues how to read values[i]. Reply values beyond this list's length are
     * dropped.
     */
    private ArrayList<Integer> mValueTypes = new ArrayList<Integer>();
    private boolean mShowProgress;
    private String mProgressShowContent;
    private boolean mLocalDebug;

    public interface IResultInfoListener {
        void onComplete(ArrayList<Object> values, String content);

        void onError(String msg, String content);
    }

    public BaseJsonService(Context context) {
        mContext = context;
    }

    /**
     * ANDROID_ID, else a UUID kept in the settings.
     */
    protected String getDevID() {
        // When the platform gives no ANDROID_ID, a random id is made once and kept under "devid"
        // in private preferences. Later calls therefore return the same id.
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0)
            return id;
        SharedPreferences sp = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        id = sp.getString("devid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("devid", id).commit();
        }
        return id;
    }

    protected MemberVO getMemberVO() {
        return ((ApplicationSet) mContext.getApplicationContext()).getMemberVO();
    }

    public void setResultInfoListener(IResultInfoListener listener) {
        mListener = listener;
    }

    public void setValueType(int type) {
        // A new list is made instead of clearing the old one. A request already started still
        // holds the old list and must keep its types.
        mValueTypes = new ArrayList<Integer>();
        mValueTypes.add(type);
    }

    public void setValueType(ArrayList<Integer> types) {
        // The caller's list is kept by reference. Changing it later also changes the types of any
        // request that has already captured it.
        mValueTypes = types == null ? new ArrayList<Integer>() : types;
    }

    public void setShowProgress(boolean show) {
        mShowProgress = show;
    }

    public void setProgressShowContent(String content) {
        mProgressShowContent = content;
    }

    public void setLocalDebug(boolean debug) {
        mLocalDebug = debug;
    }

    /**
     * Posts json in the background; the listener runs on the main thread.
     */
    public void getData(final String json, Object x) {
        // Every setting is read here on the calling thread. The worker thread and the callback see
        // only these copies.
        final String url = mUrl != null ? mUrl : UrlUtil.getUrl(mContext, R.string.url_json);
        final IResultInfoListener listener = mListener;
        final ArrayList<Integer> types = mValueTypes;
        final boolean debug = mLocalDebug;
        final String cmd = mCommandName;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The dialog is made only for an Activity context; with any other context the request runs
        // without it. It cannot be cancelled, so it stays up until the reply is handled.
        final ProgressDialog dialog = mShowProgress && mContext instanceof Activity
                ? ProgressDialog.show(mContext, null, mProgressShowContent, true, false) : null;
        if (debug)
            Log.d(TAG, cmd + " -> " + url + " " + json);
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                String msg, content = null;
                ArrayList<Object> values = null;
                try {
                    content = post(url, json);
                    if (debug)
                        Log.d(TAG, cmd + " <- " + content);
                    // The inner try separates a bad reply body from a failed connection. The
                    // listener therefore gets a different message for each case.
                    try {
                        JSONObject reply = new JSONObject(content);
                        // msg is read before result is checked. A non-zero result can then still
                        // pass the server's message to onError.
                        msg = reply.optString("msg", "");
                        // Only result 0 counts as success. Any other number goes to onError with
                        // the server's msg and the raw body. A missing or non-numeric result
                        // throws and is reported as a parse failure.
                        if (reply.getInt("result") == 0) {
                            // A missing values array gives an empty list, never null.
                            values = parseValues(reply.optJSONArray("values"), types);
                            ok = true;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, cmd + " parse", e);
                        msg = "数据解析失败";
                        // The exception text is put in front of the reply body, so onError
                        // receives both.
                        content = e + " " + content;
                    }
                } catch (Exception e) {
                    Log.e(TAG, cmd + " " + url, e);
                    msg = "网络连接失败，请检查网络或服务器设置";
                    content = e.toString();
                }
                final boolean fok = ok;
                final String fmsg = msg, fcontent = content;
                final ArrayList<Object> fvalues = values;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss can throw once its window is gone. That exception is only
                        // logged, and the listener still runs.
                        if (dialog != null) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                        // With no listener, the reply only serves to close the dialog.
                        if (listener == null)
                            return;
                        if (fok)
                            listener.onComplete(fvalues, fmsg);
                        else
                            listener.onError(fmsg, fcontent);
                    }
                });
            }
        }.start();
    }

    /**
     * Any status other than 200, even another 2xx code, is thrown as an IOException. getData then
     * reports it as a network failure.
     */
    private static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CINT_TIMEOUT);
            conn.setReadTimeout(CINT_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            // The body is encoded as UTF-8 to match the charset named in the Content-Type header.
            os.write(json.getBytes("UTF-8"));
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole body is buffered in memory, then decoded as UTF-8 whatever charset the
            // response declares.
            for (int n; (n = in.read(buf)) > 0;)
                bos.write(buf, 0, n);
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the exception thrown for a bad status code.
            conn.disconnect();
        }
    }

    /**
     * One value per declared type: 0 a map of strings, 1 an object, 2 a list of objects.
     */
    private static ArrayList<Object> parseValues(JSONArray arr, ArrayList<Integer> types) throws Exception {
        ArrayList<Object> values = new ArrayList<Object>();
        // The loop stops at the shorter of the two lists. With types [0, 2] and three values, the
        // third value is ignored. With one type and two values, only values[0] is read.
        for (int i = 0; arr != null && i < arr.length() && i < types.size(); i++) {
            Object v = arr.get(i);
            // Only type 0 is handled here: it turns an object into a flat string map. Every other
            // type, and a type-0 value that is not an object, goes to convert with no target type.
            // So 1 and 2 are not told apart: an object becomes a VO only if its "vo" key names
            // one, and an array becomes a list.
            values.add(types.get(i) == 0 && v instanceof JSONObject ? toMap((JSONObject) v) : convert(v, null));
        }
        return values;
    }

    private static HashMap<String, String> toMap(JSONObject o) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            // JSON null becomes a Java null. Numbers become their decimal text and nested objects
            // or arrays become their JSON text. For example {"a":1,"b":null} gives a="1" and
            // b=null.
            map.put(k, o.isNull(k) ? null : String.valueOf(o.get(k)));
        }
        return map;
    }

    /**
     * Converts a JSON value to the given (generic) type; objects become the VO named by "vo" or by
     * the type, else a map of strings; arrays become ArrayLists.
     */
    private static Object convert(Object v, Type type) throws Exception {
        if (v == null || v == JSONObject.NULL)
            return null;
        // This is the raw class of the target, for example ArrayList for ArrayList<ChannelVO>, or
        // null when no type is known.
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : null;
        if (v instanceof JSONArray) {
            // The element type is passed down. A setter taking ArrayList<ChannelVO> therefore gets
            // each element built as a ChannelVO even without a "vo" key.
            Type et = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
            JSONArray a = (JSONArray) v;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++)
                list.add(convert(a.get(i), et));
            return list;
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            // A "vo" name overrides the target type and is looked up only in the vo package. An
            // unknown name throws ClassNotFoundException, which turns the whole reply into a parse
            // failure.
            if (o.has("vo"))
                c = Class.forName(CSTR_VO_PACKAGE + o.getString("vo"));
            // Targets that are not BaseVO types, such as Object or String, get a string map
            // instead of an instance.
            if (c == null || !BaseVO.class.isAssignableFrom(c))
                return toMap(o);
            // The class needs an accessible no-argument constructor, otherwise this throws and the
            // reply fails to parse.
            Object vo = c.newInstance();
            for (Iterator<String> it = o.keys(); it.hasNext();) {
                String k = it.next();
                if (!"vo".equals(k))
                    setValue(vo, k, o.get(k));
            }
            return vo;
        }
        // Numbers convert directly; for an int target, 3.7 becomes 3. Strings are parsed, so "12"
        // fits an int setter, but "abc" throws and fails the whole reply.
        String s = String.valueOf(v);
        if (c == long.class || c == Long.class)
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(s.trim());
        if (c == int.class || c == Integer.class)
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(s.trim());
        if (c == double.class || c == Double.class)
            return Double.parseDouble(s);
        // Only "1" and "true", in any letter case, give true. "0", "yes" and every other value
        // give false.
        if (c == boolean.class || c == Boolean.class)
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        // Any other target, or no target at all, gets the value's text. A number sent to a String
        // setter therefore arrives as, for example, "42".
        return s;
    }

    /**
     * Calls set+key (any case; for a plain value the String overload first); other keys are ignored.
     */
    private static void setValue(Object vo, String key, Object v) throws Exception {
        // A later match replaces the current setter only when its String-ness agrees with the
        // value. For a scalar the String overload wins; for an object or array a non-String
        // overload wins. Among equal candidates, the last one in getMethods order is kept.
        boolean scalar = !(v instanceof JSONObject || v instanceof JSONArray);
        Method setter = null;
        // getMethods lists only public methods, inherited ones included, so setters must be public
        // to be found.
        for (Method m : vo.getClass().getMethods())
            if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + key)
                    && (setter == null || (m.getParameterTypes()[0] == String.class) == scalar))
                setter = m;
        if (setter == null)
            return;
        Object value = convert(v, setter.getGenericParameterTypes()[0]);
        // A JSON null is skipped for primitive setters, because invoke would throw on it. The
        // field then keeps its default value.
        if (value != null || !setter.getParameterTypes()[0].isPrimitive())
            setter.invoke(vo, value);
    }
}
