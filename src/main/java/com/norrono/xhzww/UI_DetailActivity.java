package com.norrono.xhzww;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.adapter.Adapter_UserComment;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_Comments;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_User;
import com.norrono.net.Net_Client;
import com.norrono.view.View_ShareDialog;
import com.norrono.view.View_TextZoom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作文详情：正文和图片、点赞、收藏/取消收藏、评论、分享、双指缩放正文、保存为离线文章。
 * 离线文章存在 "downloadlist" 里，键的写法与 UI_MyLxwzActivity 读取、删除的一致。
 */
public class UI_DetailActivity extends Base_UI implements View.OnClickListener {

	private String id;
	// 0 作文，1 故事；列表传字符串 "0"/"1"，轮播图传整数 0
	private int flag;
	private boolean iscollect;
	private JSONObject essay;
	private TextView title, writer, classname, click, count, content, zan, collect, commentNum;
	private LinearLayout pics, comments;
	private EditText commentEdit;
	private ArrayList<Entity_Comments> commentList = new ArrayList<Entity_Comments>();
	private Adapter_UserComment adapter;
	private SharedPreferences downloadlist;
	private LinearLayout.LayoutParams publiclp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_detail);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		id = getIntent().getStringExtra("id");
		flag = "1".equals(String.valueOf(getIntent().getExtras().get("flag"))) ? 1 : 0;
		downloadlist = getSharedPreferences("downloadlist", Context.MODE_PRIVATE);
		adapter = new Adapter_UserComment(this, commentList);
		new View_TextZoom((ScrollView) findViewById(R.id.detail_scroll),
				(RelativeLayout) findViewById(R.id.detail_flat), content, 6);
		executeAsyncTask("getcontent");
		executeAsyncTask("getcomments");
	}

	@Override
	protected void bindView() {
		title = (TextView) findViewById(R.id.detail_title);
		writer = (TextView) findViewById(R.id.detail_writer);
		classname = (TextView) findViewById(R.id.detail_class);
		click = (TextView) findViewById(R.id.detail_click);
		count = (TextView) findViewById(R.id.detail_count);
		content = (TextView) findViewById(R.id.detail_content);
		zan = (TextView) findViewById(R.id.detail_zan);
		collect = (TextView) findViewById(R.id.detail_collect);
		commentNum = (TextView) findViewById(R.id.detail_comment_num);
		pics = (LinearLayout) findViewById(R.id.detail_pics);
		comments = (LinearLayout) findViewById(R.id.detail_comments);
		commentEdit = (EditText) findViewById(R.id.detail_comment_edit);
	}

	@Override
	protected void bindButtonsListeners() {
		for (int v : new int[] { R.id.detail_back, R.id.detail_share, R.id.detail_download,
				R.id.detail_zan, R.id.detail_collect, R.id.detail_comment_send })
			findViewById(v).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.detail_share:
			new View_ShareDialog(this).buider().setCancelable(true)
					.setCanceledOnTouchOutside(true).show();
			break;
		case R.id.detail_download:
			download();
			break;
		case R.id.detail_zan:
			executeAsyncTask("zan");
			break;
		case R.id.detail_collect:
			if (!Base_Session.getInstance().isLogin())
				dialog("请先登录!");
			else
				executeAsyncTask(iscollect ? "collectcancel" : "collect");
			break;
		case R.id.detail_comment_send:
			if (!Base_Session.getInstance().isLogin())
				dialog("请先登录!");
			else if (commentEdit.getText().toString().trim().length() == 0)
				Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_SHORT).show();
			else
				executeAsyncTask("comment", new Object[] { commentEdit.getText().toString().trim() });
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在登录提示框里登录后重新读取文章（收藏状态随用户而变）
		if (requestCode == 1 && resultCode == RESULT_OK)
			executeAsyncTask("getcontent");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		String userid = Base_Session.getInstance().getUserId();
		if (taskName.equals("getcontent"))
			return Net_Client.GetEssayContent(id, Base_Session.getInstance().getImei(), userid);
		if (taskName.equals("getcomments"))
			return Net_Client.GetEssayComments(id, 1, 20);
		if (taskName.equals("zan"))
			return Net_Client.Zan(id, Base_Session.getInstance().getImei());
		if (taskName.equals("collect"))
			return Net_Client.Collect(userid, id, flag);
		if (taskName.equals("collectcancel"))
			return Net_Client.CollectCancel(userid, id);
		if (taskName.equals("comment"))
			return Net_Client.SubmitComment(id, (String) params[0], userid);
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		Entity_DJson data = (Entity_DJson) result;
		if (data == null) {
			// 连不上服务器：有离线保存的就显示保存的内容
			if (taskName.equals("getcontent") && downloadlist.contains(id))
				showEssay(saved());
			else if (!taskName.equals("getcomments"))
				Toast.makeText(this, "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (data.getHead().hasError()) {
			Toast.makeText(this, data.getHead().getRspMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject body = data.getBody();
		if (taskName.equals("getcontent")) {
			showEssay(body.optJSONObject("archInfo"));
		} else if (taskName.equals("getcomments")) {
			showComments(body.optJSONArray("commentList"), body.optInt("total"));
		} else if (taskName.equals("zan")) {
			if (body.optBoolean("status"))
				zan.setText("赞 " + body.optInt("zan"));
			Toast.makeText(this, body.optBoolean("status") ? "点赞成功!" : "您已经赞过了!",
					Toast.LENGTH_SHORT).show();
		} else if (body.optBoolean("status")) {
			if (taskName.equals("comment")) {
				commentEdit.setText("");
				executeAsyncTask("getcomments");
				Toast.makeText(this, "评论成功!", Toast.LENGTH_SHORT).show();
			} else {
				setCollect(taskName.equals("collect"));
				Toast.makeText(this, iscollect ? "收藏成功!" : "已取消收藏!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showEssay(JSONObject info) {
		essay = info;
		flag = info.optInt("flag", flag);
		title.setText(info.optString("title"));
		writer.setText("作者：" + info.optString("writer"));
		classname.setText(info.optString("typename"));
		click.setText("阅读：" + info.optString("click"));
		count.setText(info.optString("counthtml") + "字");
		content.setText(info.optString("body"));
		zan.setText("赞 " + info.optInt("zan"));
		setCollect(info.optBoolean("iscollect"));
		pics.removeAllViews();
		JSONArray list = info.optJSONArray("picList");
		for (int i = 0; list != null && i < list.length(); i++) {
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			pics.addView(iv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageLoader.getInstance().displayImage(list.optJSONObject(i).optString("pic_path"), iv);
		}
	}

	private void setCollect(boolean c) {
		iscollect = c;
		collect.setText(c ? "已收藏" : "收藏");
		collect.setCompoundDrawablesWithIntrinsicBounds(c ? R.drawable.story_store : R.drawable.story_unstore, 0, 0, 0);
	}

	private void showComments(JSONArray list, int total) {
		commentList.clear();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			Entity_User u = new Entity_User();
			u.setUserId(o.optString("userid"));
			u.setNickName(o.optString("nickname"));
			u.setHeadImagePath(o.optString("face", "-1"));
			Entity_Comments c = new Entity_Comments();
			c.setUser(u);
			c.setContent(o.optString("content"));
			c.setTime(o.optString("time"));
			commentList.add(c);
		}
		commentNum.setText(total > 0 ? "评论（" + total + "）" : "暂无评论");
		comments.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			comments.addView(adapter.getView(i, null, comments));
	}

	/** 保存为离线文章：已保存过的文章沿用原来的序号 */
	private void download() {
		if (essay == null) {
			Toast.makeText(this, "文章还没有加载完成!", Toast.LENGTH_SHORT).show();
			return;
		}
		int size = downloadlist.getInt("downloadlistsize", 0), n = downloadlist.getInt(id, size + 1);
		downloadlist.edit().putInt("downloadlistsize", Math.max(size, n))
				.putString("download" + n, id).putInt(id, n)
				.putString(id + "title", essay.optString("title"))
				.putString(id + "writer", essay.optString("writer"))
				.putString(id + "click", essay.optString("click"))
				.putString(id + "class", essay.optString("typename"))
				.putString(id + "count", essay.optString("counthtml"))
				.putString(id + "content", essay.optString("body"))
				.putBoolean(id + "haspic", essay.optBoolean("haspic")).commit();
		Toast.makeText(this, "已保存到离线文章!", Toast.LENGTH_SHORT).show();
	}

	/** 离线保存的文章，字段名与接口返回的 archInfo 相同 */
	private JSONObject saved() {
		JSONObject o = new JSONObject();
		try {
			o.put("title", downloadlist.getString(id + "title", ""));
			o.put("writer", downloadlist.getString(id + "writer", ""));
			o.put("click", downloadlist.getString(id + "click", ""));
			o.put("typename", downloadlist.getString(id + "class", ""));
			o.put("counthtml", downloadlist.getString(id + "count", ""));
			o.put("body", downloadlist.getString(id + "content", ""));
			o.put("haspic", downloadlist.getBoolean(id + "haspic", false));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void dialog(String message) {
		publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View dialogview = LayoutInflater.from(this).inflate(R.layout.ui_dialog_editcancel, null);
		((TextView) dialogview.findViewById(R.id.dialog_msg)).setText(message);
		Button re = (Button) dialogview.findViewById(R.id.re_b);
		Button ne = (Button) dialogview.findViewById(R.id.ne_b);
		re.setText(getResources().getString(R.string.dialog_sure));
		ne.setText(getResources().getString(R.string.dialog_cancle));
		final AlertDialog adl = new AlertDialog.Builder(this).create();
		adl.show();
		adl.getWindow().setContentView(dialogview, publiclp);
		re.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				adl.dismiss();
				startActivityForResult(new Intent(UI_DetailActivity.this, UI_LoginActivity.class), 1);
			}
		});
		ne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				adl.dismiss();
			}
		});
	}
}
