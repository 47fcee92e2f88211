/*
 * Builds one recommended-essay row by inflating a layout into this vertical LinearLayout and
 * caching its child views once in the constructor. The setters fill those views and turn blank
 * values into empty text or hidden views. setId stores the id that a tap on the row's flat area
 * puts into an Intent for UI_DetailActivity under the extra key "id".
 */
package com.norrono.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;

/**
 * 推荐作文的一行：标题、年级、摘要、作者、字数、点击数等，点一下打开作文详情
 */
public class RecommandItem extends LinearLayout {

	private String essayId;
	private TextView title, classes, content, version, comment, count,
			writer, click;
	private ImageView haspic;

	public RecommandItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ui_item_recommand, this,
				true);
		title = (TextView) findViewById(R.id.recitem_title);
		classes = (TextView) findViewById(R.id.recitem_class);
		content = (TextView) findViewById(R.id.recitem_content);
		version = (TextView) findViewById(R.id.recitem_version);
		comment = (TextView) findViewById(R.id.recitem_comment);
		count = (TextView) findViewById(R.id.recitem_count);
		writer = (TextView) findViewById(R.id.recitem_writer);
		click = (TextView) findViewById(R.id.recitem_click);
		haspic = (ImageView) findViewById(R.id.recitem_haspic);
		// The tap reads essayId when it happens, so setId may be called after construction or
		// again when the row is reused.
		findViewById(R.id.recitem_flat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 没有 id 的行不打开详情
						if (essayId == null || essayId.length() == 0)
							return;
						Intent intent = new Intent(getContext(),
								UI_DetailActivity.class);
						intent.putExtra("id", essayId);
						getContext().startActivity(intent);
					}
				});
	}

	/** 作文 id，点击时带给详情界面 */
	public void setId(String id) {
		essayId = id;
	}

	public String getEssayId() {
		return essayId;
	}

	public void setTitle(String s) {
		title.setText(s);
	}

	/** 年级（分类名） */
	public void setClass(String s) {
		classes.setText(s);
	}

	public void setContent(String s) {
		content.setText(s);
	}

	/** 教材版本，空时不显示 */
	public void setVersion(String s) {
		setOptional(version, s);
	}

	/** 点评，空时不显示 */
	public void setComment(String s) {
		setOptional(comment, s);
	}

	/** 字数 */
	public void setCount(String s) {
		// "350" shows as "350字"; an empty value clears the text rather than leaving just the unit.
		count.setText(isEmpty(s) ? "" : s + "字");
	}

	public void setWriter(String s) {
		writer.setText(isEmpty(s) ? "" : "作者：" + s);
	}

	/** 阅读次数 */
	public void setClick(String s) {
		click.setText(isEmpty(s) ? "" : "阅读 " + s);
	}

	/** 有配图时显示图标 */
	public void setHaspic(boolean has) {
		haspic.setVisibility(has ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hiding with GONE frees the space the view took, so the rest of the row closes up.
	 */
	private static void setOptional(TextView tv, String s) {
		tv.setText(s);
		tv.setVisibility(isEmpty(s) ? View.GONE : View.VISIBLE);
	}

	private static boolean isEmpty(String s) {
		// The literal text "null" also counts as empty, so a value that arrived as that word is
		// not shown.
		return s == null || s.length() == 0 || s.equals("null");
	}
}
