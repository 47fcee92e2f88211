/*
 * Keeps process-wide state in one lazily created instance. This covers the application Context,
 * version name, channel and device id filled by init, the logged-in user, and flags for night mode
 * and the contribution tip. init may run more than once, since each Base_AsyncTaskManager with a
 * Context calls it, and every run reads the values again.
 */
package com.norrono.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norrono.entities.Entity_User;

/**
 * 会话：当前登录用户、夜间模式、投稿提示标志和设备信息（版本、渠道、imei），全局单例。
 */
public class Base_Session {

	/** 没有登录时使用的用户 id */
	public static final String NO_USER_ID = "10000";

	/** 图片上传（multipart）地址 */
	private static final String POST_URL = "http://api.easyzw.com/index.php";

	/**
	 * Created on the first getInstance call; the synchronized getter keeps two threads from
	 * creating two instances.
	 */
	private static Base_Session instance;

	private Context context;
	private String version = "";
	private String channel = "";
	private String imei = "";
	private Entity_User user;
	private boolean mNightMode = false;
	private boolean mFirstSeton = true;
	private boolean mTipsNotShow = true;

	private Base_Session() {
	}

	public static synchronized Base_Session getInstance() {
		if (instance == null)
			instance = new Base_Session();
		return instance;
	}

	/**
	 * 保存应用的 Context，读取版本名、渠道和设备号。
	 */
	public synchronized void init(Context ctx) {
		if (ctx == null)
			return;
		// Keeps the application Context rather than an Activity, so the session does not hold a
		// screen that has been closed.
		context = ctx.getApplicationContext() != null ? ctx
				.getApplicationContext() : ctx;
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			version = name == null ? "" : name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel keeps its last value, "" by default, if the meta-data key is absent.
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null)
				channel = String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				id = tm.getDeviceId();
		} catch (Exception e) {
			// 新系统上没有权限读取 IMEI，改用 ANDROID_ID
		}
		// Falls back to ANDROID_ID when the telephony lookup threw, returned null or returned an
		// empty string; if that also fails, imei becomes "".
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		imei = id == null ? "" : id;
	}

	/** 应用的 Context，init 之前为 null */
	public Context getContext() {
		return context;
	}

	public String getVersion() {
		return version;
	}

	public String getChannel() {
		return channel;
	}

	public String getImei() {
		return imei;
	}

	public String getPostUrl() {
		return POST_URL;
	}

	public void setUser(Entity_User user) {
		this.user = user;
	}

	/** 当前用户，未登录时为 null */
	public Entity_User getUser() {
		return user;
	}

	public boolean isLogin() {
		// A user object with a null or empty id counts as logged out.
		return user != null && user.getUserId() != null
				&& user.getUserId().length() > 0;
	}

	public void logout() {
		user = null;
	}

	/** 登录用户的 id，未登录时为 "10000" */
	public String getUserId() {
		// A logged-in user with id "42" gives "42"; with no user, NO_USER_ID is returned.
		return isLogin() ? user.getUserId() : NO_USER_ID;
	}

	public boolean isNightMode() {
		return mNightMode;
	}

	public void setmNightMode(boolean nightMode) {
		this.mNightMode = nightMode;
	}

	/** 投稿提示：是否第一次进入 */
	public boolean getmFirstSeton() {
		return mFirstSeton;
	}

	/** 投稿提示：为 true 时还要显示提示层，点过确认后置为 false */
	public boolean getmTipsNotShow() {
		return mTipsNotShow;
	}

	public void setmTipsNotShow(boolean tipsNotShow) {
		this.mTipsNotShow = tipsNotShow;
	}
}
