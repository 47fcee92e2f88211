/*
 * Runs on a background thread to compare the server's version with the installed versionCode. If
 * the remote version is higher, it sends handler message 14 with an Entity_APP holding the
 * version, download url and "trips" text. In every other case it sends message 1111.
 */
package com.norrono.updata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.norrono.entities.Entity_APP;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

import org.json.JSONObject;

public class VersionHasNew extends Thread {
	private Handler handler;
	private Context context;
	int version = 0;
	int local_version = 0;

	public VersionHasNew(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		Entity_DJson dj = Net_Client.VersionCheck();
		Entity_APP app = new Entity_APP();
		// On a server error, version stays 0, so the comparison below sends 1111 for any
		// non-negative local code.
		if (!dj.getHead().hasError()) {
			JSONObject o = dj.getBody();
			// A non-numeric "value" makes Integer.valueOf throw, which ends the thread without
			// sending any message.
			version = Integer.valueOf(o.optJSONObject("version").optString("value"));
			local_version = getVersion();
			app.setVersion(version);
			app.setUrl(o.optJSONObject("download").optString("value"));
			app.setDoc1(o.optJSONObject("trips").optString("value"));
		}

		// Example: remote 13 against local 12 sends 14 with app; remote 12 against local 12 sends
		// 1111.
		if (getVersion() < version) {
			handler.sendMessage(handler.obtainMessage(14, app));
		} else {
			handler.sendMessage(handler.obtainMessage(1111));
		}
	}

	/**
	 * 获取本机的版本号
	 */
	public int getVersion() {
		// Returns this package's versionCode, or 0 if the package lookup fails.
		PackageInfo pinfo = null;
		int versionCode = 0;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = Integer.valueOf(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
