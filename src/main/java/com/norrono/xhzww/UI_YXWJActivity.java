/*
 * Shows a paged list of essays under a tab bar with three filter menus (class, grade, word count),
 * and reloads the list whenever a menu value is picked. Each request goes through
 * executeAsyncTask: onAsyncTaskInBackground picks a Net_Client call from the task name plus the
 * shared filter ids and pageCount, and onAsyncTaskEnd appends the returned archList entries to
 * essayList and refreshes the adapter. Picking a class also loads that class's grade menu from a
 * typeList response, so the grade choices follow the chosen class. Scrolling to the last row while
 * idle advances pageCount and reruns the last task name. listTaskId and isloading keep only the
 * newest list request's result and block paging while that request is pending.
 */
package com.norrono.xhzww;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrono.adapter.Adapter_EssayList;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.net.Net_Client;
import com.norrono.view.View_ExpandTab;
import com.norrono.view.View_ExpandTabMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UI_YXWJActivity extends Base_UI implements View.OnClickListener {

	/**
	 * Set for every non-null name that reaches onAsyncTaskInBackground, initExpandList included,
	 * so paging repeats whichever task entered it last.
	 */
	private String Taskname ; //名字用于回调

    private View_ExpandTab mExpandList; //筛选栏总容器
    private ListView mYxwjLists; 
    private FrameLayout mBack;
    private ImageView slidetotop;
    private View_ExpandTabMenu menuLeft; // 筛选按钮
    private View_ExpandTabMenu menuMiddle;
    private View_ExpandTabMenu menuRight;

    /**
     * The order of this list fixes the tab positions: 0 is class, 1 is grade and 2 is word count,
     * the same indices passed to setTitle and onRefresh.
     */
    private ArrayList<View_ExpandTabMenu> mViewArray = new ArrayList<View_ExpandTabMenu>(); //筛选按钮的集

    //=============================论文列表相关
    private List<Entity_Essay> essayList = new ArrayList<Entity_Essay>();
    private View footer;
    private ImageView iv;
    /**
     * Index of the last visible row, rewritten on every onScroll and compared with the last index
     * of essayList to detect the end of the list.
     */
    private int lastItemIndex;
    /**
     * Page number sent with each list request, starting at 1. A value of 1 also tells
     * onAsyncTaskEnd to build a new adapter instead of notifying the existing one.
     */
    private int pageCount = 1;
    private int pageSize = 20;
    Adapter_EssayList adapter_essayList;
    
    /**
     * Labels currently shown for each filter. While a label still equals its tab title, the
     * listeners treat that filter as not chosen.
     */
    String textClass = "分类";
    String textGrade = "年级";
    String textDigit = "字数";
    
    /**
     * Filter ids passed to Net_Client. They stay null until a selection sets them, or, for the
     * word count, until the grade listener sets it.
     */
    String textClassId;
    String textGradeId;
    String textDigitId;
    
  //============================对应筛选二级菜单的列表
  	final String[] ZSitems = { "不限","100字以内", "101-150字", "151-300字",
  			"301-400字", "401-500字", "501-600字",
  			"601-700字", "701-800字", "801-900字",
  			"901-1000字", "1001-1100字", "1101-1200字",
  			"1201-1500字", "1500字以上"};
  	/**
  	 * Paired with ZSitems by index, 15 entries each, so 不限 sends 0 and 1500字以上 sends 14.
  	 */
  	final String[] ZSitemValues = {"0","1", "2", "3",
  			"4", "5", "6", "7",
  			"8", "9", "10", "11", "12",
  			"13", "14",};
  	final String[] NJitems = { "不限","一年级", "二年级", "三年级",
  			"四年级", "五年级", "六年级",
  			"初一年级", "初二年级", "初三年级",
  			"高一年级", "高二年级", "高三年级",};
  	/**
  	 * Paired with NJitems by index, 13 entries each.
  	 */
  	final String[] NJitemValues = {"0","1", "2", "3",
  			"4", "5", "6", "7",
  			"8", "9", "10", "11", "12"};
    private String[] items_class = { "小学部", "初中部", "高中部","题材" };
    /**
     * Passed to the class menu together with items_class; both arrays have four entries.
     */
    private String[] items_class_values = { "121", "122", "123","64" };
    
    
    /**
     * Holds the dialog opened most recently by message 0; message 1 dismisses whichever dialog
     * this field holds at that moment.
     */
    ProgressDialog pb;
    
    /**
     * Cleared when a response has no archList, and set back to true on every filter change so that
     * paging resumes.
     */
    private boolean stillhasdata = true;
    private boolean isloading = false; // 列表请求进行中时不再翻页
    private String listTaskId; // 最近一次列表任务的ID，之前任务的结果丢弃
    /**
     * Message 0 opens a loading dialog and message 1 dismisses it. A no-argument Handler is bound
     * to the thread that creates it, so onAsyncTaskInBackground can request the dialog by sending
     * a message.
     */
    private Handler pbHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                pb = ProgressDialog.show(UI_YXWJActivity.this, "","加载中...");
                pb.setCanceledOnTouchOutside(true);
                break;
            case 1:
                pb.dismiss();
                break;
            } 
        }
    };      
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_activity_yuoxiuwenji);

        // initViews must run first, because initValue and initListener use the menus and the list
        // it creates.
        initViews();
        initValue();
        initListener();
    }

    private void initViews() {/* 实例化控件 */

        mExpandList = (View_ExpandTab) findViewById(R.id.yxwj_expandtab_view);
        mYxwjLists = (ListView) findViewById(R.id.yxwj_writings_list);
        
        footer = getLayoutInflater().inflate(R.layout.ui_view_loadmore, null);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        iv = (ImageView) footer.findViewById(R.id.progressimg); 
        iv.setAnimation(hyperspaceJumpAnimation);
        
        mYxwjLists.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Loads more only when scrolling has stopped, the last visible row is the last
				// essay and no list request is pending.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == essayList.size()-1 && !isloading){
					if(stillhasdata){
						// The page is advanced before the call because onAsyncTaskInBackground
						// reads pageCount. Since pageCount is then above 1, the results are
						// appended and the adapter is only notified.
						pageCount = pageCount+1;
						executeAsyncTask(Taskname);
					} else {
						Toast.makeText(UI_YXWJActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 12 with 8 rows visible gives 19; with 20 essays that
				// equals size-1, so stopping here requests page 2.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
        
        mBack = (FrameLayout) findViewById(R.id.yxwj_back);
        mBack.setOnClickListener(this);
        slidetotop = (ImageView) findViewById(R.id.slide_to_top);
        slidetotop.setOnClickListener(this);
        
        // menuLeft and menuRight get fixed labels and values. menuMiddle starts with only its
        // title and is filled by reSetExpandTabMenu once initExpandList returns.
        menuLeft = new View_ExpandTabMenu(this, "分类",
                items_class, items_class_values);
        menuMiddle = new View_ExpandTabMenu(this, "年级");
        menuRight = new View_ExpandTabMenu(this, "字数",
                ZSitems, ZSitemValues);
    }
    
  //初始化一篇文章默认全部
    private void initList(){
    	// Loads page 1 of the list with no filter; initValue calls this after the tab bar has its
    	// menus.
    	executeAsyncTask("getyxwj");
    }
    
    @Override
    public String executeAsyncTask(String name) {
    	// Every task started here, initExpandList included, sets isloading and replaces
    	// listTaskId. onAsyncTaskEnd compares against this id to drop list results from superseded
    	// requests.
    	isloading = true;
    	return listTaskId = super.executeAsyncTask(name);
    }

    @Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// An unknown name returns null without any request; onAsyncTaskEnd then only dismisses the
		// dialog.
		if(taskName!=null)
		{
			Taskname = taskName;
			if(taskName.equals("initExpandList")){
				//初始化第二级筛选菜单内容
				return Net_Client.GetExpandList(textClassId);
			}
			else if(taskName.equals("getyxwj")){//全部
				// List tasks post message 0 before their request, so the dialog shows while it
				// runs; initExpandList shows no dialog.
				this.pbHandler.sendEmptyMessage(0);
				return Net_Client.GetEssayList("7", pageCount, pageSize);
				
			}
			
			else if(taskName.equals("getEssayClass")){//选定一级目录
				this.pbHandler.sendEmptyMessage(0);
				return Net_Client.GetEssayList_Class(pageCount, pageSize, textClassId);
			}
			
			else if(taskName.equals("getEssaydDigit")){//选定字数
				this.pbHandler.sendEmptyMessage(0);
				return Net_Client.GetEssayList_Digit(pageCount, pageSize, textDigitId);
			}
			
			else if(taskName.equals("getEssayClassWithDigit")){//选定一级目录&字数
				this.pbHandler.sendEmptyMessage(0);
				return Net_Client.GetEssayList_ClassWithDigit(pageCount, pageSize, textClassId, textDigitId);
			}
			
			else if(taskName.equals("getEssaydAll")){//选定一级目录&字数&二级目录
				this.pbHandler.sendEmptyMessage(0);
				// Sends the class, grade and word-count ids together. The grade listener always
				// uses this task, and the word-count listener uses it once both a class and a
				// grade are chosen.
				return Net_Client.GetEssayListAll(pageCount, pageSize, textClassId, textGradeId, textDigitId);
			}
		}
		return null;
	}

	/**
	 * Runs once for each finished task, with the id that executeAsyncTask returned for it.
	 */
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		
		// Every list task closes its dialog, also when its result is null, has an error or is
		// dropped because a later list task has started; only the latest one's result is shown.
		if (!taskName.equals("initExpandList")) {
			// The dialog is closed here only for failed or stale results; a successful current
			// result closes it inside its own branch below.
			if (result == null || ((Entity_DJson) result).getHead().hasError() || !taskId.equals(listTaskId))
				pbHandler.sendEmptyMessage(1);
			if (!taskId.equals(listTaskId))
				return;
			// Cleared only for the current list task, so a stale response cannot reopen paging
			// while a newer request is still running.
			isloading = false;
		}
		// initExpandList skips the staleness check above, so its menu update applies whenever its
		// result has no error.
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			// 验证Head节点是否有错
			if (!data.getHead().hasError()) {
				// The five list branches do the same work for different task names: each archList
				// entry's id, title and typename (stored as the grade) is appended to essayList.
				if (taskName.equals("getyxwj")) {
					JSONArray yxwjs = data.getBody().optJSONArray("archList");
					// Only a missing or non-array archList ends paging. An empty array adds
					// nothing and leaves stillhasdata true.
					if(yxwjs!=null){
					for(int i=0; i < yxwjs.length(); i++){
						Entity_Essay ee = new Entity_Essay();
						// optString returns an empty string for a missing key, so entries with
						// missing fields are still added.
						ee.setId(yxwjs.optJSONObject(i).optString("id"));
						ee.setTitle(yxwjs.optJSONObject(i).optString("title"));
						ee.setGrade(yxwjs.optJSONObject(i).optString("typename"));
						essayList.add(ee);
					}
					}
					else{
						stillhasdata = false;
						Toast.makeText(UI_YXWJActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
					
					// Page 1 builds a new adapter over essayList. Later pages only notify, relying
					// on the adapter created on an earlier page 1.
					if(pageCount == 1){
						adapter_essayList = new Adapter_EssayList(UI_YXWJActivity.this,essayList);
						mYxwjLists.setAdapter(adapter_essayList);
					} else {
						adapter_essayList.notifyDataSetChanged();
					}
					
					// Closes the dialog for a successful current result, which the check at the
					// top of this method left open.
					pbHandler.sendEmptyMessage(1);
				}
				
				if(taskName.equals("getEssayClass")){//选定一级目录
					JSONArray yxwjs = data.getBody().optJSONArray("archList");
					if(yxwjs!=null){
					for(int i=0; i < yxwjs.length(); i++){
						Entity_Essay ee = new Entity_Essay();
						ee.setId(yxwjs.optJSONObject(i).optString("id"));
						ee.setTitle(yxwjs.optJSONObject(i).optString("title"));
						ee.setGrade(yxwjs.optJSONObject(i).optString("typename"));
						essayList.add(ee);
					}
					}
					else{
						stillhasdata = false;
						Toast.makeText(UI_YXWJActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
					
					if(pageCount == 1){
						adapter_essayList = new Adapter_EssayList(UI_YXWJActivity.this,essayList);
						mYxwjLists.setAdapter(adapter_essayList);
					} else {
						adapter_essayList.notifyDataSetChanged();
					}
					
					pbHandler.sendEmptyMessage(1);
				}
				
				if(taskName.equals("getEssaydDigit")){//选定字数
					JSONArray yxwjs = data.getBody().optJSONArray("archList");
					if(yxwjs!=null){
					for(int i=0; i < yxwjs.length(); i++){
						Entity_Essay ee = new Entity_Essay();
						ee.setId(yxwjs.optJSONObject(i).optString("id"));
						ee.setTitle(yxwjs.optJSONObject(i).optString("title"));
						ee.setGrade(yxwjs.optJSONObject(i).optString("typename"));
						essayList.add(ee);
					}
					}
					else{
						stillhasdata = false;
						Toast.makeText(UI_YXWJActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
					
					if(pageCount == 1){
						adapter_essayList = new Adapter_EssayList(UI_YXWJActivity.this,essayList);
						mYxwjLists.setAdapter(adapter_essayList);
					} else {
						adapter_essayList.notifyDataSetChanged();
					}
					
					pbHandler.sendEmptyMessage(1);
				}
				
				if(taskName.equals("getEssayClassWithDigit")){//选定一级目录&字数
					JSONArray yxwjs = data.getBody().optJSONArray("archList");
					if(yxwjs!=null){
					for(int i=0; i < yxwjs.length(); i++){
						Entity_Essay ee = new Entity_Essay();
						ee.setId(yxwjs.optJSONObject(i).optString("id"));
						ee.setTitle(yxwjs.optJSONObject(i).optString("title"));
						ee.setGrade(yxwjs.optJSONObject(i).optString("typename"));
						essayList.add(ee);
					}
					}
					else{
						stillhasdata = false;
						Toast.makeText(UI_YXWJActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
					
					if(pageCount == 1){
						adapter_essayList = new Adapter_EssayList(UI_YXWJActivity.this,essayList);
						mYxwjLists.setAdapter(adapter_essayList);
					} else {
						adapter_essayList.notifyDataSetChanged();
					}
					
					pbHandler.sendEmptyMessage(1);
				}
				
				if(taskName.equals("getEssaydAll")){//选定一级目录&字数&二级目录
					JSONArray yxwjs = data.getBody().optJSONArray("archList");
					if(yxwjs!=null){
					for(int i=0; i < yxwjs.length(); i++){
						Entity_Essay ee = new Entity_Essay();
						ee.setId(yxwjs.optJSONObject(i).optString("id"));
						ee.setTitle(yxwjs.optJSONObject(i).optString("title"));
						ee.setGrade(yxwjs.optJSONObject(i).optString("typename"));
						essayList.add(ee);
					}
					}
					else{
						stillhasdata = false;
						Toast.makeText(UI_YXWJActivity.this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
					}
					
					
					if(pageCount == 1){
						adapter_essayList = new Adapter_EssayList(UI_YXWJActivity.this,essayList);
						mYxwjLists.setAdapter(adapter_essayList);
					} else {
						adapter_essayList.notifyDataSetChanged();
					}
					
					pbHandler.sendEmptyMessage(1);
				}
					
				// typeList becomes the grade menu: each typename is a label and each id its value,
				// matched by index. A missing typeList leaves both menus unchanged.
				if(taskName.equals("initExpandList")){
					JSONArray essay = data.getBody().optJSONArray("typeList");
					if(essay!=null){
					String[] FLitems = new String[essay.length()];
					String[] FLitemValues = new String[essay.length()];
					for(int i=0; i < essay.length(); i++){
						
						FLitems[i] = essay.optJSONObject(i).optString("typename");
						FLitemValues[i] = essay.optJSONObject(i).optString("id");
					}
					reSetExpandTabMenu(FLitems,FLitemValues);
					}
				
				}
	
			}
		}
	}

	/*
     * 重置menuMiddle和menuRight的内容；调用数据：items,itemValues
     */
    private void reSetExpandTabMenu(String[] items,String[] itemValues){
    	// Rebuilds the grade menu from the server list and the word-count menu from ZSitems, then
    	// retitles tabs 1 and 2.
    	menuMiddle.reSetData(this, "年级", items,itemValues);
    	menuRight.reSetData(this, "字数", ZSitems,ZSitemValues);
		mExpandList.setTitle(menuMiddle.getShowText(), 1);
		mExpandList.setTitle("字数", 2);
		
		// Only the labels return to their placeholders; textGradeId and textDigitId keep their
		// earlier values. For this reason the grade listener sets textDigitId to 0 when textDigit
		// shows its placeholder.
		textGrade = "年级";
		textDigit = "字数";
    }

    private void initValue() {/* 将可展开的项初始化 */
        mViewArray.add(menuLeft);
        mViewArray.add(menuMiddle);
        mViewArray.add(menuRight);

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("分类");
        mTextArray.add("年级");
        mTextArray.add("字数");

        mExpandList.setValue(mTextArray, mViewArray);
        mExpandList.setTitle(menuLeft.getShowText(), 0);
        mExpandList.setTitle(menuMiddle.getShowText(), 1);
        mExpandList.setTitle(menuRight.getShowText(), 2);
        
        // The first load starts only after the tab bar has been given its menus and titles.
        initList();

    }

    private void initListener() {
        menuLeft.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                onRefresh(menuLeft, showText,0);
                // pageCount, essayList and stillhasdata are reset before any task starts, because
                // onAsyncTaskInBackground reads pageCount and onAsyncTaskEnd builds a new adapter
                // only on page 1.
                pageCount = 1;
                essayList.clear();
                if(adapter_essayList != null) adapter_essayList.notifyDataSetChanged();
                textClass = showText;
                textClassId = distance;
        		stillhasdata = true;
                // The grade menu is reloaded for the new class. getEssayClass is started second,
                // so its id is the one kept in listTaskId and its results are the ones shown.
                executeAsyncTask("initExpandList");
                executeAsyncTask("getEssayClass");
            }
        });

        menuMiddle.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                onRefresh(menuMiddle, showText,1);
                pageCount = 1;
                essayList.clear();
                if(adapter_essayList != null) adapter_essayList.notifyDataSetChanged();
                textGradeId = distance;
                textGrade = showText;
        		stillhasdata = true;
        		// Both branches run getEssaydAll. The first supplies the 不限 id 0 when no word
        		// count is shown, since textDigitId may be unset or left over from before the last
        		// class change.
        		if(textDigit.equals("字数")){
        			textDigitId = "0";
        			executeAsyncTask("getEssaydAll");

        		}
        		else{
        			executeAsyncTask("getEssaydAll");

        		}
            }
        });

        menuRight.setOnSelectListener(new View_ExpandTabMenu.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                onRefresh(menuRight, showText,2);
                pageCount = 1;
                essayList.clear();
                if(adapter_essayList != null) adapter_essayList.notifyDataSetChanged();
                textDigitId = distance;
                textDigit = showText;
        		stillhasdata = true;
        		// The three tests choose the request from which filters still show placeholders. A
        		// class placeholder together with a chosen grade matches none of them, so no
        		// request starts and the list stays cleared.
        		if(textClass.equals("分类") && textGrade.equals("年级")){
        			executeAsyncTask("getEssaydDigit");

        		}
        		if(!textClass.equals("分类") && textGrade.equals("年级")){
        			executeAsyncTask("getEssayClassWithDigit");

        		}
        		if(!textClass.equals("分类") && !textGrade.equals("年级")){
        			executeAsyncTask("getEssaydAll");

        		}
            }
        });
    }

    /**
     * position is a tab index from 0 to 2. The tab title is rewritten only when it differs from
     * showText.
     */
    private void onRefresh(View view, String showText,int position) {
        mExpandList.onPressBack();
        if(position >= 0 && !mExpandList.getTitle(position).equals(showText)){
        mExpandList.setTitle(showText, position);
        }
    }

    @Override
    public void onBackPressed() {
        // The result of onPressBack decides whether the tab bar consumes the back key or the
        // activity finishes.
        if (!mExpandList.onPressBack()) {
            finish();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yxwj_back:
			finish();
			break;
		case R.id.slide_to_top:
			// Scrolls smoothly to row 0; this case then falls through to default, which only
			// breaks.
			mYxwjLists.smoothScrollToPosition(0);
		default:
			break;
		}
	}

}
