/*
 * Shows a list of essay subjects and, once a subject is tapped, the essays for that subject, which
 * three drop-down menus filter by class, grade and word count. Each request starts in
 * executeAsyncTask, which sets isloading and records the task id. onAsyncTaskInBackground picks a
 * Net_Client call by task name, reading shared fields such as keywords, the page counters and the
 * selected menu ids. onAsyncTaskEnd discards results of any list task but the latest one, appends
 * the parsed items to subjectList or essayList, and then either binds a new adapter or refreshes
 * the current one. Scrolling to the bottom reruns the last task name with the page counters
 * raised. The menus are built once, on the first subject tap or search, and picking a class
 * reloads the grade menu.
 */
package com.norrono.xhzww;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.adapter.Adapter_EssayList;
import com.norrono.adapter.Adapter_SubjectList;
import com.norrono.base.Base_BottomUI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.entities.Entity_Subject;
import com.norrono.net.Net_Client;
import com.norrono.view.View_ExpandTab;
import com.norrono.view.View_ExpandTabMenu;
import com.norrono.view.View_HintSearch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives clicks for the back frame, the scroll-to-top image and the search button, which
 * initViews registers.
 */
public class UI_SubjectActivity extends Base_BottomUI implements View.OnClickListener {

	/**
	 * Three-tab filter bar; searchSubject hides it, and every essay result shows it again.
	 */
	private View_ExpandTab mExpandList;
	private ListView mSubjectLists;
	private FrameLayout mBack;
	private Button btn_Search;
	private EditText text_search;
	private TextView mTextCount;
	/**
	 * menuLeft holds the fixed class items and menuRight the word-count items; menuMiddle starts
	 * empty and gets its grade items from the server after a class is picked.
	 */
	private View_ExpandTabMenu menuLeft, menuMiddle, menuRight;
	private View_HintSearch hintSearch;

	/*
	 * 滑动到列表顶端
	 */
	private ImageView slidetotop;

	/**
	 * Holds the menus in tab order 0, 1, 2 to match the setTitle positions; initValue fills it,
	 * and the isExpandTabMenuInit guard stops the menus being added twice.
	 */
	private ArrayList<View_ExpandTabMenu> mViewArray = new ArrayList<View_ExpandTabMenu>();
	/**
	 * Subjects appended page by page; only searchSubject clears it, so paging the default list
	 * keeps adding to it.
	 */
	private ArrayList<Entity_Subject> subjectList = new ArrayList<Entity_Subject>();
	/**
	 * Essays appended page by page; cleared on each subject tap and each menu choice, so a new
	 * query starts from an empty list.
	 */
	private ArrayList<Entity_Essay> essayList = new ArrayList<Entity_Essay>();

	// 本地菜单数据
	private String items_class[] = { "小学部", "初中部", "高中部", "题材" };
	private String items_grade[] = { "" };
	/**
	 * Labels paired by index with items_digit_values, so "不限" sends "0"; the right menu hands the
	 * value to its listener as textDigitId.
	 */
	private String items_digit[] = { "不限", "100字以内", "101-150字", "151-300字",
			"301-400字", "401-500字", "501-600字", "601-700字", "701-800字",
			"801-900字", "901-1000字", "1001-1100字", "1101-1200字", "1201-1500字",
			"1500字以上" };
	// 菜单数据对应的ID
	private String items_class_values[] = { "121", "122", "123", "64" };
	private String items_grade_values[] = { "0" };
	private String items_digit_values[] = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "10", "11", "12", "13", "14", "15" };

	private boolean isExpandTabMenuInit = false; // 菜单数据是否初始化判定
	/**
	 * pageCount pages subject requests and essaypagecount pages essay requests; both reset to 1
	 * for a new query and rise together on scroll, and page 1 means a new adapter is bound instead
	 * of refreshed.
	 */
	private int pageCount = 1; // 页面初始化值为1
	private int pageSize = 20; // 每页显示多少条数据
	private int essaypagecount = 1; // 文章列表页码

	/**
	 * Size of whichever list is shown; the scroll listener compares it with lastItemIndex to
	 * detect the bottom.
	 */
	private int listsize; // 列表长度
	private ImageView iv;
	private boolean isFirstScroll = true; // 判断是否为第一次滑动
	/**
	 * For example, with first visible 10 and 10 visible rows this is 19, which equals listsize - 1
	 * for a 20-item list, so the next page loads.
	 */
	private int lastItemIndex; // 当前ListView中最后一个Item的索引,用来判断滚动到底部时的条件

	private View footer;
	/**
	 * Read by onKeyDown: on 0 back asks to quit, on 1 back restarts this activity to show the
	 * default list.
	 */
	private int currentPage = 0;// 当前页面：0为默认专题列表，1为搜索结果
	/**
	 * Always URL-encoded before the background tasks read it, so the Net_Client calls get it
	 * encoded.
	 */
	String keywords; // 关键字
	String textClassId; // 分类ID
	String textGradeId; // 年级ID
	String textDigitId; // 字数ID
	String textClass = "分类"; // 显示分类文字
	String textGrade = "年级";// 显示年级文字
	String textDigit = "字数"; // 显示字数文字

	Adapter_SubjectList adapter_subjectList;
	Adapter_EssayList adapter_essayList;

	/**
	 * Set false when a response has no specList; the bottom-of-list check then shows a toast
	 * instead of requesting another page.
	 */
	private boolean stillhasdata = true; // 判断列表是否还有数据
	/**
	 * Set for every started task and cleared only when the latest list task ends, so the scroll
	 * listener requests no page while one is pending.
	 */
	private boolean isloading = false; // 列表请求进行中时不再翻页
	/**
	 * Compared with each finished task's id; a result from an older task, such as a page requested
	 * before a new menu choice, is discarded.
	 */
	private String listTaskId; // 最近一次列表任务的ID，之前任务的结果丢弃

	/**
	 * Grade labels from the typeList response, paired by index with the ids in FLitemValues.
	 */
	private String FLitems[];
	private String FLitemValues[]; // ExpandList对应值
	/**
	 * Set on the background thread to each task's name as it runs, including initExpandList; the
	 * scroll listener reruns whatever name it holds.
	 */
	private String Taskname; // 全局变量TaskName，onScroll事件使用

	ProgressDialog pb = null; // 加载提示

	/**
	 * Background tasks post 0 to open the progress dialog and list results post 1 to close it, so
	 * the dialog is always created and dismissed on the main thread. Each 0 creates a new dialog
	 * and overwrites pb, so a 1 dismisses only the most recent one.
	 */
	private Handler pbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb = ProgressDialog.show(UI_SubjectActivity.this, "", "加载中...");
				pb.setCanceledOnTouchOutside(true);
				break;
			case 1:
				pb.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Highlights the subject tab in the bottom bar; initViews starts the default subject load
	 * before the item-click and scroll listeners are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_subject);
		((ImageView) findViewById(R.id.basebottom_subject_icon))
				.setImageResource(R.drawable.subject_pressed);
		((TextView) findViewById(R.id.basebottom_subject_text))
				.setTextColor(this.getResources().getColor(R.color.recom_color));
		initViews();

		mSubjectLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int possition, long id) {
						// The same ListView shows either adapter, so the bound adapter tells
						// whether a tap opens an essay or selects a subject.
						if (mSubjectLists.getAdapter() == adapter_essayList) { // 文章列表时打开文章
							Intent intent = new Intent(UI_SubjectActivity.this, UI_DetailActivity.class);
							intent.putExtra("id", essayList.get(possition).getId());
							intent.putExtra("flag", essayList.get(possition).getClassf());
							startActivity(intent);
							return;
						}
						// A subject tap starts a fresh essay query: counters reset and old essays
						// cleared before the subject's keywords are encoded and loaded. The result
						// binds the essay adapter because essaypagecount is 1.
						pageCount = 1;
						essaypagecount = 1;
						essayList.clear();
						keywords = subjectList.get(possition).getKeywords(); // 获取关键字
						try {
							keywords = URLEncoder.encode(keywords, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						executeAsyncTask("getKeywordEssay");
						text_search.setText(null); // 清空搜索数据
						// The menus are built on first use only, since initValue adds to
						// mViewArray each time it runs.
						if (!isExpandTabMenuInit) {
							isExpandTabMenuInit = true;
							initValue();
						}
					}
				});

		setOnScrollList(); // 调用滚动事件处理方法

	}

	/** 设置下拉加载监听函数 */
	private void setOnScrollList() {
		footer = getLayoutInflater().inflate(R.layout.ui_view_loadmore, null);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);
		iv = (ImageView) footer.findViewById(R.id.progressimg);
		iv.setAnimation(hyperspaceJumpAnimation);

		mSubjectLists.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the list is idle, its last row is visible and no request is
				// pending. Both counters are raised because each task reads one or the other.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == listsize - 1 && !isloading) { // 当滑到底部的时候加载数据

					if (stillhasdata == true) {
						pageCount++;
						essaypagecount++;
						executeAsyncTask(Taskname); // 调用后台EXecuteAsyncTask方法执行异步加载
					} else {
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, kept for the bottom check in
				// onScrollStateChanged.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}

		});
	}

	/**
	 * Binds the views and listeners and starts the first subject page with pageCount 1.
	 */
	private void initViews() {
		mExpandList = (View_ExpandTab) findViewById(R.id.subject_expandtab_view);
		mSubjectLists = (ListView) findViewById(R.id.list_subject);
		mBack = (FrameLayout) findViewById(R.id.subject_back);
		mBack.setOnClickListener(this);
		slidetotop = (ImageView) findViewById(R.id.slide_to_top);
		slidetotop.setOnClickListener(this);

		btn_Search = (Button) findViewById(R.id.subject_btnsearch);
		btn_Search.setOnClickListener(this);
		mTextCount = (TextView) findViewById(R.id.search_count);
		text_search = (EditText) findViewById(R.id.subject_search);
		text_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The keyboard's search action runs the same search as the button;
						// returning false leaves the default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchSubject();
						}
						return false;
					}
				});
		// First request; its result creates the subject adapter and sets currentPage to 0.
		executeAsyncTask("getDefaultSubject");

	}

	/**
	 * 搜索专题列表
	 * */
	private void searchSubject() {
		// Reads the search text and URL-encodes it; empty text encodes to an empty string and
		// nothing else happens.
		keywords = text_search.getText().toString(); // 获取文本中的内容
		try {
			keywords = URLEncoder.encode(keywords, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (keywords.equals("") || keywords == null) { // 关键字为空则不做任何事
		} else {
			pageCount = 1;
			essaypagecount = 1;
			// The subject list is cleared and refreshed at once, so old rows vanish before the new
			// result arrives.
			subjectList.clear();
			if (adapter_subjectList != null)
				adapter_subjectList.notifyDataSetChanged();
			executeAsyncTask("getKeywordSubject");
			// Subject search results take no filters, so the filter bar is hidden until an essay
			// list is loaded.
			mExpandList.setVisibility(View.GONE);
			if (!isExpandTabMenuInit) { // 初始化菜单数据,根据分类升年级,年级升字数
				isExpandTabMenuInit = true;
				initValue();
			}
			// Stops the field from taking focus on touch after a search has started.
			text_search.setFocusableInTouchMode(false);
		}
	}

	/**
	 * 初始化信息,其中加入了默认数据
	 */
	private void initValue() {
		// 新建对应的内容
		menuLeft = new View_ExpandTabMenu(this, "分类", items_class,
				items_class_values); // 此部分传入默认的分类数据值
		menuMiddle = new View_ExpandTabMenu(this, "年级"); // 此菜单默认不传入数据
		menuRight = new View_ExpandTabMenu(this, "字数", items_digit,
				items_digit_values);

		mViewArray.add(menuLeft);
		mViewArray.add(menuMiddle);
		mViewArray.add(menuRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("分类");
		mTextArray.add("年级");
		mTextArray.add("字数");
		// The titles list and mViewArray share order, and setTitle positions 0 to 2 follow it.
		mExpandList.setValue(mTextArray, mViewArray);
		mExpandList.setTitle(menuLeft.getShowText(), 0);
		mExpandList.setTitle(menuMiddle.getShowText(), 1);
		mExpandList.setTitle(menuRight.getShowText(), 2);
		// 初始化后调用监听器判定
		initListener();
	}

	/**
	 * menu中响应监听器设定
	 */
	private void initListener() {
		// distance carries the chosen value id and showText its label. initExpandList starts
		// before getEssaySubjectClass so listTaskId ends on the essay task; in the other order the
		// essay result would not match listTaskId and would be dropped. Only textGrade and
		// textDigit are reset later by reSetExpandTabMenu; textGradeId and textDigitId keep
		// earlier values.
		menuLeft.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(menuLeft, showText, 0);
				pageCount = 1; // 重置页码
				essaypagecount = 1;
				essayList.clear(); // 列表数据清空
				adapter_essayList.notifyDataSetChanged();
				textClass = showText;
				textClassId = distance;
				stillhasdata = true; // 初始化重置该值
				// 选择分类升高一级菜单
				executeAsyncTask("initExpandList"); // 初始化ExpandList
				executeAsyncTask("getEssaySubjectClass");

			}
		});
		// A grade choice always requests all filters; when no word count has been picked,
		// textDigitId is set to "0", the "不限" value, so the request still has a digit id.
		menuMiddle.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(menuMiddle, showText, 1);
				pageCount = 1; // 重置页码
				essaypagecount = 1;
				essayList.clear(); // 列表数据清空
				adapter_essayList.notifyDataSetChanged();
				textGradeId = distance;
				textGrade = showText;
				stillhasdata = true; // 初始化重置该值

				if (textDigit.equals("字数")) {
					textDigitId = "0";
					executeAsyncTask("getEssaydSubjectAll");
				} else {
					executeAsyncTask("getEssaydSubjectAll");
				}
			}
		});
		// The task depends on which other menus still show default titles: word count alone, class
		// with word count, or all three. A grade chosen while class still shows "分类" matches none
		// of these and starts no request.
		menuRight.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(menuRight, showText, 2);
				pageCount = 1; // 重置页码
				essaypagecount = 1;
				essayList.clear(); // 列表数据清空
				adapter_essayList.notifyDataSetChanged();
				textDigitId = distance;
				textDigit = showText;
				stillhasdata = true; // 初始化重置该值

				if (textClass.equals("分类") && textGrade.equals("年级")) { // 只选择了字数
					executeAsyncTask("getEssaydSubjectDigit");
				}
				if (!textClass.equals("分类") && textGrade.equals("年级")) { // 选择了分类和字数
					executeAsyncTask("getEssaySubjectClassWithDigit");
				}
				if (!textClass.equals("分类") && !textGrade.equals("年级")) {
					executeAsyncTask("getEssaydSubjectAll");
				}
			}
		});
	}

	/**
	 * Closes the open menu popup and updates the tab title at position only when the label
	 * changed.
	 */
	private void onRefresh(View view, String showText, int position) {
		mExpandList.onPressBack();
		if (position >= 0
				&& !mExpandList.getTitle(position).equals(showText))
			mExpandList.setTitle(showText, position);
	}

	@Override
	public void onBackPressed() {
		// Finishes only when the filter bar did not consume back, that is when no menu popup was
		// open.
		if (!mExpandList.onPressBack())
			finish();
	}

	@Override
	public String executeAsyncTask(String name) {
		isloading = true;
		return listTaskId = super.executeAsyncTask(name);
	}

	/**1),	taskName表示任务名称，可以通过该名称来识别是哪一个任务；
	   2),	返回值作为参数传递到onAsyncTaskEnd函数中；
	   3),	访问UI对象会导致出错！
	*/
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// Shared fields are read when the background work runs, not when the task was started. All
		// tasks except initExpandList post the dialog message first.
		if (taskName != null) {
			Taskname = taskName;
			if (taskName.equals("getDefaultSubject")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetSubjectList(pageCount, pageSize);
			}

			if (taskName.equals("getKeywordSubject")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetSubjectList(keywords, pageCount, pageSize);
			}
			if (taskName.equals("getKeywordEssay")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetSubjectEssay(keywords, essaypagecount,
						pageSize);
			}
			if (taskName.equals("getEssaySubjectClass")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetEssaySubjectList_Class(keywords,
						textClassId, essaypagecount, pageSize);
			}

			if (taskName.equals("getEssaydSubjectDigit")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetEssaySubjectList_Digit(keywords,
						textDigitId, essaypagecount, pageSize);
			}

			if (taskName.equals("getEssaySubjectClassWithDigit")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetEssaySubjectList_ClassWithDigit(keywords,
						textClassId, textDigitId, essaypagecount, pageSize);
			}

			if (taskName.equals("getEssaydSubjectAll")) {
				pbHandler.sendEmptyMessage(0); // 等待提示框
				return Net_Client.GetEssaySubjectListAll(keywords, textClassId,
						textGradeId, textDigitId, essaypagecount, pageSize);
			}

			if (taskName.equals("initExpandList")) {
				return Net_Client.GetExpandList(textClassId);
			}

		}
		// Null and unknown task names return null, for which onAsyncTaskEnd only closes the dialog.
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		// Every list task closes its dialog, also when its result is null, has an error or is
		// dropped because a later list task has started; only the latest one's result is shown.
		if (!"initExpandList".equals(taskName)) {
			if (result == null || ((Entity_DJson) result).getHead().hasError()
					|| !taskId.equals(listTaskId))
				pbHandler.sendEmptyMessage(1);
			if (!taskId.equals(listTaskId))
				return;
			// Reached only by the latest list task; initExpandList skips this block, so it never
			// clears isloading and is never dropped as stale.
			isloading = false;
		}
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			if (!data.getHead().hasError()) {

				// Builds subjects from specList entries' id, title and keywords; this branch never
				// sets stillhasdata back to true when specList is present.
				if (taskName.equals("getDefaultSubject")) {
					JSONObject object = data.getBody();

					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Subject es = new Entity_Subject();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							es.setKeywords(essay.optJSONObject(i).optString(
									"keywords"));
							subjectList.add(es);
						}
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					// Page 1 binds a new adapter, which resets scrolling; later pages refresh the
					// existing one so rows keep their place.
					listsize = subjectList.size();
					if (pageCount == 1) {
						adapter_subjectList = new Adapter_SubjectList(
								UI_SubjectActivity.this, subjectList);
						mSubjectLists.setAdapter(adapter_subjectList);

					} else {
						adapter_subjectList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					// The response's pagecount field is shown as the total subject count.
					mTextCount.setText("共" + object.optString("pagecount")
							+ "个专题");
					currentPage = 0;
				}

				if (taskName.equals("getKeywordSubject")) {
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Subject es = new Entity_Subject();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							es.setKeywords(essay.optJSONObject(i).optString(
									"keywords"));
							subjectList.add(es);
						}
						stillhasdata = true; // 初始化该值
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					listsize = subjectList.size();
					if (pageCount == 1) {
						adapter_subjectList = new Adapter_SubjectList(
								UI_SubjectActivity.this, subjectList);
						mSubjectLists.setAdapter(adapter_subjectList);

					} else {
						adapter_subjectList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					mTextCount.setText("共" + object.optString("pagecount")
							+ "个专题");
					// Search results show the back frame, which restarts the activity to return to
					// the default list.
					mBack.setVisibility(View.VISIBLE); // 显示返回按钮
					currentPage = 1;// 搜索专题时列表为第1页面
				}
				// Essays from specList keep only id and title; the filter bar and back frame are
				// shown and back now returns to the default list.
				if (taskName.equals("getKeywordEssay")) {
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Essay es = new Entity_Essay();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							essayList.add(es);
						}
						stillhasdata = true; // 初始化该值
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					// With essaypagecount at 1 the ListView switches from the subject adapter to a
					// new essay adapter, which changes what an item tap does.
					listsize = essayList.size();
					if (essaypagecount == 1) {
						adapter_essayList = new Adapter_EssayList(
								UI_SubjectActivity.this, essayList);
						mSubjectLists.setAdapter(adapter_essayList);

					} else {
						adapter_essayList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					mTextCount.setText("共" + object.optString("pagecount") + "篇文章");
					mExpandList.setVisibility(View.VISIBLE); // 显示菜单
					mBack.setVisibility(View.VISIBLE); // 显示返回按钮
					currentPage = 1;// 专题相关文章列表为第1个界面
				}

				// Same parsing as the other essay branches, for requests filtered by class.
				if (taskName.equals("getEssaySubjectClass")) {
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Essay es = new Entity_Essay();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							essayList.add(es);
						}
						stillhasdata = true; // 初始化该值
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					listsize = essayList.size();
					if (essaypagecount == 1) {
						adapter_essayList = new Adapter_EssayList(
								UI_SubjectActivity.this, essayList);
						mSubjectLists.setAdapter(adapter_essayList);

					} else {
						adapter_essayList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					mTextCount.setText("共" + object.optString("pagecount") + "篇文章");
					mExpandList.setVisibility(View.VISIBLE); // 显示菜单
				}
				// Same parsing, for requests filtered by word count only.
				if (taskName.equals("getEssaydSubjectDigit")) {
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Essay es = new Entity_Essay();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							essayList.add(es);
						}
						stillhasdata = true; // 初始化该值
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					listsize = essayList.size();
					if (essaypagecount == 1) {
						adapter_essayList = new Adapter_EssayList(
								UI_SubjectActivity.this, essayList);
						mSubjectLists.setAdapter(adapter_essayList);

					} else {
						adapter_essayList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					mTextCount.setText("共" + object.optString("pagecount") + "篇文章");
					mExpandList.setVisibility(View.VISIBLE); // 显示菜单
				}

				// Same parsing, for requests filtered by class and word count.
				if (taskName.equals("getEssaySubjectClassWithDigit")) {
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Essay es = new Entity_Essay();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							essayList.add(es);
						}
						stillhasdata = true; // 初始化该值
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					listsize = essayList.size();
					if (essaypagecount == 1) {
						adapter_essayList = new Adapter_EssayList(
								UI_SubjectActivity.this, essayList);
						mSubjectLists.setAdapter(adapter_essayList);

					} else {
						adapter_essayList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					mTextCount.setText("共" + object.optString("pagecount") + "篇文章");
					mExpandList.setVisibility(View.VISIBLE); // 显示菜单
				}

				// Same parsing, for requests that send class, grade and word-count ids.
				if (taskName.equals("getEssaydSubjectAll")) {
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("specList");
					if (essay != null) {
						for (int i = 0; i < essay.length(); i++) {
							Entity_Essay es = new Entity_Essay();
							es.setId(essay.optJSONObject(i).optString("id"));
							es.setTitle(essay.optJSONObject(i)
									.optString("title"));
							essayList.add(es);
						}
						stillhasdata = true; // 初始化该值
					} else {
						stillhasdata = false;
						Toast.makeText(UI_SubjectActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
					listsize = essayList.size();
					if (essaypagecount == 1) {
						adapter_essayList = new Adapter_EssayList(
								UI_SubjectActivity.this, essayList);
						mSubjectLists.setAdapter(adapter_essayList);

					} else {
						adapter_essayList.notifyDataSetChanged(); // 刷新列表
					}
					pbHandler.sendEmptyMessage(1);
					mTextCount.setText("共" + object.optString("pagecount") + "篇文章");
					mExpandList.setVisibility(View.VISIBLE); // 显示菜单
				}

				/**
				 * 初始化ExpandList
				 */
				if (taskName.equals("initExpandList")) {
					// Fills the grade menu from typeList entries' typename and id; when typeList
					// is missing the menus stay as they were.
					JSONObject object = data.getBody();
					JSONArray essay = object.optJSONArray("typeList");
					if (essay != null) {
						FLitems = new String[essay.length()];
						FLitemValues = new String[essay.length()]; // 设置动态长度的数组
						for (int i = 0; i < essay.length(); i++) {
							FLitems[i] = essay.optJSONObject(i).optString(
									"typename");
							FLitemValues[i] = essay.optJSONObject(i).optString(
									"id"); // 将相关值进行传递
						}
						reSetExpandTabMenu(FLitems, FLitemValues); // 调用重新设置菜单的方法
					}
				}

			}
		}
	}

	/**
	 * 重新设置ExpandTabMenu
	 * 
	 * @param initMenu 年级菜单显示的文字
	 * @param subjectID 年级菜单对应的ID
	 */
	private void reSetExpandTabMenu(String[] initMenu, String[] subjectID) {
		// Reloads the grade menu for the chosen class and resets the word-count menu to its full
		// list, since earlier choices may not fit the new class.
		menuMiddle.reSetData(UI_SubjectActivity.this, "年级", initMenu, subjectID);
		// 右侧项目
		menuRight.reSetData(UI_SubjectActivity.this, "字数", items_digit,
				items_digit_values);
		mExpandList.setTitle(menuMiddle.getShowText(), 1);
		mExpandList.setTitle("字数", 2);
		// 初始化年级和字数
		textGrade = "年级";
		// The label texts go back to their defaults so the word-count listener treats grade and
		// word count as unset.
		textDigit = "字数";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_to_top:
			// Scrolls the list back to its first row.
			mSubjectLists.smoothScrollToPosition(0);
			break;
		case R.id.subject_back:
			// Returning to the default list starts this activity again and finishes this one.
			startActivity(new Intent(this, UI_SubjectActivity.class));
			finish();
			break;
		case R.id.subject_btnsearch:
			searchSubject();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// repeat count 0 ignores key repeats from a held back key; on the default list back asks
		// to quit through dialogexit with the app name.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& currentPage == 0) {
			dialogexit("确定要退出" + this.getResources().getString(R.string.app_name)
					+ "吗?");
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && currentPage == 1) { // 如果当前页面为搜索结果页，则按返回后跳转到默认界面
			// On a result page, back starts this activity again to show the default subject list,
			// and finishes this one.
			startActivity(new Intent(this, UI_SubjectActivity.class));
			finish();
		}
		// Returns false whether or not back was handled here.
		return false;
	}

}
