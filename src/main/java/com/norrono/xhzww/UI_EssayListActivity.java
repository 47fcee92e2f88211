/*
 * Shows a paged list of essays chosen by intent extras and lets the user narrow it with grade and
 * word-count menus or, for flags 7 to 9, with a keyword search. Each fetch runs as a named
 * background task. onAsyncTaskInBackground picks the Net_Client call by task name and records that
 * name in Taskname. onAsyncTaskEnd turns the returned archList or introArchivList into
 * Entity_Essay rows. Scrolling to the last row reruns the recorded task with pageCount raised by
 * one, so menu and search actions reset pageCount, essayList and stillhasdata before asking for
 * page 1.
 */
package com.norrono.xhzww;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.adapter.Adapter_EssayList;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.net.Net_Client;
import com.norrono.view.View_ExpandTab;
import com.norrono.view.View_ExpandTabMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** 
 * 
 * 优秀作文列表
 *
 */
public class UI_EssayListActivity extends Base_UI implements OnClickListener{

	private TextView title ;
	private View_ExpandTab mExpandList;
	private ListView mEssayList;
	private ImageView iv;
	private View footer;
	private LinearLayout contribute;
	private RelativeLayout noEssayFlat ;
	private RelativeLayout HasEssayFlat;
	private FrameLayout mBack;
	private ImageView slidetotop;
	private View_ExpandTabMenu menu ; 
	private View_ExpandTabMenu menuExtra ; 
	private Button btnsearch;
	private TextView textsearch;
	private LinearLayout searchlayout;
	private LinearLayout.LayoutParams publiclp;
	/**
	 * Index of the last visible row, refreshed by onScroll and compared with the list size when
	 * scrolling stops.
	 */
	private int lastItemIndex;

	/**
	 * Menus handed to mExpandList in tab order: the optional grade menu first, then the word-count
	 * menu.
	 */
	private ArrayList<View_ExpandTabMenu> mViewArray = new ArrayList<View_ExpandTabMenu>();

	/**
	 * Intent extra that picks the mode: 7, 8 and 9 switch to keyword search, and 0, 1 and 2 choose
	 * which grade menu is built when mTypeid is -1.
	 */
	private String mFlag = "" ;

	/**
	 * Category id sent with class-list and count requests; -1 builds the grade menu and is
	 * replaced once a menu entry is chosen.
	 */
	private String mTypeid = "" ;

	private String mReid = "" ;
	private String mBelong;
	private String mClassname;
	/**
	 * Name of the last task started, reused by the scroll listener to fetch the next page of the
	 * same query.
	 */
	private String Taskname;

	private List<Entity_Essay> essayList = new ArrayList<Entity_Essay>();
	Adapter_EssayList adapter_essayList;
	ProgressDialog pb;
	/**
	 * One-based page number sent with every request; the value 1 also tells onAsyncTaskEnd to bind
	 * a new adapter instead of notifying the old one.
	 */
	private int pageCount = 1;
	private int pageSize = 20;
	/**
	 * Cleared when a main-list page, a later class-list page, a count or a search response lacks
	 * its array. It is set back to true by a menu selection or a new search.
	 */
	private boolean stillhasdata = true;
	/** True from a scroll-to-bottom page request until an answer arrives; no page is asked meanwhile. */
	private boolean loading;
	/**
	 * Search text from the search box, URL-encoded as UTF-8 before a searchwithcount task sends
	 * it.
	 */
	String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_essaylist);
		// Layout params with a top margin of 15 and side margins of 30, used by dialog() for its
		// custom content.
		publiclp=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT) ;
		publiclp.topMargin=15;
		publiclp.leftMargin=30;
		publiclp.rightMargin=30;
		initConstant();
		initViews();
	}

	private void initConstant() {

		// All query state comes from the launching intent; initViews calls equals on mFlag and
		// mBelong, so those two extras are expected to be present.
		mFlag = this.getIntent().getStringExtra("flag") ;
		mTypeid = this.getIntent().getStringExtra("typeid") ;
		mReid = this.getIntent().getStringExtra("reid") ;
		mClassname = this.getIntent().getStringExtra("name");
		mBelong = this.getIntent().getStringExtra("classbelong");

	}
	/**
	 * Runs for each executeAsyncTask call. It posts message 0 so the handler shows the progress
	 * dialog and records the task name for paging. It then returns the raw Net_Client result, or
	 * null for an unknown name, for a count task after the list has ended, or for a search flag
	 * other than 7 to 9.
	 */
	@Override  
	public Object onAsyncTaskInBackground(String taskName , Object[] params) throws Exception {
		if(taskName!=null){
			pbHandler.sendEmptyMessage(0);
			this.Taskname = taskName;
			if(taskName.equals("getlist")){
				return Net_Client.GetEssayList(mFlag , pageCount, pageSize) ;
			}else if(taskName.equals("getclasslist")){
				return Net_Client.GetEssayClassList(mTypeid , pageCount, pageSize);
			}else if (taskName.equals("getessaybycount")){
				if(stillhasdata){
					return Net_Client.GetEssayByCount(mTypeid,mReid, count,pageCount,pageSize);
				}else{
					Toast.makeText(this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
				}
			}else if (taskName.equals("searchwithcount")){
				// The search flag picks the second argument: 7 passes 3, 8 passes 6 and 9 passes
				// 8.
				if(mFlag.equals("7")){
					return Net_Client.GetzishuEssay(keywords,3, pageCount, pageSize);
				}else if(mFlag.equals("8")){
					return Net_Client.GetzishuEssay(keywords,6, pageCount, pageSize);
				}else if(mFlag.equals("9")){
					return Net_Client.GetzishuEssay(keywords,8, pageCount, pageSize);
				}
			} 
		}
		return null  ;     
	}  

	/**
	 * A null result or an error head adds no rows, but loading is still cleared and the dialog
	 * dismissed. Each branch adds one Entity_Essay per array element, so a page of 20 objects adds
	 * 20 rows. Main-list rows are tagged with class 0, and all other rows are tagged with mFlag.
	 */
	@Override  
	public void onAsyncTaskEnd(String taskId, String taskName , Object[] params , Object result) {     
		if (result != null) {
			Entity_DJson data = (Entity_DJson)result; //由接口返回的json信息取得作文列表
			if (!data.getHead().hasError()) {
				if(taskName.equals("getlist")){
					JSONArray yxwjs = data.getBody().optJSONArray("archList") ;
					if(yxwjs!=null){
						for (int i = 0; i < yxwjs.length(); i++) {
							Entity_Essay ee = new Entity_Essay() ;
							ee.setClassf("0");
							ee.setId(yxwjs.optJSONObject(i).optString("id"));
							ee.setTitle(yxwjs.optJSONObject(i).optString("title"));
							ee.setGrade(yxwjs.optJSONObject(i).optString("typename"));
							essayList.add(ee);
						}
					}else{
						stillhasdata = false;
						Toast.makeText(this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
				}
				if(taskName.equals("getclasslist")){
					JSONArray es = data.getBody().optJSONArray("archList") ;
					if(es!=null){
						for (int i = 0; i < es.length(); i++) {
							Entity_Essay ee = new Entity_Essay() ;
							ee.setClassf(mFlag);
							ee.setId(es.optJSONObject(i).optString("id")) ;
							ee.setTitle(es.optJSONObject(i).optString("title"));
							ee.setGrade(es.optJSONObject(i).optString("typename"));
							essayList.add(ee);
						}
					}else if(pageCount==1){
						// A first class-list page without archList shows the empty placeholder
						// instead of the list; a later one ends paging and keeps the rows.
						HasEssayFlat.setVisibility(View.GONE);
						noEssayFlat.setVisibility(View.VISIBLE);
					}else{
						stillhasdata = false;
						Toast.makeText(this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
				}
				// Count and search results switch the placeholder off when data arrives, since an
				// earlier empty class list may have shown it.
				if(taskName.equals("getessaybycount")){//由指定的条件如年级，字数等取得相应作文列表
					JSONArray es = data.getBody().optJSONArray("archList") ;
					if(es!=null){
						HasEssayFlat.setVisibility(View.VISIBLE);
						noEssayFlat.setVisibility(View.GONE);
						for (int i = 0; i < es.length(); i++) {
							Entity_Essay ee = new Entity_Essay() ;
							ee.setClassf(mFlag);
							ee.setId(es.optJSONObject(i).optString("id")) ;
							ee.setTitle(es.optJSONObject(i).optString("title"));
							ee.setGrade(es.optJSONObject(i).optString("typename"));
							essayList.add(ee);
						}
					}else{
						stillhasdata = false;
						Toast.makeText(this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
				}else if(taskName.equals("searchwithcount")){//由指定的关键词取得相应作文列表
					JSONArray countresult = data.getBody().optJSONArray("introArchivList") ;
					if(countresult!=null){
						HasEssayFlat.setVisibility(View.VISIBLE);
						noEssayFlat.setVisibility(View.GONE);
						for (int i = 0; i < countresult.length(); i++) {
							Entity_Essay ee = new Entity_Essay() ;
							ee.setClassf(mFlag);
							ee.setId(countresult.optJSONObject(i).optString("id")) ;
							ee.setTitle(countresult.optJSONObject(i).optString("title"));
							ee.setGrade(countresult.optJSONObject(i).optString("typename"));
							essayList.add(ee);
						}
					}else{
						stillhasdata = false;
						Toast.makeText(this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
				}
				// Page 1 binds a new adapter over essayList; later pages only notify the adapter
				// built for page 1 that rows were appended.
				if(pageCount==1){
					adapter_essayList = new Adapter_EssayList(UI_EssayListActivity.this, essayList) ;
					mEssayList.setAdapter(adapter_essayList);

				}else{
					adapter_essayList.notifyDataSetChanged();
				}
			}  
		}
		// Cleared for every outcome, including a null or failed result, so the scroll listener can
		// ask again.
		loading = false;
		pbHandler.sendEmptyMessage(1);
	}  

	@SuppressLint("HandlerLeak")
	private Handler pbHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				if(pb!=null) pb.dismiss();
				pb = ProgressDialog.show(UI_EssayListActivity.this, "", "加载中...");
				pb.setCanceledOnTouchOutside(true);
				break;
			case 1:
				pb.dismiss();
				break;
			}
		}
	};
	/**
	 * Binds views, wires listeners and chooses between the filter menus and the search bar before
	 * starting the first fetch. If mBelong is main, getlist starts; if it is classes, getclasslist
	 * starts; any other value fetches nothing until a menu or a search does.
	 */
	private void initViews() {

		title = (TextView) this .findViewById(R.id.list_title) ;
		title.setText(mClassname);
		mExpandList = (View_ExpandTab) this.findViewById(R.id.list_expandtab_view);
		mEssayList = (ListView) this.findViewById(R.id.list_writings_list);
		footer = getLayoutInflater().inflate(R.layout.ui_view_loadmore, null);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		iv = (ImageView) footer.findViewById(R.id.progressimg);
		iv.setAnimation(hyperspaceJumpAnimation);
		mEssayList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Loads only when scrolling stops with the last row visible and no page is loading.
				// For example, with 20 rows, firstVisible 12 and 8 visible rows give lastItemIndex
				// 19, which equals size - 1.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == essayList.size() - 1 && !loading) {
					if(stillhasdata){
						loading = true;
						// The page is advanced before the task starts, so the request sends the
						// new number and onAsyncTaskEnd appends rows instead of rebuilding the
						// adapter.
						pageCount++;
						executeAsyncTask(Taskname);
					}else{
						Toast.makeText(UI_EssayListActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recomputed on every scroll callback so the idle check sees the latest position.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		noEssayFlat = (RelativeLayout)findViewById(R.id.no_essaylist);
		HasEssayFlat = (RelativeLayout) findViewById(R.id.has_essaylist);
		contribute = (LinearLayout) findViewById(R.id.el_button_contribute);
		searchlayout = (LinearLayout) findViewById(R.id.searchlayout);
		textsearch = (TextView) findViewById(R.id.hintsearch);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(this);
		contribute.setOnClickListener(this);
		mBack = (FrameLayout) findViewById(R.id.list_back) ;
		mBack.setOnClickListener(this);
		slidetotop = (ImageView) findViewById(R.id.slide_to_top);
		slidetotop.setOnClickListener(this);

		if(!mFlag.equals("7")&&!mFlag.equals("8")&&!mFlag.equals("9")){ //对搜索功能的判断如果是搜索则显示搜索框如果不是，执行
			initExpand() ;
		}else{
			mExpandList.setVisibility(View.GONE);
			searchlayout.setVisibility(View.VISIBLE);
		}

		if(mBelong.equals("main")){
			executeAsyncTask("getlist"); 
		}else if(mBelong.equals("classes")){
			
			executeAsyncTask("getclasslist");
		}   
	}

	/**
	 * Closes the open menu popup; when position is non-negative, it retitles that tab only if the
	 * chosen text differs from the current title.
	 */
	private void onRefresh(View view, String showText , int position) {  
		mExpandList.onPressBack();  
		if (position >= 0 && !mExpandList.getTitle(position).equals(showText)) {
			mExpandList.setTitle(showText, position);  
		}  
	}  
	/**
	 * Word-count labels paired by index with the values sent as count; for example, the third
	 * label sends "2".
	 */
	final String items[] = {"不限" , "100字以内", "101-150字", "151-300字","301-400字","401-500字","501-600字"
			,"601-700字","701-800字","801-900字","901-1000字","1001-1100字" ,"1101-1200字" ,"1201-1500字","1500字以上"} ;
	final String itemValues[] = {"0" , "1", "2", "3","4","5","6","7","8","9","10","11","12","13","14"};

	/**
	 * Grade labels for flag 0, paired by index with the type ids sent as mTypeid; the first entry
	 * has an empty value.
	 */
	final String XXitems[] = {"不限" , "一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
	final String XXitemValues[] = {"" , "39" , "34" ,"35" , "36" , "37" , "41"};

	final String CZitems[] = {"不限" , "初一年级", "初二年级" , "初三年级" , "中考"};
	final String CZitemValues[] = {"" , "70" , "71" ,"72" , "73"};

	final String GZitems[] = {"不限" , "高一年级", "高二年级" , "高三年级" , "高考"};
	final String GZitemValues[] = {"" , "52" , "57" ,"119" , "120"};

	/**
	 * Builds a grade menu only when mTypeid is -1 and mFlag is 0, 1 or 2, and always builds a
	 * word-count menu after it. mTextArray and mViewArray grow together, so tab i shows menu i.
	 */
	private void initExpand() { 
		ArrayList<String> mTextArray = new ArrayList<String>();
		if(mTypeid.equals("-1")){
			switch (Integer.valueOf(mFlag)) {
			case 0:
				menuExtra = new View_ExpandTabMenu(UI_EssayListActivity.this,mClassname, XXitems, XXitemValues ,"");
				mViewArray.add(menuExtra);
				mTextArray.add(mClassname);
				break;
			case 1:
				menuExtra = new View_ExpandTabMenu(UI_EssayListActivity.this,mClassname, CZitems, CZitemValues ,"");
				mViewArray.add(menuExtra);
				mTextArray.add(mClassname);
				break;
			case 2:
				menuExtra = new View_ExpandTabMenu(UI_EssayListActivity.this,mClassname, GZitems, GZitemValues ,"");
				mViewArray.add(menuExtra);
				mTextArray.add(mClassname);
				break;
			}
		}

		// menuExtra stays null when no grade menu was built, which moves the word-count tab to
		// index 0.
		if(menuExtra!=null){
			menuExtra.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {  
				@Override
				public void getValue(String distance, String showText) {  
					onRefresh(menuExtra, showText,0);
					// Choosing the first grade entry clears the type id; any other entry makes its
					// value the filter and keeps the current word count.
					if(showText.equals("不限")){
						mTypeid = "";
					}else{
						mTypeid = distance;
					}
					// Resetting these before the fetch starts the new query from an empty list on
					// page 1, and later pages rerun getessaybycount with the same filters.
					stillhasdata = true;
					essayList.clear();
					if(adapter_essayList!=null) adapter_essayList.notifyDataSetChanged();
					pageCount=1;
					executeAsyncTask("getessaybycount");
				}  
			});
		}
		menu = new View_ExpandTabMenu(UI_EssayListActivity.this,"字数", items, itemValues);
		mViewArray.add(menu);
		mTextArray.add("字数");
		mExpandList.setValue(mTextArray, mViewArray);  
		for(int i = 0 ; i<mViewArray.size();i++){
			mExpandList.setTitle(mViewArray.get(i).getShowText(), i);
		}
		menu.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {  
			@Override
			public void getValue(String distance, String showText) {  
				onRefresh(menu, showText,menuExtra==null?0:1);
				// A -1 left from the intent is cleared before a word-count query, so it is not
				// sent as a type id.
				if(mTypeid.equals("-1")){
					mTypeid = "";
				}
				count = distance;
				stillhasdata = true;
				essayList.clear();
				if(adapter_essayList!=null) adapter_essayList.notifyDataSetChanged();
				pageCount=1;
				executeAsyncTask("getessaybycount");
			}  
		});  
	}

	/**
	 * Word-count value chosen in the menu and sent with getessaybycount; it stays empty until a
	 * word-count entry is picked.
	 */
	String count = "";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.list_back:
			// Closes any open menu popup before the activity finishes.
			mExpandList.windowdismiss();
			finish() ;
			break ;
		case R.id.btnsearch:
			// An empty keyword only warns and keeps the rows; a search starts on page 1 from an
			// empty list, as a menu selection does.
			keywords = textsearch.getText().toString();
			if(keywords.equals("")){
				Toast.makeText(UI_EssayListActivity.this, "请输入关键词", Toast.LENGTH_SHORT).show();
			}else{
				stillhasdata = true;
				essayList.clear();
				if(adapter_essayList!=null) adapter_essayList.notifyDataSetChanged();
				pageCount=1;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}	
				try {
					// The keyword is encoded once, after the empty check, so every later page
					// reuses the encoded text; if encoding fails, the raw text is kept.
					keywords = URLEncoder.encode(keywords, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				executeAsyncTask("searchwithcount");
			}
			break;
		case R.id.slide_to_top:
			mEssayList.smoothScrollToPosition(0);
			break;
		case R.id.el_button_contribute:
			// Contributing needs a logged-in session; otherwise dialog offers a way to the login
			// screen.
			if(Base_Session.getInstance().isLogin()){
				Intent intent = new Intent(this,UI_ContriEditActivity.class);
				intent.putExtra("EditMode", 1);
				startActivity(intent);
			}else{
				dialog("请先登录!");
			}

			break;
		}
	}
	/**
	 * Shows a custom confirm dialog: confirm closes it and opens UI_LoginActivity for a result
	 * with request code 11, while cancel only closes it. The content view is set after show() and
	 * uses the margins built in onCreate.
	 */
	public void dialog(String message){
		View dialogview = LayoutInflater.from(this).inflate(R.layout.ui_dialog_editcancel, null); 
		TextView tip = (TextView) dialogview.findViewById(R.id.dialog_msg) ;
		tip.setText(message);
		Button re = (Button) dialogview.findViewById(R.id.re_b) ;
		Button ne = (Button) dialogview.findViewById(R.id.ne_b) ;
		re.setText("确定");
		ne.setText("取消");
		final AlertDialog adl = new AlertDialog.Builder(this).create();
		adl.show();
		adl.getWindow().setContentView(dialogview, publiclp);
		re.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				adl.dismiss();
				Intent intent = new Intent(UI_EssayListActivity.this, UI_LoginActivity.class);
				startActivityForResult(intent,11);
			}
		});
		ne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				adl.dismiss();

			}
		});
	}

}
