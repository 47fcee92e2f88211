/*
 * Lets the user edit a nickname and send it. The screen opens with the old name from the
 * "nicknameOld" extra. The save button records the new name, shows a progress dialog and runs the
 * "changename" task. The end callback dismisses the dialog and hands the outcome back to the
 * caller before closing. The new name is kept in a field because the background method reads it in
 * a separate call.
 */
package com.norrono.xhzww;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

public class UI_ChangeNicknameActivity extends Base_UI implements View.OnClickListener{
	FrameLayout ChangeNick_back;
	FrameLayout ChangeNick_home_direct;
	Button Changenick_btn_save;
	EditText Changenick_edit_name;
	String userid;
	String nicknameNew;
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_changenickname);
		initViews();
		setOnClickListener();
	}
	
	private void initViews() {
		ChangeNick_back = (FrameLayout) findViewById(R.id.changenike_back);
		ChangeNick_home_direct = (FrameLayout) findViewById(R.id.changenick_home_direct);
		Changenick_btn_save = (Button) findViewById(R.id.changenick_btn_save);
		Changenick_edit_name = (EditText) findViewById(R.id.changenick_edit_name);
		Changenick_edit_name.setText(getIntent().getStringExtra("nicknameOld"));

	}
	private void setOnClickListener() {
		ChangeNick_back.setOnClickListener(this);
		ChangeNick_home_direct.setOnClickListener(this);
		Changenick_btn_save.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {

		switch(view.getId()){
		case R.id.changenike_back:
			finish();
			break;
		case R.id.changenick_home_direct:
 	      startActivity(new Intent(this, UI_MainActivity.class));
 	      finish();
 	      break;
		case R.id.changenick_btn_save:
			nicknameNew= Changenick_edit_name.getText().toString();
			// The dialog is kept in a field and must exist before the task starts, since
			// onAsyncTaskEnd dismisses it unconditionally.
			dialog = ProgressDialog.show(UI_ChangeNicknameActivity.this, "", "修改中");
			executeAsyncTask("changename");
			break;
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception { 
		if(taskName!=null && taskName.equals("changename")){
			return Net_Client.CNickname(Base_Session.getInstance().getUserId(),nicknameNew);
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		dialog.dismiss();
		// Stays false unless the reply has no error and its body's "status" is true, so a null
		// result or a failed reply reports false.
		boolean s = false;
		if(result!= null){
			Entity_DJson data = (Entity_DJson) result;
			if(!data.getHead().hasError() && taskName.equals("changename")){
			    s = data.getBody().optBoolean("status");
				if(s){
					Toast.makeText(UI_ChangeNicknameActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		Intent i = new Intent();
		i.putExtra("sornot", s);
		i.putExtra("newname", nicknameNew);
		// The result code is RESULT_OK in every case; the caller must read "sornot" to learn
		// whether the change went through, with "newname" holding the text that was sent.
		setResult( RESULT_OK, i );
		finish();
	}

}
