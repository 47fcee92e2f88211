/*
 * Signs a user in with an id and password or through QQ using the Tencent SDK. On success it
 * stores the user in Base_Session and returns it to the caller. For password sign-in, TextChange
 * enables the button only while the password is non-blank and caches its trimmed UTF-8 bytes. The
 * click builds an Entity_User with the MD5 hex of those bytes and runs the "login" task, whose
 * status decides the outcome. For QQ, login() starts authorization, loginListener stores the token
 * and requests the profile, and getUserListener runs the "qqlogin" task with openid, avatar URL
 * and nickname. Other buttons open the register, reset-password or main screens.
 */
package com.norrono.xhzww;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_QQToken;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class UI_LoginActivity extends Base_UI implements View.OnClickListener {
    public Tencent mTencent;
    public Entity_QQToken mToken;
    public UserInfo userInfo;
    private FrameLayout login_back;
    private FrameLayout login_home;
    EditText edittext_tel_num;
    EditText edittext_password;
    private FrameLayout login_tel_register;
    private FrameLayout login_forget_password;
    private ImageView mwxlogin;
    private ImageView mwblogin;
    private ImageView mqqlogin;
    Button btn_login;
    /**
     * Refreshed by afterTextChanged on every edit of either field and read by the login click; the
     * button stays disabled until a non-blank password has been typed, so it is set by then.
     */
    byte[] originpwd;
    /**
     * Shared by the click handler, the background task and onAsyncTaskEnd; it is replaced on each
     * attempt.
     */
    Entity_User user = new Entity_User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_login);
        initViews();
        initEvent();
    }

    private void initEvent() {
        login_back.setOnClickListener(this);
        login_home.setOnClickListener(this);
        // One watcher serves both fields, so editing the id also re-evaluates the button and
        // re-caches the password bytes.
        TextChange textChange = new TextChange();
        edittext_tel_num.addTextChangedListener(textChange);
        edittext_password.addTextChangedListener(textChange);
        login_tel_register.setOnClickListener(this);
        login_forget_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        mqqlogin.setOnClickListener(this);
        mwxlogin.setOnClickListener(this);
    }

    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            edittext_tel_num.setTextColor(getResources().getColor(R.color.black));
            // Only the password is checked, so the button enables even while the id field is
            // empty.
            if (!edittext_password.getText().toString().trim().isEmpty()) {
                btn_login.setBackgroundResource(R.drawable.bg_btn_got_click_corner);
                btn_login.setEnabled(true);
            } else {
                btn_login.setBackgroundResource(R.drawable.bg_btn_unclick_corner);
                btn_login.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Trimming keeps leading and trailing spaces out of the hash.
                originpwd = edittext_password.getText().toString().trim().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        login_back = (FrameLayout) findViewById(R.id.login_back);
        login_home = (FrameLayout) findViewById(R.id.login_home_direct);
        edittext_tel_num = (EditText) findViewById(R.id.login_edit_name);
        edittext_password = (EditText) findViewById(R.id.login_edit_password);
        login_tel_register = (FrameLayout) findViewById(R.id.login_telregister);
        login_forget_password = (FrameLayout) findViewById(R.id.login_forgetpassword);
        btn_login = (Button) findViewById(R.id.login_btn_login);
        // Stays disabled until the watcher sees a non-blank password.
        btn_login.setEnabled(false);
        mqqlogin = (ImageView) findViewById(R.id.login_of_qq);
        mwxlogin = (ImageView) findViewById(R.id.login_of_wx);
        mwblogin = (ImageView) findViewById(R.id.login_of_wb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_home_direct:
                startActivity(new Intent(UI_LoginActivity.this, UI_MainActivity.class));
                finish();
                break;
            case R.id.login_btn_login:
                // A fresh user for each attempt keeps fields left by an earlier QQ sign-in out of
                // the request.
                user = new Entity_User();
                user.setUserId(edittext_tel_num.getText().toString().trim());
                // The hash is 32 lowercase hex characters, two for each of the 16 digest bytes.
                user.setPassWord(MD5password(originpwd));
                executeAsyncTask("login");
                break;
            case R.id.login_telregister:
                startActivity(new Intent(UI_LoginActivity.this, UI_RegisterActivity.class));
                break;
            case R.id.login_forgetpassword:
                Intent intent = new Intent(UI_LoginActivity.this, UI_ResetPassActivity.class);
                // An empty id field is passed as "", otherwise the untrimmed text.
                intent.putExtra("userid", edittext_tel_num.getText().toString().isEmpty() ? "" : edittext_tel_num.getText()
                        .toString());
                startActivity(intent);
                break;
            case R.id.login_of_qq:
                login();
                break;
        }
    }

    /*
     * QQ登录代码
     */
    public void login() {
        // A new SDK instance is created on every tap.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // When a session is already valid, the tap logs out instead, so a second tap is needed to
        // sign in.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
        }
    }

    /* QQ */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // If any of the three keys is missing, getString throws and the catch swallows it,
            // leaving mToken as the empty token made in doComplete.
            mToken = new Entity_QQToken();
            mToken.setOpenid(openId);
            mToken.setAccess_token(token);
            mToken.setExpires_in(expires);
            // The SDK receives the token and openid only when all three values are non-empty,
            // while mToken is filled either way.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    public void getUserInfo() {
        userInfo.getUserInfo(getUserListener);
    }

    IUiListener loginListener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            // Creating the token before parsing means mToken is non-null even when
            // initOpenidAndToken fails part-way.
            mToken = new Entity_QQToken();
            initOpenidAndToken(values);
            // UserInfo reads the token from the SDK, which was set only if all three values were
            // present.
            userInfo = new UserInfo(UI_LoginActivity.this, mTencent.getQQToken());
            getUserInfo();
        }
    };

    IUiListener getUserListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject obj) {
            try {
                String headurl = obj.optString("figureurl_1");
                String nickname = obj.optString("nickname");
                // The order openid, avatar URL, nickname matches params[0], params[1] and
                // params[2] in onAsyncTaskInBackground.
                executeAsyncTask("qqlogin", new String[] { mToken.getOpenid(), headurl, nickname });
            } catch (Exception e) {
                Log.d("ERROR", "UtiQQSDK.getUserInfo().new BaseUIListener() {...}_doComplete(obj) " + e);
            }
        }
    };

    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response or an empty JSON object stops here, so doComplete runs only with
            // content.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Empty by default; the two listeners above override it to handle each stage.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(UI_LoginActivity.this, "onError: " + e.errorDetail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(UI_LoginActivity.this, "onCancel: ", Toast.LENGTH_SHORT).show();
        }
    }

    public static final void showResultDialog(Context context, String msg, String title) {
        if (msg != null) {
            // Commas become line breaks so each field of the message shows on its own line; a null
            // message shows no dialog.
            msg = msg.replace(",", "\n");
            Log.d("Util", msg);

            new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton("知道了", null).create()
                    .show();
        }
    }

    /* QQ */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("qqlogin", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes are forwarded to the SDK with loginListener; every code
        // still reaches super.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
        // A null or unknown task name returns null, and onAsyncTaskEnd does nothing for a null
        // result.
        if (taskName != null) {
            if (taskName.equals("login"))
                return Net_Client.Login(user);
            else if (taskName.equals("qqlogin"))
                return Net_Client.QQLogin(params[0].toString(), params[1].toString(), params[2].toString());
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
        String message = "";
        // -3 is neither 0 nor -1 nor -2, so the screen neither finishes nor picks a message unless
        // a reply sets the status.
        int s = -3;
        if (result != null) {
            if (taskName.equals("login")) {
                Entity_DJson data = (Entity_DJson) result;
                JSONObject object = data.getBody();
                // The status is read before the head is checked, so it is known in both branches.
                s = object.optInt("status");
                if (!data.getHead().hasError()) {
                    // Password sign-in succeeds only when the head has no error and the status is
                    // 0.
                    if (taskName.equals("login") && (s == 0)) {
                        message = "登录成功";
                        JSONObject userJson = object.optJSONObject("userInfo");
                        user.setUserId(userJson.optString("userid"));
                        user.setNickName(userJson.optString("uname"));
                        user.setHeadImagePath(userJson.optString("face"));
                        Base_Session.getInstance().setUser(user);
                    }
                } else if (s == -1) {
                    message = "密码不正确";
                } else if (s == -2) {
                    message = "用户不存在";
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard after each login reply.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (taskName.equals("qqlogin")) {
                Entity_DJson data = (Entity_DJson) result;
                JSONObject object = data.getBody();
                user = new Entity_User();
                user.setNickName(object.optString("uname"));
                user.setUserId(object.optString("userid"));
                user.setUserName(object.optString("uname"));
                user.setHeadImagePath(object.optString("face"));
                Base_Session.getInstance().setUser(user);
                // Any non-null QQ reply counts as success, so the session is set and the screen
                // returns the user.
                s = 0;
            }
            // Shared exit for both paths: the user goes out as the Serializable "user" extra with
            // RESULT_OK.
            if (s == 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    /**
     * 把密码经行MD5加密
     * 
     * @param originpwd
     *            明文密码
     * @return 经MD5加密后的密码
     */
    private String MD5password(byte[] originpwd) {
        // Stays null if MD5 is unavailable, and the user's password is then set to null.
        String s = null;
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(originpwd);
            byte[] resultData = m.digest();
            s = convertToHexString(resultData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    static String convertToHexString(byte[] data) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Pads one-digit bytes, so 0x0a gives "0a" rather than "a" and each byte always adds
            // two characters.
            if ((Integer.toHexString(0xff & data[i])).length() == 1) {
                strBuffer.append("0").append(Integer.toHexString(0xff & data[i]));
            } else {
                strBuffer.append(Integer.toHexString(0xff & data[i]));
            }
        }
        return strBuffer.toString();
    }

    /**
     * Runs the same QQLogin call as a plain AsyncTask but reads the keys nickname, passwd, uid,
     * username and avatars. It stores the user in the session and returns RESULT_OK without data.
     */
    class QQLoginTask extends AsyncTask<String, Void, Entity_DJson> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Entity_DJson doInBackground(String... params) {
            return Net_Client.QQLogin(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Entity_DJson result) {
            try {
                Entity_User user = new Entity_User();
                user.setNickName(result.getBody().optString("nickname"));
                user.setPassWord(result.getBody().optString("passwd"));
                user.setUserId(result.getBody().optString("uid"));
                user.setUserName(result.getBody().optString("username"));
                user.setHeadImagePath(result.getBody().optString("avatars"));
                Base_Session.getInstance().setUser(user);
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                Log.d("ERROR", "UtiQQSDK.QQLoginTask_onPostExecute(result) " + e);
            }
        }
    }
}
