/*
 * Wraps one private SharedPreferences file behind typed put/get helpers and builds app state on
 * it: background flags, an encode counter and the logged-in user, stored as one JSON string under
 * LOGIN_INFO. Login getters parse that JSON into a LoginBean with Gson on each call, so they
 * always see the latest saved value but pay for a parse every time. Writes go through ApplyCompat,
 * which uses the asynchronous apply() when reflection finds it and the synchronous commit()
 * otherwise.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class UserManager {

    public static final String TAG = "";
    /**
     * All helpers read and write this one preferences file in MODE_PRIVATE.
     */
    public static final String SP_NAME = "secret_photo";

    public static final String LAUNCH_NUM = "LAUNCH_NUM";  //启动次数
    public static final String ADV_LAUNCH_NUM = "ADV_LAUNCH_NUM";  //启动次数
    public static final String IS_FIRST = "is_first"; //是否第一次启动
    public static final String SHOW_POLICY = "show_policy"; //是否显示协议
    public static final String SHOW_PWD_NOTIFY = "show_pwd_notify"; //是否显示提示
    public static final String IS_DISGUISE = "is_disguise"; //是否已经伪装
    public static final String BLANK_DEFAULT = "";
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String LOGIN_INFO = "login_info";
    public static final String SHARE_INFO = "share_info";
    public static final String DIALOG_EXPORT = "dialog_export";
    public static final String DIALOG_DELETE = "dialog_delete";
    public static final String DIALOG_DISGUISE = "dialog_disguise";
    public static final String IS_FROM_BACKGROUND = "is_from_background";  //是否从后台切换到前台
    public static final String BACKGROUND_FLAG = "";
    public static final String BLANK_FLAG = "";
    public static final String ENCODE_NUM = "encode_num";  //编码次数
    public static final String BLANK_STRING = "";


    public static void setFromBackground(Context context, boolean flag) {
        putPref(context.getApplicationContext(), IS_FROM_BACKGROUND, flag);
    }

    /**
     * 设置是否是从后台切换到前台
     */
    public static void setBackgroundState(Context context, boolean flag) {
        // Writes the same value under two keys, IS_FROM_BACKGROUND then BACKGROUND_FLAG, and each
        // write does its own apply or commit.
        setFromBackground(context, flag);
        setBackgroundFlag(context, flag);
    }

    /**
     * 是否是从后台切换到前台
     */
    public static boolean isFromBackground(Context context) {
        return (boolean) getPref(context.getApplicationContext(), IS_FROM_BACKGROUND, false);
    }


    public static void setBackgroundFlag(Context context, boolean flag) {
        putPref(context.getApplicationContext(), BACKGROUND_FLAG, flag);
    }

    public static boolean isBackgroundFlag(Context context) {
        return (boolean) getPref(context.getApplicationContext(), BACKGROUND_FLAG, false);
    }


    public static LoginBean getLoginBean() {
        // The stored value and the default both come from LoginBean.toString and are parsed back
        // here as JSON, so that toString output must stay Gson-readable. With nothing saved, this
        // parses the text of a new LoginBean.
        String string = (String) getPref(App.context, LOGIN_INFO, new LoginBean().toString());
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(string, LoginBean.class);
        return loginBean;
    }

    public static String getUserIdText() {
        return String.valueOf(getLoginBean().getUid());
    }

    /**
     * 获取会员到期时间
     */
    public static String getVipExpireDate() {
        LoginBean info = getLoginBean();
        String date = info.getVipExpireDate();
        return date;
    }

    /**
     * 是否处于伪装状态
     */
    public static boolean isDisguise() {
        // The flag is kept as an int, with non-zero meaning set. getInt throws ClassCastException
        // if this key was ever written with another type.
        int disguise = (int) getPref(App.context, IS_DISGUISE, 0);
        return disguise != 0;
    }

    public static boolean isLoggedIn() {
        LoginBean info = getLoginBean();
        // A uid of 0 counts as not logged in.
        return info.getUid() != 0;
    }

    public static boolean isVip() {
        LoginBean info = getLoginBean();
        return info.getIsVip();
    }

    public static void incrementEncodeNum() {
        int encodeNum = (int) getPref(App.context, ENCODE_NUM, 0);
        // Starts from 0 when nothing is stored, so the first call stores 1.
        putPref(App.context, ENCODE_NUM, encodeNum + 1);
    }

    public static void decrementEncodeNum() {
        int encodeNum = (int) getPref(App.context, ENCODE_NUM, 0);
        // The count floors at zero: 5 becomes 4, while 1, 0 or a negative value is stored as 0.
        if (encodeNum > 1) {
            putPref(App.context, ENCODE_NUM, encodeNum - 1);
        } else {
            putPref(App.context, ENCODE_NUM, 0);
        }
    }

    public static void saveLoginInfo(LoginBean loginBean) {
        Log.d(TAG, "login info: uid=" + loginBean.getUid());
        String string = (String) getPref(App.context, LOGIN_INFO, new LoginBean().toString());
        Gson gson = new Gson();
        // Merges into the stored bean instead of replacing it. Only the eight copied fields
        // change, and any other field of the stored LoginBean keeps its saved value.
        LoginBean info = gson.fromJson(string, LoginBean.class);
        info.setUid(loginBean.getUid());
        info.setMobile(loginBean.getMobile());
        info.setNickname(loginBean.getNickname());
        info.setAvatar(loginBean.getAvatar());
        info.setToken(loginBean.getToken());
        info.setIsVip(loginBean.getIsVip());
        info.setVipExpireDate(loginBean.getVipExpireDate());
        info.setVipExpireText(loginBean.getVipExpireText());
        // Stored as toString text so that getLoginBean can parse it back.
        putPref(App.context, LOGIN_INFO, info.toString());
        LogUtil.d(TAG, info.toString());
    }

    public static void setBlankString(Context context, String flag) {
        putPref(context.getApplicationContext(), BLANK_STRING, flag);
    }


    public static String getBlankString(Context context) {
        return (String) getPref(context.getApplicationContext(), BLANK_STRING, BLANK_DEFAULT);
    }

    public static void setBlankFlag(Context context, boolean flag) {
        putPref(context.getApplicationContext(), BLANK_FLAG, flag);
    }

    public static String getAvatar() {
        LoginBean info = getLoginBean();
        String avatar = info.getAvatar();
        return avatar;
    }

    public static String getToken() {
        LoginBean info = getLoginBean();
        String token = info.getToken();
        return token;
    }

    public static boolean isBlankFlag(Context context) {
        return (boolean) getPref(context.getApplicationContext(), BLANK_FLAG, false);
    }


    public static void clearLoginInfo() {
        // Logging out writes a new bean's text back, so getLoginBean then returns a LoginBean with
        // default fields.
        putPref(App.context, LOGIN_INFO, new LoginBean().toString());
    }

    public static int getEncodeNum() {
        int encodeNum = (int) getPref(App.context, ENCODE_NUM, 0);
        return encodeNum;
    }

    /**
     * Runs an Editor's pending changes with apply() when that method is available, and with
     * commit() otherwise.
     */
    public static class ApplyCompat {
        /**
         * Looked up once by reflection when ApplyCompat is first used. It stays null if Editor has
         * no public no-argument apply().
         */
        public static final Method APPLY_METHOD = lookupApplyMethod();

        public static Method lookupApplyMethod() {
            try {
                Class[] paramTypes = new Class[0];
                return SharedPreferences.Editor.class.getMethod("apply", paramTypes);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    // apply() updates memory at once and writes to disk in the background. Any
                    // reflection failure drops through to commit().
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            // apply() not available or failed: fall back to commit()
            editor.commit();
        }
    }

    /**
     * 存储
     */
    public static void putPref(Context context, String key,
                               Object value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The editor method is picked from the value's runtime type. Any other object is stored as
        // its toString text, and a null value fails at that toString call.
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value.toString());
        ApplyCompat.applyEditor(editor);
    }


    /**
     * 获取
     */
    public static Object getPref(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // The default's type decides which getter is used, so it must match the type the key was
        // written with, or the SharedPreferences getter throws ClassCastException. A null default,
        // or one of an unlisted type, returns null, which the callers' primitive casts would turn
        // into a NullPointerException.
        if (defaultValue instanceof String)
            return sp.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return sp.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        return null;
    }


    /**
     * 移除某个key对应的值
     */
    public static void removePref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        ApplyCompat.applyEditor(editor);
    }

    /**
     * 获取全部键值对
     */
    public static Map<String, ?> getAllPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // The map comes straight from SharedPreferences.getAll and must not be modified.
        return sp.getAll();
    }

    /**
     * 清空文件
     */
    public static void clearPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, including login info and counters, not just one group.
        editor.clear();
        ApplyCompat.applyEditor(editor);
    }

    /**
     * 是否存在当前当前的key
     */
    public static boolean containsPref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }
}
