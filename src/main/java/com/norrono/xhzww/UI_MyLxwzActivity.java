/*
 * Lists the articles saved offline in the "downloadlist" preferences file. Tapping a row opens its
 * detail screen, a long press offers to delete that one article, and the clear button wipes them
 * all. initList reads "downloadlistsize" as N, takes "download1" to "downloadN" as article ids,
 * and reads each id's title and class from keys built on that id. eListView keeps the slots in
 * order, so list position p is slot p+1, and dellxwz relies on this.
 */
package com.norrono.xhzww;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.adapter.Adatper_MyCollections_Item;
import com.norrono.entities.Entity_MyCollections;

import java.util.ArrayList;

public class UI_MyLxwzActivity extends Activity implements View.OnClickListener {

	private ListView myLxwzList;
	private FrameLayout mylxwzback, mylxwzclear;
	private LinearLayout.LayoutParams publiclp;
	/**
	 * Filled once by initList and changed afterwards only by single deletes and by the clear
	 * action, so it stays in step with the stored slots.
	 */
	private ArrayList<Entity_MyCollections> eListView = new ArrayList<Entity_MyCollections>();
	SharedPreferences downloadlist;
	private LayoutInflater inflater;
	private Adatper_MyCollections_Item adalxwzList;
	int size;
	int index;
	private int lastItemIndex;
	private View footer;
	private ImageView iv;
	String zid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_mylxwz);
		downloadlist = getSharedPreferences("downloadlist",
				Context.MODE_PRIVATE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myLxwzList = (ListView) findViewById(R.id.lxwzlist);
		mylxwzback = (FrameLayout) findViewById(R.id.mylxwzback);
		mylxwzclear = (FrameLayout) findViewById(R.id.mylxwz_clear);
		mylxwzback.setOnClickListener(this);
		mylxwzclear.setOnClickListener(this);
		footer = inflater.inflate(R.layout.ui_view_loadmore, null);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				inflater.getContext(), R.anim.loading_anim);
		iv = (ImageView) footer.findViewById(R.id.progressimg);
		iv.setAnimation(hyperspaceJumpAnimation);
		myLxwzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(inflater.getContext(),
						UI_DetailActivity.class);
				// position indexes eListView directly. The detail screen receives the article id
				// under the extra "id".
				intent.putExtra("id", eListView.get(position).getID());
				startActivity(intent);
			}
		});
		
		
		myLxwzList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// Kept in a field because the delete button's listener in showDelDialog runs later
				// and needs the id.
				zid=eListView.get(position).getID();
				showDelDialog();
				// Returning true consumes the long press, so the tap listener does not also open
				// the article.
				return true;
			}
		});
		initList();
	}

	private void initList() {
		// A missing size reads as 0, so the loop does not run and no adapter is set.
		size = downloadlist.getInt("downloadlistsize", 0);
		for (int i = 1; i <= size; i++) {
			// Slot keys start at 1, not 0.
			String id = downloadlist.getString("download" + i, "");
			Entity_MyCollections es = new Entity_MyCollections();
			es.setID(downloadlist.getString("download" + i, ""));
			es.setType(downloadlist.getString(id + "class", ""));
			es.setTitle(downloadlist.getString(id + "title", ""));
			this.eListView.add(es);
		}
		if (eListView.size() > 0) {
			// Posting defers adapter creation to a later pass of the main thread's message queue.
			cwjHandler.post(mUpdateResults1);
		}
	}

	final Handler cwjHandler = new Handler();
	final Runnable mUpdateResults1 = new Runnable() {
		public void run() {
			adalxwzList = new Adatper_MyCollections_Item(inflater.getContext(),
					eListView, 0);
			myLxwzList.setAdapter(adalxwzList);
		}
	};
	
	private void showDelDialog() {
		final Dialog dialog = new Dialog(inflater.getContext());
		dialog.setContentView(R.layout.ui_dialog_mycollection_del);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		// The delete row is looked up in the dialog's window after show, and its click both
		// deletes and closes the dialog.
		RelativeLayout del = (RelativeLayout) dialogWindow
				.findViewById(R.id.mycollection_list_del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dellxwz(zid);
				dialog.dismiss();
			}
		});
	}

	private void dellxwz(String id) {
		// Size is read again from storage, so the list in memory is not trusted for the slot
		// count.
		size = downloadlist.getInt("downloadlistsize", 0);
		// The value stored under the bare id is that article's slot number. For example, an
		// article in "download3" maps to 3, which is list position 2. A missing key yields 0.
		index = downloadlist.getInt(id, 0);
		SharedPreferences.Editor dleditor = downloadlist.edit();
		dleditor.remove(id);
		dleditor.remove(id + "title");
		dleditor.remove(id + "writer");
		dleditor.remove(id + "click");
		dleditor.remove(id + "class");
		dleditor.remove(id + "count");
		dleditor.remove(id + "content");
		dleditor.remove(id + "haspic");
		// The later slots move down one, so "download1".."downloadN" stay without a gap.
		for (int i = index; i < size; i++) {
			String next = downloadlist.getString("download" + (i + 1), "");
			dleditor.putString("download" + i, next).putInt(next, i);
		}
		dleditor.remove("download" + size);
		dleditor.putInt("downloadlistsize", size - 1);
		// commit writes synchronously before the in-memory list is changed.
		dleditor.commit();
		eListView.remove(index - 1);
		adalxwzList.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mylxwzback:
			finish();
			break;
		case R.id.mylxwz_clear:
			if (eListView.size() == 0) {
				Toast.makeText(this, "目前没有离线文章，无须清空!", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			dialog("是否清空离线文章列表?");
			break;
		}
	}

	/**
	 * Builds a confirm dialog from a custom layout. Confirming erases every stored offline article
	 * and empties the list, while cancelling only closes the dialog.
	 */
	public void dialog(String message) {
		publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.ui_dialog_editcancel, null);
		TextView tip = (TextView) dialogview.findViewById(R.id.dialog_msg);
		tip.setText(message);
		final Button re = (Button) dialogview.findViewById(R.id.re_b);
		Button ne = (Button) dialogview.findViewById(R.id.ne_b);
		re.setText(getResources().getString(R.string.dialog_sure));
		ne.setText(getResources().getString(R.string.dialog_cancle));
		final AlertDialog adl = new AlertDialog.Builder(this).create();
		adl.show();
		// The content is replaced after show. The view is set with margins of 15 on top and 30 on
		// each side.
		adl.getWindow().setContentView(dialogview, publiclp);
		re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adl.dismiss();
				SharedPreferences.Editor dleditor = downloadlist.edit();
				// clear removes every key in the file, including "downloadlistsize", so a later
				// initList finds 0 articles.
				dleditor.clear();
				dleditor.commit();
				eListView.clear();
				adalxwzList.notifyDataSetChanged();
				Toast.makeText(UI_MyLxwzActivity.this, "离线文章已清空!",
						Toast.LENGTH_SHORT).show();
			}
		});
		ne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adl.dismiss();
			}
		});
	}

}
