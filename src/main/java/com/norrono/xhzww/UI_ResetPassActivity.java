/*
 * Verifies that the user holds a phone number before a password reset. The number can be prefilled
 * from the launching intent's "userid" extra. Tapping the code button checks the number's format,
 * makes a fresh 4-digit code, sends it by SMS through Tool_SendMessage and starts a 60-second
 * countdown whose Timer ticks the handler applies to the button on the UI thread. Next succeeds
 * only when the entered code equals the last one sent and the number field still equals the number
 * it was sent to; it then hands that number to UI_ResetPassNextActivity and closes.
 */
package com.norrono.xhzww;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrono.base.Base_UI;
import com.norrono.tools.Tool_SendMessage;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UI_ResetPassActivity extends Base_UI implements View.OnClickListener {

    private FrameLayout registerpass_back, registerpass_cancle;
    EditText edittext_tel_num, edittext_verification;
    private Button btn_get_verification;
    Button btn_next;
    /**
     * inputFindNumber is set only by a send, so Next cannot pass before a code has been requested.
     */
    private String inputFindNumber,inputCheckNumber;//inputFindNumber：验证码发往的手机号
    private boolean isTrue = false;
    // 验证码发送
    private Timer timer;
    private TimerTask timerTask;
    private int count = 60;
    /**
     * Created on the main thread, so ticks from the Timer thread run here on the UI thread; the
     * reload string enables the button again, and any other value disables it and shows the
     * seconds left.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                String counts = msg.obj.toString();
                // Unlike the disabled branch, this branch leaves the background unchanged.
                if (counts.equals(getString(R.string.reload))) {
                    btn_get_verification.setEnabled(true);
                } else {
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
     * Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
     * digits, for example 13912345678; 15412345678 fails on the excluded third digit 4.
     */
    public boolean isMobileNO(String mobiles) {
        String telRegex = "^((13[0-9])|(14[5-9])|(15[^4,\\D])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";

        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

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
        setContentView(R.layout.ui_activity_reset_pass);
        setCode(createCode());//调用函数产生随机验证码并保存
        initViews();
        initEvent();
    }

    /**
     * Draws codeLength digits from CHARS with SecureRandom; codeLength and random are instance
     * fields, so they are set at construction, before onCreate calls this.
     */
    private String createCode() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            buffer.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return buffer.toString();
    }

    private int codeLength = DEFAULT_CODE_LENGTH;
    private Random random = new SecureRandom();

    private void initEvent() {
        TextChange textChange=new TextChange();
        edittext_tel_num.addTextChangedListener(textChange);
        registerpass_back.setOnClickListener(this);
        registerpass_cancle.setOnClickListener(this);
        btn_get_verification.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    private void initViews() {
        registerpass_back = (FrameLayout) findViewById(R.id.reset_pass_back);
        registerpass_cancle = (FrameLayout) findViewById(R.id.reset_pass_cancle);
        edittext_tel_num = (EditText) findViewById(R.id.reset_pass_edit_tel_num);
        edittext_verification = (EditText) findViewById(R.id.reset_pass_verification);
        btn_get_verification = (Button) findViewById(R.id.reset_pass_btn_get_verification);
        btn_next = (Button) findViewById(R.id.reset_pass_next);
        // Expects the launching intent to carry a "userid" extra. initViews runs before initEvent
        // adds the watcher, so this setText does not trigger it, and the watcher's colour and
        // background are applied by hand here.
        if (!getIntent().getStringExtra("userid").isEmpty()){
            edittext_tel_num.setText(getIntent().getStringExtra("userid"));
            edittext_tel_num.setTextColor(getResources().getColor(R.color.black));
            btn_get_verification.setBackgroundResource(R.drawable.bg_btn_got_click_corner);
        }
    }
    private void setCode(String code) {
        this.Code = code;
        this.CodeSend = code +"【示例应用密码重置验证码】";
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.reset_pass_back:
            case R.id.reset_pass_cancle:
                finish();
                break;
            case R.id.reset_pass_btn_get_verification:
                // The number is captured at send time and becomes the one Next must match.
                inputFindNumber = edittext_tel_num.getText().toString().trim();
                // An invalid number is ignored without any message.
                if (isMobileNO(inputFindNumber))//如果是手机格式；
                {
                    // Replacing the code makes any earlier SMS code stop matching.
                    setCode(createCode());//每次发送新的验证码，只对这个号码有效
                    Tool_SendMessage.sendMessage(this,CodeSend, inputFindNumber);
                    count = 60;
                    startCount();
                }
                break;
            case R.id.reset_pass_next:
                // The code text is compared untrimmed while the number is trimmed; a code typed as
                // "1234 " does not match "1234".
                if (edittext_verification.getText().toString().equals(Code)
                        && edittext_tel_num.getText().toString().trim().equals(inputFindNumber))
                {
                    Intent intent = new Intent(this, UI_ResetPassNextActivity.class);
                    // Passes the untrimmed field text as the "userid" extra that the next screen
                    // reads.
                    intent.putExtra("userid",edittext_tel_num.getText().toString());
                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(this, "验证码输入错误!", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
        }
    }

    /**
     * Cancels any running countdown and starts a new Timer; the task posts 60 down to 1, one
     * second apart starting at once, then posts the reload string on the 61st tick and cancels
     * itself.
     */
    private void startCount() {
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        timer=new Timer();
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
        timer.schedule(timerTask,0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from reaching the handler after the activity is destroyed.
        if (timer!=null)
            timer.cancel();
    }

    /**
     * Each completed edit of the number field resets its text colour and the button background,
     * but does not enable the button.
     */
    class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            edittext_tel_num.setTextColor(getResources().getColor(R.color.black));
            btn_get_verification.setBackgroundResource(R.drawable.bg_btn_got_click_corner);
        }
    }

}
