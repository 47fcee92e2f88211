package com.norrono.xhzww;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建或修改收货地址：hasdata 为 true 时用传入的地址填好输入框（没有传入时读取用户的地址），
 * 保存成功后返回 RESULT_OK，收货地址管理界面据此重新读取地址。
 */
public class UI_NewAndChangeAddressActivity extends Base_UI implements
		View.OnClickListener {

	private FrameLayout Back;
	private TextView Title;
	private EditText Name, Number, Proc, City, Distrot, Detail;
	private Button Save;
	private ProgressDialog pb;
	private String userid;
	private Map<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_newaddress);
		initViews();
		initData();
	}

	private void initViews() {
		Back = (FrameLayout) findViewById(R.id.newaddress_back);
		Title = (TextView) findViewById(R.id.newaddress_title);
		Name = (EditText) findViewById(R.id.newaddress_name);
		Number = (EditText) findViewById(R.id.newaddress_phone);
		Proc = (EditText) findViewById(R.id.newaddress_proc);
		City = (EditText) findViewById(R.id.newaddress_city);
		Distrot = (EditText) findViewById(R.id.newaddress_distrot);
		Detail = (EditText) findViewById(R.id.newaddress_detail);
		Save = (Button) findViewById(R.id.newaddress_btn_save);
		Back.setOnClickListener(this);
		Save.setOnClickListener(this);
	}

	// 修改时把传入的地址填进输入框，没有传入的就读取用户的地址
	private void initData() {
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		if (userid == null || userid.isEmpty())
			userid = Base_Session.getInstance().getUserId();
		if (intent.getBooleanExtra("hasdata", false)) {
			Title.setText("修改收货地址");
			Name.setText(intent.getStringExtra("userrealname"));
			Number.setText(intent.getStringExtra("usernumber"));
			Proc.setText(intent.getStringExtra("addressproc"));
			City.setText(intent.getStringExtra("addresscity"));
			Distrot.setText(intent.getStringExtra("addressdistrot"));
			Detail.setText(intent.getStringExtra("addressdetail"));
			if (!intent.hasExtra("userrealname"))
				executeAsyncTask("getAddress");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newaddress_back:
			finish();
			break;
		case R.id.newaddress_btn_save:
			data = new HashMap<String, String>();
			data.put("recivname", Name.getText().toString().trim());
			data.put("recivtel", Number.getText().toString().trim());
			data.put("Prov", Proc.getText().toString().trim());
			data.put("city", City.getText().toString().trim());
			data.put("region", Distrot.getText().toString().trim());
			data.put("address", Detail.getText().toString().trim());
			pb = ProgressDialog.show(this, "", "保存中...");
			executeAsyncTask("saveAddress");
			break;
		default:
			break;
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName != null && taskName.equals("saveAddress"))
			return Net_Client.CUserAddress(userid, data);
		if (taskName != null && taskName.equals("getAddress"))
			return Net_Client.GetAddress(userid);
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		if (taskName.equals("getAddress")) {
			JSONObject o = result == null ? null : ((Entity_DJson) result).getBody().optJSONObject("delivAdd");
			if (o != null) {
				Name.setText(o.optString("realname"));
				Number.setText(o.optString("telnumber"));
				Proc.setText(o.optString("delivAddProv"));
				City.setText(o.optString("delivAddCity"));
				Distrot.setText(o.optString("delivAddRegion"));
				Detail.setText(o.optString("delivAddress"));
			}
			return;
		}
		pb.dismiss();
		if (result != null) {
			Entity_DJson json = (Entity_DJson) result;
			if (!json.getHead().hasError()
					&& json.getBody().optBoolean("status")) {
				Toast.makeText(this, "地址已保存", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
				return;
			}
		}
		Toast.makeText(this, "地址保存失败", Toast.LENGTH_SHORT).show();
	}
}
