package com.norrono.xhzww;

import android.os.Bundle;
import android.widget.TextView;

import com.norrono.base.Base_UI;

/**
 * 新建或修改收货地址（临时界面）：显示传入的地址
 */
public class UI_NewAndChangeAddressActivity extends Base_UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_newaddress);
		TextView text = (TextView) findViewById(R.id.newaddress_text);
		boolean hasdata = getIntent().getBooleanExtra("hasdata", false);
		StringBuilder sb = new StringBuilder(hasdata ? "修改收货地址" : "新建收货地址");
		if (getIntent().getStringExtra("userrealname") != null) {
			sb.append("\n").append(getIntent().getStringExtra("userrealname"));
			sb.append("\n").append(getIntent().getStringExtra("usernumber"));
			sb.append("\n").append(getIntent().getStringExtra("addresscontent"));
		}
		text.setText(sb.toString());
	}
}
