/*
 * Sets the new password once the previous screen has verified the phone number, which arrives as
 * the "userid" extra. Submit checks that both fields are non-empty and equal, then runs the
 * "resetpwd" task. That task sends the number and the MD5 hex of the trimmed new password, encoded
 * as UTF-8, through Net_Client.ResetPWD. When the response head has no error, a toast reports
 * success or failure from the body's "status" and the screen closes; on a head error or a null
 * result this code shows nothing and the screen stays open.
 */
package com.norrono.xhzww;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UI_ResetPassNextActivity extends Base_UI implements View.OnClickListener {
    private FrameLayout registerpass_back,registerpass_cancle;
    private Button btn_submit;
    private EditText newpass,newpassConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_activity_reset_pass_next);
        registerpass_back=(FrameLayout)findViewById(R.id.reset_pass_back);
        registerpass_cancle=(FrameLayout)findViewById(R.id.reset_pass_cancle);
        newpass=(EditText)findViewById(R.id.reset_newpass);
        newpassConfirm=(EditText)findViewById(R.id.reset_newpass_confirm);
        btn_submit=(Button)findViewById(R.id.reset_pass_submit);
        registerpass_back.setOnClickListener(this);
        registerpass_cancle.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Returns 32 lowercase hex characters, or null, after printing the stack trace, if MD5 is
     * unavailable.
     */
    private String MD5password(byte[] originpwd)
    {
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
     * Each byte becomes two hex digits: 0xff masking maps byte -16 to 240, giving "f0", and byte 5
     * gives "5", padded to "05".
     */
    static String convertToHexString(byte data[]) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (Integer.toHexString(0xff & data[i]).length() == 1) {
                strBuffer.append("0").append(Integer.toHexString(0xff & data[i]));
            }
            else {
                strBuffer.append(Integer.toHexString(0xff & data[i]));
            }
        }
        return strBuffer.toString();
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params)
            throws Exception {
        if (taskName!=null)
        {
            if (taskName.equals("resetpwd"))
            {
                // The userid comes from the intent, not from the UI, and UTF-8 encoding makes the
                // digest independent of the device's default charset.
                return Net_Client.ResetPWD(getIntent().getStringExtra("userid"),MD5password(newpass.getText().toString().trim().getBytes("UTF-8")));
            }
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
                               Object result) {
        if (result==null)
            return;
        Entity_DJson diaojsonentity=(Entity_DJson)result;
        if (!diaojsonentity.getHead().hasError())
        {
            if (taskName.equals("resetpwd"))
            {
                // optBoolean yields false when "status" is missing, which counts as failure.
                if (diaojsonentity.getBody().optBoolean("status"))
                {
                    Toast.makeText(UI_ResetPassNextActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(UI_ResetPassNextActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
                // Finish runs after both success and failure, but only when the head has no error.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.reset_pass_back:
            case R.id.reset_pass_cancle:
                finish();
                break;
            case R.id.reset_pass_submit:
                // Validation compares untrimmed text while the hash uses trimmed text, so "abc "
                // in both fields passes and is sent as the hash of "abc".
                if (newpass.getText().toString().isEmpty()||newpassConfirm.getText().toString().isEmpty())
                    Toast.makeText(UI_ResetPassNextActivity.this, "请完整输入密码并确认", Toast.LENGTH_SHORT).show();
                else if (!newpass.getText().toString().equals(newpassConfirm.getText().toString()))
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                else
                    executeAsyncTask("resetpwd");
                break;
        }

    }
}
