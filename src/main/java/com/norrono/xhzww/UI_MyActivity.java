/*
 * Runs the "my" tab screen. On each resume it fetches the member profile (only when logged in) and
 * both collection lists (type "0" and "1") as named async tasks, and onAsyncTaskEnd applies each
 * result by task name to the header, the avatar, the logout row and two lists. The background task
 * shows a progress dialog through pbHandler, and it is closed on both success and failure of
 * "getuserinfo". Clicks go to login, feedback, collections, contributions, version check, three
 * download rows and logout. The login screen is always started with request code 1, and
 * onActivityResult fills the header from the user it returns.
 */
package com.norrono.xhzww;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.base.Base_BottomUI;
import com.norrono.base.Base_PubConst;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_MyCollections;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.norrono.updata.VersionUpdata;
import com.norrono.util.Util;
import com.norrono.view.View_CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the listener for every tappable view in initEvent, so onClick dispatches by
 * view id.
 */
public class UI_MyActivity extends Base_BottomUI implements
		View.OnClickListener {
	private RelativeLayout mMy_yjfk, mMy_lxyd, mMyCollections, mMyContributes,
			mVersioncheck;
	/**
	 * Parsed collection lists for type "0" and type "1". A list is replaced only when a successful
	 * response carries a "stowInfo" array; otherwise the previous contents stay.
	 */
	private ArrayList<Entity_MyCollections> eListView0;
	private ArrayList<Entity_MyCollections> eListView1;
	private TextView my_username, my_version_check_1, settings_refer_3;
	View_CircleImage my_user_login;
	private LinearLayout my_user_logout;
	/**
	 * Re-read from the session at the start of every background task, so each collection request
	 * uses whoever is logged in at that moment.
	 */
	String userID;
	public LinearLayout download_sp,download_wn,download_qp;
	private LinearLayout.LayoutParams publiclp;
	 
	/**
	 * Message 0 creates and shows a progress dialog that closes on an outside touch, and message 1
	 * dismisses it. The Handler binds to the looper of the thread that builds the activity, so
	 * both run there even when sent from onAsyncTaskInBackground.
	 */
	private Handler pbHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each message 0 stores a new dialog in pb, so message 1 dismisses only the most
				// recent one.
				pb = ProgressDialog
						.show(UI_MyActivity.this, "", "加载中...");
				pb.setCanceledOnTouchOutside(true);
				break;

			case 1:
				pb.dismiss();
				break;
			default:
				break;
			}
		}
	};

	ProgressDialog pb;

	Intent intent = null;

	/**
	 * Avatar options: cached in memory and on disc, default_icon shown while loading and for an
	 * empty URI, and RGB_565 at 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_icon)
			.showImageForEmptyUri(R.drawable.default_icon)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private Handler ImageHandler = new Handler();
	/**
	 * Reads IconUrl when it runs, not when posted. After logout sets IconUrl to "", the empty-URI
	 * stub image replaces the avatar.
	 */
	private Runnable loader = new Runnable() {
		@Override
		public void run() {
			ImageLoader.getInstance().displayImage(IconUrl,
					my_user_login, imgConfig);
		}
	};
	String IconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_my);
		
		((ImageView)findViewById(R.id.basebottom_my_icon)).setImageResource(R.drawable.my_pressed);
		((TextView)findViewById(R.id.basebottom_my_text)).setTextColor(getResources().getColor(R.color.recom_color));
		
		// Must precede initEvent, which calls methods on the views found here.
		initViews();
		initEvent();
		
	}
 
	/**
	 * Opens the dialog only when the label differs from "V" plus the installed version name. With
	 * version "1.2", a label of "V1.2" does nothing, while "更新" opens the dialog.
	 */
	private void checkNewVersion() {
		if (this.settings_refer_3.getText().toString()
				.equals("V" + Util.getVersionName(this))) {

		} else {
			showUpdateVersionDialog();
		}
	}

	/**
	 * Pins the dialog to the top with a 400-pixel y offset on a transparent window background.
	 * "Later" sets the label to "更新", so the next check opens the dialog again. "Now" restores "V"
	 * plus the version, so the next check passes.
	 */
	private void showUpdateVersionDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.ui_dialog_version_check);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 400;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.TOP);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		TextView version = (TextView) dialogWindow
				.findViewById(R.id.version_currentversion);
		version.setText("发现新版本 V" + Util.getVersionName(this));

		Button btn_later = (Button) dialogWindow
				.findViewById(R.id.version_btn_later);
		btn_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settings_refer_3.setText("更新");
				dialog.dismiss();
			}
		});

		Button btn_now = (Button) dialogWindow
				.findViewById(R.id.version_btn_now);
		btn_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settings_refer_3.setText("V" + Util.getVersionName(UI_MyActivity.this));
				dialog.dismiss();
			}
		});
	}

	/**
	 * Two separate requests whose results are stored separately, keyed by task name.
	 */
	private void initMyCollectionsData() {
		executeAsyncTask("getMyCollections0");
		executeAsyncTask("getMyCollections1");
	}
	/**
	 * Returns the raw response for a known task name, or null for a null or unknown name. For
	 * "getuserinfo" it sends message 0 before the network call, so the dialog is visible during
	 * the request.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object o = null;
		if (taskName != null) {

			userID = Base_Session.getInstance().getUserId();
			if (taskName.equals("getuserinfo")) {
			
				//取会员信息
				pbHandler.sendEmptyMessage(0);
				o = Net_Client.GetUserInfo(Base_Session.getInstance()
						.getUserId());
			} else if (taskName.equals("getMyCollections0")) {
				o = Net_Client.GetMyCollectionList(userID, "0");
			} else if (taskName.equals("getMyCollections1")) {
				o = Net_Client.GetMyCollectionList(userID, "1");
			}
		}
		return o;
	}

	/**
	 * The profile is fetched only with a session, but collections are requested on every resume
	 * whether logged in or not.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Base_Session.getInstance().isLogin()) {
			executeAsyncTask("getuserinfo");
			
		}
			initMyCollectionsData();

	}

	/**
	 * Casts a non-null result to Entity_DJson and dispatches on taskName. Only responses whose
	 * head has no error change the screen.
	 */
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {

		// Failure path for the profile: a null result or an error head closes the progress dialog
		// here, while success closes it further down.
		if (taskName.equals("getuserinfo") && (result == null || ((Entity_DJson) result).getHead().hasError()))
			pbHandler.sendEmptyMessage(1);//取会员信息失败也关闭加载框
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			if (!data.getHead().hasError()) {
				if (taskName.equals("getuserinfo")) {
					// If "memberInfo" is missing, the name and avatar stay as they were, but the
					// dialog still closes below.
					JSONObject Info = data.getBody().optJSONObject("memberInfo");
					if (Info != null) {
						my_username.setText(Info.optString("nickname"));
						// optString gives "" when "face" is absent, so the isEmpty check skips
						// loading. The session user's head path is updated in either case.
						IconUrl = Info.optString("face");
						Base_Session.getInstance().getUser().setHeadImagePath(IconUrl);
						if ((!IconUrl.isEmpty())) {
							ImageHandler.post(loader);
						}
						my_user_logout.setVisibility(View.VISIBLE);
						// If the session logged out while the request was in flight, the fetched
						// nickname is replaced by the not-logged-in label.
						if (!Base_Session.getInstance().isLogin()) {
							my_username.setText("尚未登录");
						}
					}
					pbHandler.sendEmptyMessage(1);
				}
				// Builds a fresh list from each "stowInfo" element's "aid", "type" and "title".
				// For example, [{"aid":"5","type":"1","title":"x"}] yields one entity with ID "5".
				if (taskName.equals("getMyCollections1")) {
					JSONArray essay = data.getBody()
							.optJSONArray("stowInfo");
					if (essay != null) {
						eListView1 = new ArrayList<Entity_MyCollections>();
						for (int i = 0; i < essay.length(); i++) {
							Entity_MyCollections es = new Entity_MyCollections();
							
							es.setID(essay.optJSONObject(i).optString(
									"aid"));
							es.setType(essay.optJSONObject(i).optString("type"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							
							eListView1.add(es);
						}
					}
				}
				// Same parsing as above, but the result goes to the type "0" list.
				if (taskName.equals("getMyCollections0")) {
					JSONArray essay = data.getBody()
							.optJSONArray("stowInfo");
					if (essay != null) {
						eListView0 = new ArrayList<Entity_MyCollections>();
						for (int i = 0; i < essay.length(); i++) {
							Entity_MyCollections es = new Entity_MyCollections();
							
							es.setID(essay.optJSONObject(i).optString(
									"aid"));
							es.setType(essay.optJSONObject(i).optString("type"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							
							eListView0.add(es);
						}
					}
				}
			}
		}
	}

	private void initEvent() {
		mMy_yjfk.setOnClickListener(this);
		mMy_lxyd.setOnClickListener(this);
		mMyCollections.setOnClickListener(this);
		mMyContributes.setOnClickListener(this);
		mVersioncheck.setOnClickListener(this);
		my_user_login.setOnClickListener(this);
		my_user_logout.setOnClickListener(this);
		download_wn.setOnClickListener(this);
		download_qp.setOnClickListener(this);
		download_sp.setOnClickListener(this);
		
	}

	/**
	 * Each field maps to its layout id; mMy_lxyd is bound to R.id.my_lxwz, which onClick matches.
	 */
	private void initViews() {
		mMy_yjfk = (RelativeLayout) findViewById(R.id.my_yjfk);
		mMy_lxyd = (RelativeLayout) findViewById(R.id.my_lxwz);
		
		mMyCollections = (RelativeLayout) findViewById(R.id.my_collection);
		mMyContributes = (RelativeLayout) findViewById(R.id.my_contribute);
		mVersioncheck = (RelativeLayout) findViewById(R.id.my_version_check);

		my_user_login = (View_CircleImage) findViewById(R.id.my_user_icon);
		my_user_logout = (LinearLayout) findViewById(R.id.button_logout);
		my_username = (TextView) findViewById(R.id.my_username);
		
		download_wn = (LinearLayout) findViewById(R.id.download_wn);
		download_qp = (LinearLayout) findViewById(R.id.download_qp);
		download_sp = (LinearLayout) findViewById(R.id.download_sp);

		my_version_check_1 = (TextView) findViewById(R.id.my_version_check_1);
		settings_refer_3 = (TextView) findViewById(R.id.settings_refer_3);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Logged in opens the personal page. Otherwise it opens login for result with code 1,
		// which onActivityResult handles.
		case R.id.my_user_icon:
			if((Base_Session.getInstance()).isLogin()){
				intent=new Intent(this,UI_PersonalActivity.class);
				startActivity(intent);
			}
			else
			{
				intent = new Intent(this, UI_LoginActivity.class);
				this.startActivityForResult(intent, 1);
			}
					
			break;
		// Feedback, collections and contributions require a session. Without one, a prompt offers
		// to open login instead.
		case R.id.my_yjfk:
			 if (!Base_Session.getInstance().isLogin()) {
                 dialog("请先登录!");
             } else {
     			intent = new Intent(this, UI_YJFKActivity.class);
    			startActivity(intent);
			}
	
			break;
		case R.id.my_lxwz:
			intent = new Intent();
			intent.setClass(this, UI_MyLxwzActivity.class);
			startActivity(intent);
			break;
		case R.id.my_collection:
			 if (!Base_Session.getInstance().isLogin()) {
				dialog("请先登录!");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UI_MyCollectionsActivity.class);
				startActivity(intent);
			}
	 
			break;
		case R.id.my_contribute:
			if (!Base_Session.getInstance().isLogin()) {
				dialog("请先登录!");
			} else {
				startActivity(new Intent(this, UI_MyContributesActivity.class));
			}
			break;
		case R.id.my_version_check:
			new VersionUpdata(UI_MyActivity.this, true);
			break;
		// Each download row passes its package name, an installed message, an APK URL and a flag.
		// The flags are 1, 3 and 2, and DownLoad forwards the flag as the "name" extra.
		case R.id.download_wn:
			DownLoad("com.qixiao.wifiartifact", "万能WiFi已安装", 
			"http://down.example/wifiartifact_tui.apk",1);
			break;
		case R.id.download_qp:
			DownLoad("com.dotop.querypass", "WiFi密码查看器已安装",
			"http://down.example/querypass_tui.apk",3);
 			break;
		case R.id.download_sp:
			DownLoad("com.qixiao.wifikey", "超速WiFi已安装",
			"http://down.example/wifikey_tui.apk",2);
			break;
		// Logout happens only after confirmation in dialogC.
		case R.id.button_logout:
			dialogC("退出当前账号?");
			break;
		}

	}
	/**
	 * If the package is installed, its launch intent is started in a new task. Otherwise this
	 * app's own service is started with the action string, the flag as "name", the APK URL and
	 * "newver" 1. Base_PubConst.wifiver is set to "11" before the service starts.
	 */
	private void DownLoad(String PN,String tips,String url,int flag){
		if (isAppInstalled(UI_MyActivity.this, PN)) {
    		
    		Intent intent_q = new Intent(Intent.ACTION_VIEW);
    		Intent intent_j=getPackageManager().getLaunchIntentForPackage(PN);
    		intent_j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    		startActivity(intent_j);
    		 
		} else {
			 
				Base_PubConst.wifiver = "11";
				Intent intent_wn = new Intent(
						"com.norrono.updata.VersionUpdataService.ACTION");
				intent_wn.putExtra("name",flag);
				intent_wn.putExtra("apkurl",
						url);
				// Restricting the intent to this package makes it explicit; Android 5.0 and later
				// reject implicit intents in startService.
				intent_wn.setPackage(getPackageName());
				intent_wn.putExtra("newver", 1);
				startService(intent_wn);
			 
		}
	}
	/**
	 * Collects every installed package name and tests membership. If getInstalledPackages returns
	 * null, the list stays empty and the result is false.
	 */
	public boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	/**
	 * Login prompt: confirm dismisses and opens login for result with code 1; cancel only
	 * dismisses.
	 */
	public void dialog(String message) {
		publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.ui_dialog_editcancel, null);
		TextView tip =  (TextView) dialogview.findViewById(R.id.dialog_msg);
		tip.setText(message);
		Button re = (Button) dialogview.findViewById(R.id.re_b);
		Button ne = (Button) dialogview.findViewById(R.id.ne_b);
		re.setText("确定");
		ne.setText("取消");
		final android.app.AlertDialog adl = new android.app.AlertDialog.Builder(
				this).create();

		adl.show();
		// Set after show(), because AlertDialog installs its own content when first shown and
		// would replace a view set earlier.
		adl.getWindow().setContentView(dialogview, publiclp);
		re.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				adl.dismiss();
		 
				Intent intent = new Intent(UI_MyActivity.this, UI_LoginActivity.class);
				UI_MyActivity.this.startActivityForResult(intent, 1);

		 
			}
		});

		ne.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				adl.dismiss();
			}
		});

	}
	/**
	 * Logout confirmation on the same layout as dialog. Confirm ends the session, resets the name,
	 * clears IconUrl, hides the logout row and posts loader so the stub image replaces the avatar.
	 */
	public void dialogC(String message) {
		publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.ui_dialog_editcancel, null);
		TextView tip =  (TextView) dialogview.findViewById(R.id.dialog_msg);
		tip.setText(message);
		Button re = (Button) dialogview.findViewById(R.id.re_b);
		Button ne = (Button) dialogview.findViewById(R.id.ne_b);
		re.setText("确定");
		ne.setText("取消");
		final android.app.AlertDialog adl = new android.app.AlertDialog.Builder(
				this).create();

		adl.show();
		adl.getWindow().setContentView(dialogview, publiclp);
		re.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View view) {
				adl.dismiss();

				Base_Session.getInstance().logout();
				my_username.setText("尚未登录");
				IconUrl = "";

				my_user_logout.setVisibility(View.GONE);
				 ImageHandler.post(loader);

			}
		});

		ne.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				adl.dismiss();
			}
		});

	}
	/**
	 * Handles only request code 1 with RESULT_OK and non-null data. It reads the serialized "user"
	 * extra into the header, reloads both collection lists and loads the avatar when its path is
	 * non-empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1 :
			{
				if (resultCode == RESULT_OK)
				{
					if (data != null)
					{
						Bundle bundle = data.getExtras();
						Entity_User user = (Entity_User) bundle
								.getSerializable("user");
						my_username.setText(user.getNickName());
						IconUrl = user.getHeadImagePath();
						my_user_logout.setVisibility(View.VISIBLE);
						initMyCollectionsData();
						if ((!IconUrl.isEmpty())) {
							ImageHandler.post(loader);
						}
					}
				}
			}
			break;
		}

	}
}
