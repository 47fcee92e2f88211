package com.norrono.xhzww;

import android.os.Bundle;
import android.widget.TextView;

import com.norrono.base.Base_UI;

/**
 * 作文详情（临时界面）：显示传入的作文 id 和分类标志
 */
public class UI_DetailActivity extends Base_UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_detail);
		TextView text = (TextView) findViewById(R.id.detail_text);
		Bundle extras = getIntent().getExtras();
		StringBuilder sb = new StringBuilder();
		if (extras != null) {
			sb.append("id: ").append(extras.get("id"));
			if (extras.containsKey("flag"))
				sb.append("\nflag: ").append(extras.get("flag"));
		}
		text.setText(sb.toString());
	}
}
