/*
 * Drives phone-number registration: the user enters a phone number, requests an SMS code, then
 * types the code and a password twice. Tapping the code button checks the number, makes a fresh
 * 4-digit code, sends it through Tool_SendMessage and starts a 60-second countdown. The
 * countdown's Timer thread reports each second to the handler, which relabels and enables or
 * disables the button on the UI thread. Confirm checks that the passwords agree and that both the
 * code and the number match the last send, then runs the "userRegister" task, which posts the
 * number and an MD5 hex of the password through Net_Client. A successful result stores a new
 * Entity_User in Base_Session and opens UI_MyActivity; otherwise a toast explains the failure.
 */
package com.norrono.xhzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.norrono.tools.Tool_SendMessage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UI_RegisterActivity extends Base_UI implements View.OnClickListener {
    //“注册”Activity

    private FrameLayout register_back, register_cancle;//后退、取消
    private EditText edittext_tel_num, edittext_tel_verification, edittext_password, edittext_confirePassword;//手机号、验证码、密码、重复密码的输入框
    private Button btn_get_verification, btn_confirm;//获取验证码、确认完成的按钮
    private Timer timer;//计时器
    private TimerTask timerTask;
    /**
     * Decremented once per tick by the timer thread and reset to 60 before each new countdown; the
     * tick that reads 0 posts the reload string instead of a number.
     */
    private int count = 60;//倒计时剩余秒数
    private String inputRegisterNumber, inputRegisterCheck, inputRegisterPassword, inputRegisterConfirePassword;//输入的手机号、验证码、密码、重复密码
    /**
     * Set only when a code is sent and null until then, so confirm cannot pass before a code has
     * been requested; editing the number after sending also makes confirm fail.
     */
    private String codeNumber;//验证码发往的手机号
    /**
     * Created on the main thread, so ticks posted from the Timer thread are handled here on the UI
     * thread, where the button may be touched; 291 is the message code startCount sends.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                String counts = msg.obj.toString();
                // The reload string marks the end of the countdown; any other text is a count of
                // remaining seconds such as "37", during which the button stays disabled.
                if (counts.equals(getString(R.string.reload))){
                    btn_get_verification.setEnabled(true);
                    btn_get_verification.setBackgroundResource(R.drawable.bg_btn_got_click_corner);
                }
                else {
                    btn_get_verification.setEnabled(false);//定时任务启动时，设置按钮点击函数不可用
                    btn_get_verification.setBackgroundResource(R.drawable.bg_btn_unclick_corner);
                }
                btn_get_verification.setText(counts);
            }
        }
    };
    /**
     * 保存短信随机验证码的
     */
    private String Code;
    /**
     * 保存发送到短信中的验证码内容
     */
    private String CodeSend;
    /**
     * 默认验证码的长度
     */
    private static final int DEFAULT_CODE_LENGTH = 4;
    /**
     * 组成验证码的字符
     *
     */
    private static final char[] CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9'};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_register);
        // Gives Code a value from the start, but confirm still needs codeNumber, which only a send
        // sets.
        setCode(createCode());//调用函数产生随机验证码并保存
        initViews();
        initEvent();
    }

    private void initEvent() {
        TextChange textChange=new TextChange();
        edittext_tel_num.addTextChangedListener(textChange);
        register_back.setOnClickListener(this);
        register_cancle.setOnClickListener(this);
        btn_get_verification.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private void initViews() {
        register_back = (FrameLayout) findViewById(R.id.register_back);
        register_cancle = (FrameLayout) findViewById(R.id.register_cancle);
        edittext_tel_num = (EditText) findViewById(R.id.register_edit_tel_num);
        edittext_tel_verification = (EditText) findViewById(R.id.register_verification);
        btn_get_verification = (Button) findViewById(R.id.register_btn_get_verification);
        edittext_password = (EditText) findViewById(R.id.register_password);
        edittext_confirePassword = (EditText) findViewById(R.id.register_repassword);
        btn_confirm = (Button) findViewById(R.id.register_confirm);
    }

    /**
     * Keeps the bare code for comparison with user input and builds the SMS text by appending a
     * fixed label, so both always come from the same code.
     */
    private void setCode(String code) {
        this.Code = code;
        this.CodeSend = code +"【示例应用注册验证码】";
    }

    @Override
    public void onClick(View v) {
        // All four inputs are read on every click, even for back or cancel, so these fields hold
        // the values seen at the latest tap.
        inputRegisterNumber = edittext_tel_num.getText().toString().trim();
        inputRegisterCheck = edittext_tel_verification.getText().toString().trim();
        inputRegisterPassword = edittext_password.getText().toString().trim();
        inputRegisterConfirePassword = edittext_confirePassword.getText().toString().trim();
        switch (v.getId()){
            case R.id.register_back:
            case R.id.register_cancle:
                            finish();
                            break;
            case R.id.register_btn_get_verification:
                                //实现短信验证码自动获取
                                if (isMobileNO(inputRegisterNumber))
                                {
                                    // The new code replaces the previous one, so a code from an
                                    // earlier SMS stops matching.
                                    setCode(createCode());//每次发送新的验证码，只对这个号码有效
                                    codeNumber = inputRegisterNumber;
                                    Tool_SendMessage.sendMessage(this,CodeSend, inputRegisterNumber);//单独写的一个发送短信验证码的类
                                    count = 60;//重置倒计时秒数
                                    // startCount cancels any running countdown first, so repeated
                                    // sends never run two timers.
                                    startCount();
                                }
                                else{
                                    Toast.makeText(this, "手机格式有误", Toast.LENGTH_SHORT).show();
                                }
                                break;
            case R.id.register_confirm:
                                //密码校验
                                if (!inputRegisterPassword.equals(inputRegisterConfirePassword)) {
                                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                //验证码校验
                                if (!inputRegisterCheck.equals(Code) || !inputRegisterNumber.equals(codeNumber)) {
                                    Toast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The task name is the key that onAsyncTaskInBackground and
                                // onAsyncTaskEnd branch on.
                                executeAsyncTask("userRegister");//自定义异步
                                break;
            default:
                        break;
        }
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or null, after printing the stack trace,
     * if the MD5 algorithm is unavailable.
     */
    private String MD5password(byte[] originpwd) {
        MessageDigest messageDigest;
        String resultString = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(originpwd);
            byte[] resultData = messageDigest.digest();
            resultString = convertToHexString(resultData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Masking with 0xff turns the signed byte into 0..255, and single hex digits are padded, so
     * each byte gives exactly two characters: byte -1 becomes "ff" and byte 10 becomes "0a".
     */
    static String convertToHexString(byte data[]) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (Integer.toHexString(0xff & data[i]).length() == 1) {
                strBuffer.append("0").append(Integer.toHexString(0xff & data[i]));
            } else {
                strBuffer.append(Integer.toHexString(0xff & data[i]));
            }
        }
        return strBuffer.toString();
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params)
            throws Exception {
        // Reads the activity's input fields rather than params, and encodes the password with the
        // platform default charset before hashing; any other or null task name returns null, which
        // onAsyncTaskEnd ignores.
        if (taskName != null) {
            if (taskName.equals("userRegister")) {
                return Net_Client.Register(inputRegisterNumber + "",
                        MD5password(inputRegisterPassword.getBytes()));
            }
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
                               Object result) {
        // flag mirrors the body's "status" boolean, which is false when absent, and drives both
        // the toasts and the final navigation.
        boolean flag=false;
        if (result == null)
            return;
        Entity_DJson diaojsonentity = (Entity_DJson) result;
        flag=diaojsonentity.getBody().optBoolean("status");
        // With no head error, a true status stores the phone number as both user id and nick name
        // in the session; a false status shows a failure toast and toggles the soft keyboard.
        if (!diaojsonentity.getHead().hasError()) {
            if (taskName.equals("userRegister")) {
                if (flag) {
                    Entity_User usr = new Entity_User();
                    usr.setUserId(inputRegisterNumber);
                    usr.setNickName(inputRegisterNumber);
                    // 根据手机号保存用户名
                    Base_Session.getInstance().setUser(usr);
                    Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } else {
            // When the head reports an error, the only message is the already-registered toast,
            // and only when status is false.
            if (!flag) {
                Toast.makeText(this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        /**
         * 注册完后直接跳转到个人中心界面
         */
        if (flag) {
            Intent intent = new Intent(this, UI_MyActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 生成一个随机的验证码
     */
    private String createCode() {
        // Each of the codeLength characters is drawn uniformly from CHARS, giving 10^4 possible
        // codes at the default length of 4.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            buffer.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return buffer.toString();
    }

    // 代表验证码的长度
    private int codeLength = DEFAULT_CODE_LENGTH;
    // 产生随机源
    private Random random = new SecureRandom();


    /**
     * 验证手机格式
     */
    public boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits: a three-digit prefix from the listed ranges plus eight more.
        // 13812345678 matches through 13[0-9]; 15412345678 fails because 15[^4,\D] excludes a
        // third digit of 4, and 19[0-35-9] likewise excludes 194.
        String telRegex = "^((13[0-9])|(14[5-9])|(15[^4,\\D])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";

        Pattern pattern = Pattern.compile(telRegex);
        // matches() tests the whole string, so a leading + or inner spaces fail; callers pass
        // trimmed text.
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }


    /**
     * Watches the phone field: each edit records the trimmed number and restores the black text
     * colour and the clickable background.
     */
    class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputRegisterNumber=edittext_tel_num.getText().toString().trim();
            edittext_tel_num.setTextColor(getResources().getColor(R.color.black));
            // Only the background changes and the enabled state is left alone; during a countdown,
            // the next tick sets the disabled background again.
            btn_get_verification.setBackgroundResource(R.drawable.bg_btn_got_click_corner);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    //自定义函数：activity实现定时器
    private void startCount() {
        // A cancelled Timer cannot be scheduled again, so the old one is dropped and a new
        // instance is made, keeping one countdown at a time.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        timer=new Timer();
        // Runs on the Timer's background thread and touches the UI only through the handler;
        // starting from 60 it posts 60, 59, … 1, then on the 61st tick posts the reload string and
        // cancels the timer.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                android.os.Message message=new android.os.Message();
                message.what=291;
                if(count>0){
                    message.obj=count;
                }else{
                    message.obj=getString(R.string.reload);
                    timer.cancel();//倒计时结束，停止计时器
                }
                handler.sendMessage(message);
                count--;
            }
        };
        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(timerTask,0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from reaching the handler once the activity is gone.
        if (timer!=null)
            timer.cancel();
    }
}
