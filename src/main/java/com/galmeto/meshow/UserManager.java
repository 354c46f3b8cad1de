/*
 * Holds the live service's current session as a single shared instance. Each setter for a stored
 * field calls save, which writes those fields to SharedPreferences once init has supplied them,
 * and before that only sets changed. init then decides which side wins: values set earlier in
 * memory overwrite the stored ones, and otherwise the stored ones are loaded. Profile, login
 * flags, money and VIP type live only in memory.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galmeto.meshow.bean.Photo;
import com.galmeto.meshow.bean.UserProfile;

/** 直播服务的当前用户: 账号或第三方平台账号, 登录令牌和资料.
 * 在init(Context)之后保存到SharedPreferences; 之前只在内存中.
 */
public class UserManager {

    /**
     * Created lazily by getInstance, so setters can be used before init.
     */
    private static UserManager instance;

    private SharedPreferences prefs;
    /**
     * Set by every save call; it tells init that memory holds values newer than the stored ones.
     */
    private boolean changed;

    private String account;
    private String password;
    /** -1: account and password; otherwise the platform of platformToken */
    private int platformType = -1;
    private String platformToken;
    /** null while not logged in */
    private String token;
    private int userId;
    private UserProfile profile;
    private boolean loggedIn;
    private boolean deviceInfoSent;
    private boolean clientInfoSent;
    private long money;
    private int vipType;

    /**
     * Synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    /** Gives the session its storage: loads what was saved, or saves what was set before. */
    public static synchronized void init(Context context) {
        UserManager m = getInstance();
        // prefs is bound only once, so later init calls change nothing.
        if (m.prefs != null)
            return;
        // The application context is used so that the stored preferences hold no reference to an
        // activity.
        m.prefs = context.getApplicationContext().getSharedPreferences("kk_user", Context.MODE_PRIVATE);
        // Example: if setToken ran before init, init writes all six stored fields from memory,
        // including nulls, over whatever was saved, and loads nothing.
        if (m.changed) {
            m.save();
            return;
        }
        // These defaults match the fields' initial values, so a first run looks the same whether
        // or not init has run.
        m.account = m.prefs.getString("account", null);
        m.password = m.prefs.getString("password", null);
        m.platformType = m.prefs.getInt("platformType", -1);
        m.platformToken = m.prefs.getString("platformToken", null);
        m.token = m.prefs.getString("token", null);
        m.userId = m.prefs.getInt("userId", 0);
    }

    /**
     * All six stored fields are written together with a synchronous commit. Before init only the
     * flag is set, and the values wait in memory.
     */
    private synchronized void save() {
        changed = true;
        if (prefs == null)
            return;
        prefs.edit().putString("account", account).putString("password", password)
                .putInt("platformType", platformType).putString("platformToken", platformToken)
                .putString("token", token).putInt("userId", userId).commit();
    }

    /** A visitor has neither an account nor a platform token. */
    public boolean isVisitor() {
        // TextUtils.isEmpty treats null and "" alike, so a cleared account or token still counts
        // as absent.
        return TextUtils.isEmpty(account) && TextUtils.isEmpty(platformToken);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        save();
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    /** Third-party account: its token and platform type (-1 with null for none). */
    public void setOpenAccount(String platformToken, int platformType) {
        this.platformToken = platformToken;
        this.platformType = platformType;
        save();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        save();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save();
    }

    public int getUserId() {
        return userId;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
        // userId follows the profile, and a null profile resets it to 0. Only the id is saved; the
        // profile object is not.
        userId = profile == null ? 0 : profile.getUserId();
        save();
    }

    public void removePhoto(Photo photo) {
        // Photo.equals compares only photoId, so a Photo built with the same id removes the stored
        // one.
        if (profile != null)
            profile.photos.remove(photo);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setDeviceInfoSent(boolean sent) {
        deviceInfoSent = sent;
    }

    public void setClientInfoSent(boolean sent) {
        clientInfoSent = sent;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
