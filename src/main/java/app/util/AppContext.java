/*
 * Wraps an application Context to store small values. Most values live in their own private
 * SharedPreferences file named after the key ("phone", "countryCode", "psd", "TOKEN", "tuisong",
 * "hot"). Download states and version records share "RES", and download URLs go to "RESUrl". Every
 * write uses commit, so it runs synchronously on the caller's thread.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.net.AppContextHolder;

/**
 * 应用 Context 和保存在本地的账号、设置、下载记录
 */
public class AppContext {

    public static AppContext instance;
    public Context context;

    public AppContext(Context context) {
        this.context = context;
    }

    /**
     * The first call takes its context from AppContextHolder, so that holder must already have
     * one; with a null context, every prefs call throws NullPointerException.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext(AppContextHolder.getInstance().context);
        }
        return instance;
    }

    /**
     * The named file is looked up again on every call, so each getter or setter opens only the
     * file matching its key.
     */
    public SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPhone() {
        return prefs("phone").getString("phone", "");
    }

    public void savePhone(String phone) {
        prefs("phone").edit().putString("phone", phone).commit();
    }

    public String getCountryCode() {
        // With no saved value, "+86" is returned.
        return prefs("countryCode").getString("countryCode", "+86");
    }

    public void saveCountryCode(String countryCode) {
        prefs("countryCode").edit().putString("countryCode", countryCode).commit();
    }

    /**
     * 登录页读取 "psd" 中保存的密码
     */
    public void savePassword(String password) {
        prefs("psd").edit().putString("psd", password).commit();
    }

    /**
     * MainApplication.saveToken 保存的 "token_userId"
     */
    public String getToken() {
        return prefs("TOKEN").getString("TOKEN", "");
    }

    /**
     * "tuisong" 为 0（默认）时推送开启，个人中心的开关在 0 和 1 之间切换
     */
    public boolean isPushEnabled() {
        // Any stored value other than 0 counts as off, and a missing value counts as on.
        return prefs("tuisong").getInt("tuisong", 0) == 0;
    }

    /**
     * 是否显示热门搜索
     */
    public boolean isHotEnabled() {
        return prefs("hot").getBoolean("hot", true);
    }

    /**
     * 资源下载状态，1 为下载完成
     */
    public void putResState(String key, int state) {
        prefs("RES").edit().putInt(key, state).commit();
    }

    /**
     * 资源的下载地址
     */
    public void putResUrl(String key, String url) {
        prefs("RESUrl").edit().putString(key, url).commit();
    }

    /**
     * 资源的版本记录，与下载状态同在 "RES" 中
     */
    public void putString(String key, String value) {
        // Shares "RES" with putResState, so the same key used for a version string and for a state
        // overwrites the other.
        prefs("RES").edit().putString(key, value).commit();
    }
}
