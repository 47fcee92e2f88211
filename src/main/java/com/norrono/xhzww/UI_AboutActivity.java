/*
 * Shows the about screen: initViews binds three text views and the back button, then starts the
 * "getabout" background task, whose network result onAsyncTaskEnd unpacks into those views. The
 * task name ties the two callbacks together, so both must use the same string.
 */
package com.norrono.xhzww;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

import org.json.JSONObject;

/**
* 关于薪火
*
*/
public class UI_AboutActivity extends Base_UI implements View.OnClickListener {

	private TextView about;
	private TextView tel;
	private  TextView address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.ui_activity_about);
	    initViews();
	}
	private void initViews(){
		about = (TextView)findViewById(R.id.about_content);
		tel= (TextView)findViewById(R.id.about_tel);
		address= (TextView)findViewById(R.id.about_address);
		findViewById(R.id.about_back).setOnClickListener(this);
		// Runs last so the text views are already bound when the result callback writes into them.
		executeAsyncTask("getabout");
	}
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if(taskName!=null && taskName.equals("getabout")){
			return Net_Client.VersionCheck();
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		if(result!= null){
			Entity_DJson data = (Entity_DJson) result;
			if(!data.getHead().hasError() && taskName.equals("getabout")){
				JSONObject object = data.getBody();
				// Each body field is an object whose "value" holds the text; the content is HTML,
				// so its markup is turned into plain text before display.
				about.setText(Html.fromHtml(object.optJSONObject("content").optString("value")).toString());
				tel.setText("联系电话:"+object.optJSONObject("tel").optString("value"));
				address.setText("联系地址:"+object.optJSONObject("address").optString("value"));
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;
		}

	}
}
