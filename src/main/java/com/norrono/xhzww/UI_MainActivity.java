/*
 * Home screen that shows a photo slider, a paged list of recommended essays, category shortcuts
 * and a search box with live keyword suggestions. onCreate starts the "getPic", "refreshData" and
 * "getGSDQ" requests, and each edit of the search box starts "onSearch". onAsyncTaskInBackground
 * maps each task name to a Net_Client call, and onAsyncTaskEnd parses the result under the same
 * name into the shared fields (eps, ListViews, FLitems/FLitemValues, enKeywordList) before
 * building views from them. Paging relies on pageCount and the loading flag: the scroll listener
 * asks for the next page only when no "refreshData" request is in flight.
 */
package com.norrono.xhzww;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.norrono.adapter.Adapter_SearchSubject;
import com.norrono.adapter.Adapter_SlidePage;
import com.norrono.adapter.item.RecommandItem;
import com.norrono.base.Base_BottomUI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.entities.Entity_Perform;
import com.norrono.entities.Entity_SearchKeyword;
import com.norrono.net.Net_Client;
import com.norrono.view.View_LazyScrollView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public class UI_MainActivity extends Base_BottomUI {

	private TextView Sub_YXWJ, sub_GSDQ;
	private View_LazyScrollView Content;
	private LinearLayout RecList;
	private LinearLayout loadmore;
	private ViewPager slide_pager;
	private ViewGroup slide_indicator;
	private ImageView imageview, imageViews[];
	private EditText text_search;
	private ImageView iv;
	/**
	 * The 1-based page number sent with "refreshData". It only ever grows, by one each time the
	 * scroll view reports its bottom while no page is loading.
	 */
	private int pageCount = 1;
	/** True while a "refreshData" request is in flight; onAsyncTaskEnd clears it. */
	private boolean loading;
	/**
	 * Number of essays asked for per "refreshData" page, sent together with pageCount.
	 */
	private int pageSize = 20;
	/**
	 * Image display settings: cache in memory and on disk, show the loading drawable while an
	 * image loads or when its URI is empty, and decode as RGB_565, which uses 2 bytes per pixel
	 * instead of 4.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.image_loading)
			.showImageForEmptyUri(R.drawable.image_loading)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Holds only the page being fetched; onBottom clears it before each request, and filllist
	 * appends its rows to RecList, so earlier pages stay on screen.
	 */
	private ArrayList<Entity_Essay> ListViews;
	private ArrayList<Entity_Perform> eps;
	/**
	 * Parallel arrays where index i pairs a category's "typename" with its "id"; they stay null
	 * until a "getGSDQ" response arrives, and the sub_GSDQ click passes whatever they hold at that
	 * moment.
	 */
	private String[] FLitems, FLitemValues;
	private PopupWindow popupWindow;
	private Button btn_Search;
	private ListView search_list;
	private SearchView view_search;
	private ArrayList<Entity_SearchKeyword> enKeywordList;
	/**
	 * URL-encoded search text set by afterTextChanged and read by the "onSearch" background call.
	 */
	private String keyword;
	/**
	 * Raw, unencoded search text that the editor action and the button pass to the search result
	 * screen.
	 */
	String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_main);
		// Image loader uses two worker threads just below normal priority, a 2 MB memory cache
		// holding one size per image, MD5-named disk cache files and first-in-first-out task
		// order.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.threadPoolSize(2).memoryCacheSize(2 * 1024 * 1024)// 2M
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		ImageLoader.getInstance().init(config);
		
		// 下部icon颜色跟随Activity变化
		ImageView home_iv = (ImageView) findViewById(R.id.basebottom_home_icon);
		// Marks the home tab as the active one in the shared bottom bar.
		home_iv.setImageResource(R.drawable.home_pressed);
		TextView home_tv = (TextView) findViewById(R.id.basebottom_home_text);
		home_tv.setTextColor(getResources().getColor(R.color.recom_color));

		Content = (View_LazyScrollView) findViewById(R.id.main_l_content);
		RecList = (LinearLayout) findViewById(R.id.main_person_recoms);
		loadmore = (LinearLayout) findViewById(R.id.loadmore);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);
		iv = (ImageView) loadmore.findViewById(R.id.progressimg);
		iv.setAnimation(hyperspaceJumpAnimation);
		ListViews = new ArrayList<Entity_Essay>();
		eps = new ArrayList<Entity_Perform>();

		// 滑动监听
		Content.getView();
		Content.setOnScrollListener(new View_LazyScrollView.OnScrollListener() {
			@Override
			public void onBottom() {

				// Drops bottom events while a page is loading, so each page is asked for once; for
				// example, two bottom events during page 1 are ignored, and the next one after it
				// ends asks for page 2.
				if (loading)
					return;
				pageCount++;
				// Emptied so that filllist adds only the rows of the new page.
				ListViews.clear();
				initRecommandViews();

			}

			@Override
			public void onTop() {

			}

			@Override
			public void onScroll() {

			}

			@Override
			public void onAutoScroll() {

			}
		});

		slide_pager = (ViewPager) findViewById(R.id.main_SubPic);
		slide_indicator = (ViewGroup) findViewById(R.id.main_indicator);
		
		// Starts "getPic"; the slider and its dots are built only when that response arrives.
		initPagerViews();

		initRecommandViews();
		
		
		// Category list needed by the sub_GSDQ click; the three startup requests can complete in
		// any order.
		executeAsyncTask("getGSDQ");
		Sub_YXWJ = (TextView) findViewById(R.id.sub_yxwj);
		Sub_YXWJ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UI_MainActivity.this,
						UI_YXWJActivity.class));
			}
		});
		sub_GSDQ = (TextView) findViewById(R.id.sub_gsdq);
		sub_GSDQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_MainActivity.this,
						UI_GSDQActivity.class);
				intent.putExtra("FLitems", FLitems);
				intent.putExtra("FLitemValues", FLitemValues);
				startActivity(intent);
			}
		});
		
		enKeywordList = new ArrayList<Entity_SearchKeyword>();
		
		
		text_search = (EditText)findViewById(R.id.main_hintsearch);
		text_search.addTextChangedListener(new TextChange());
		text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts only to the keyboard's search action; returning false does not report the
				// event as consumed.
				if(actionId==EditorInfo.IME_ACTION_SEARCH)
				{
					keywords = text_search.getText().toString();
					// Empty text opens nothing, but text made only of spaces does.
					if(!keywords.equals(""))
					{
					Intent intent = new Intent(UI_MainActivity.this,UI_SearchResultActivity.class);
					intent.putExtra("keywords", keywords);
					startActivity(intent);
					}
					}
				return false;
			}
		});
		
		btn_Search = (Button)findViewById(R.id.main_btnsearch);
		btn_Search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keywords = text_search.getText().toString();
				if(!keywords.equals(""))
				{
				Intent intent = new Intent(UI_MainActivity.this,UI_SearchResultActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				}
				
			}
		});
	}

	// 轮播小点点
	private void initDotviews() {
		// One dot per slide; the length of this array bounds the loop in onPageSelected.
		imageViews = new ImageView[eps.size()];
		for (int i = 0; i < eps.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageview = new ImageView(UI_MainActivity.this);
			imageview.setLayoutParams(new ViewGroup.LayoutParams(6, 6));

			
				lp.leftMargin = 20;
			
			lp.bottomMargin = 34;
			
			lp.gravity = Gravity.BOTTOM;
			imageViews[i] = imageview;
			// The first dot starts focused because the pager opens on page 0.
			if (i == 0)
				imageViews[i].setBackgroundResource(R.drawable.slide_page_focus);
			else
				imageViews[i]
						.setBackgroundResource(R.drawable.slide_page_unfocus);

			slide_indicator.addView(imageViews[i], lp);
		}
	}

	/**
	 * Sets loading before the request so that onBottom ignores further bottom events; the loading
	 * row stays visible until filllist hides it.
	 */
	private void initRecommandViews() {
		loading = true;
		loadmore.setVisibility(View.VISIBLE);
		executeAsyncTask("refreshData");
	}

	// 返回控制器
	final Handler dataHandler = new Handler();

	/**
	 * Posted through dataHandler, which was created with the activity and so runs this on the main
	 * thread; it hides the loading row and adds one RecommandItem per essay in ListViews.
	 */
	final Runnable filllist = new Runnable() {

		@Override
		public void run() {

			loadmore.setVisibility(View.INVISIBLE);
			// 下方刊登文章部分

			for (int i = 0; i < ListViews.size(); i++) {
				RecommandItem ri = new RecommandItem(UI_MainActivity.this, null);
				ri.setId(ListViews.get(i).getId());
				ri.setTitle(ListViews.get(i).getTitle());
				ri.setClass(ListViews.get(i).getGrade());
				ri.setContent(ListViews.get(i).getContent());
				ri.setVersion(ListViews.get(i).getVersion());
				ri.setComment(ListViews.get(i).getComment());
				ri.setCount(ListViews.get(i).getCount());
				ri.setWriter(ListViews.get(i).getWriter());
				ri.setClick(ListViews.get(i).getClick());
				ri.setHaspic(ListViews.get(i).HasPic());
				RecList.addView(ri);
			}

		}
	};

	/**
	 * The calls read pageCount and keyword when the background work runs; a null or unknown task
	 * name returns null, which onAsyncTaskEnd ignores.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName != null) {
			if (taskName.equals("refreshData"))
				return Net_Client.GetRecommand(pageCount, pageSize);
			else if (taskName.equals("getPic"))
				return Net_Client.GetPicForPerform();
			else if(taskName.equals("onSearch"))
				return Net_Client.GetSearch(keyword);
			else if(taskName.equals("getGSDQ"))
				return Net_Client.GetGSDQ();

		}

		return null;
	}

	private void initPagerViews() {
		executeAsyncTask("getPic");
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		// Results with a head error change nothing but the loading flag. For "refreshData" the
		// loading row then stays visible.
		if (taskName.equals("refreshData"))
			loading = false;
		// A null result, from a failed call or an unknown task, leaves the screen unchanged.
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			if (!data.getHead().hasError()) {
				if (taskName.equals("refreshData")) {
					JSONArray essays = null;
					// optJSONArray returns null when the key is missing or is not an array, and in
					// that case filllist is not posted, so the loading row stays visible.
					essays = data.getBody().optJSONArray("introArchivList");
					if (essays != null) {
						for (int i = 0; i < essays.length(); i++) {
							Entity_Essay ee = new Entity_Essay();
							ee.setId(essays.optJSONObject(i).optString("id"));
							ee.setTitle(essays.optJSONObject(i).optString(
									"title"));
							ee.setGrade(essays.optJSONObject(i).optString(
									"typename"));
							ee.setContent(essays.optJSONObject(i)
									.optString("body"));
							ee.setVersion(essays.optJSONObject(i)
									.optString("version"));
							ee.setComment(essays.optJSONObject(i)
									.optString("comment"));
							ee.setCount(essays.optJSONObject(i).optString(
									"counthtml"));
							ee.setWriter(essays.optJSONObject(i).optString(
									"writer"));
							ee.setClick(essays.optJSONObject(i).optString(
									"click"));
							ee.setHasPic(essays.optJSONObject(i)
									.optBoolean("haspic"));
							ListViews.add(ee);
						}

						// Rows are built in filllist rather than inline, after ListViews has been
						// filled.
						dataHandler.post(filllist);
					}
				}

				else if (taskName.equals("getPic")) {

					JSONArray essays = null;
					essays = data.getBody().optJSONArray("litpicInfo");
					if (essays != null) {
						for (int i = 0; i < essays.length(); i++) {

							Entity_Perform ep = new Entity_Perform();
							ep.setId(essays.optJSONObject(i).optString("id"));
							ep.setTitle(essays.optJSONObject(i)
									.optString("title"));
							ep.setCover(essays.optJSONObject(i).optString(
									"pic_path"));
							ep.setCoverwidth(essays.optJSONObject(i).optInt(
									"pic_width"));
							ep.setCoverheight(essays.optJSONObject(i).optInt(
									"pic_height"));

							eps.add(ep);
						}
					}

					// Runs even when "litpicInfo" is absent, giving zero dots and an empty pager.
					initDotviews();
					Adapter_SlidePage asp = new Adapter_SlidePage(
							UI_MainActivity.this, eps);
					slide_pager.setAdapter(asp);

					slide_pager
							.setOnPageChangeListener(new SlidePageChangeListener());

				}
				else if(taskName.equals("onSearch"))
				{
					JSONArray essays = null;
					essays = data.getBody().optJSONArray("keyInfo");
					if(essays != null)
					{
						
						// Replaces the suggestions from the previous edit rather than adding to
						// them.
						enKeywordList.clear();
						for(int i = 0 ; i < essays.length(); i++)
						{
							Entity_SearchKeyword es = new Entity_SearchKeyword();
							es.setKeyword(essays.optJSONObject(i).optString("keyword"));
							enKeywordList.add(es);
						}
						

						// Opens the popup only when "keyInfo" is present; a response without it
						// leaves any earlier popup as it was.
						initSearchList();
						
						
					}
						
				}
				else if(taskName.equals("getGSDQ"))
				{
					JSONArray essays = null;
					essays = data.getBody().optJSONArray("typeList");
					if(essays != null)
					{
						// Both arrays are rebuilt to the list's length on every response, so they
						// always stay the same size.
						FLitems = new String[essays.length()];
						FLitemValues = new String[essays.length()];
						for(int i = 0 ; i < essays.length() ; i++)
						{
							FLitems[i] = essays.optJSONObject(i).optString("typename");
							FLitemValues[i] = essays.optJSONObject(i).optString("id");
						}
					}
				}

			}

		}

	}
	
	/**
	 * Builds a fresh popup listing the current keyword suggestions and anchors it below the search
	 * box.
	 */
	private void initSearchList()
	{
		// 先关闭上一次的联想列表，避免弹窗叠加
		if(popupWindow != null)
		{
			popupWindow.dismiss();
		}
		View contentView = ((LayoutInflater)getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_pop_searchlist, null); 
		
			search_list = (ListView)contentView.findViewById(R.id.search_list);
			List<String> list = new ArrayList<String>();
			for(int i = 0 ; i < enKeywordList.size(); i ++)
			{
				list.add(enKeywordList.get(i).getKeyword().toString());
			}
			Adapter_SearchSubject textadapter = new Adapter_SearchSubject(this, 0, list);
			textadapter.setTextSize(17);
	          
			search_list.setAdapter(textadapter);
	          
			popupWindow = new PopupWindow(contentView, 
			ViewGroup.LayoutParams.WRAP_CONTENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			// 添加以下代码，保证点击事件外的事件可以处理
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.all_background)); 
			  
			popupWindow.showAsDropDown(text_search);
	}
	

	

	// 轮播
	class SlidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Focuses the dot for the selected page and unfocuses the rest; for example, with 3 dots
		 * and page 1 selected, dot 1 gets the focus drawable and dots 0 and 2 get the unfocus one.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.slide_page_focus);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.slide_page_unfocus);
				}
			}

		}

	}



	/**
	 * Day 7 of Calendar.DAY_OF_WEEK is Saturday, evaluated in the GMT+8 time zone whatever the
	 * device zone is.
	 */
	private boolean isSaturday() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		if (String.valueOf(c.get(Calendar.DAY_OF_WEEK)).equals("7"))
			return true;
		else
			return false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the text fires afterTextChanged with an empty keyword, which dismisses the
		// suggestion popup.
		if(!text_search.getText().toString().equals(""))
		{
			text_search.setText(null);
		}
	}

	/**
	 * Starts one "onSearch" request for every edit of the search box.
	 */
	class TextChange implements TextWatcher{



		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			keyword = text_search.getText().toString();
			try {
				// An empty string encodes to an empty string, and UTF-8 is a charset every Java
				// platform must support, so the catch is not reached in practice.
				keyword = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(keyword.equals(""))
			{
				if(popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
			else
			{
				executeAsyncTask("onSearch");
			}

		}
	}
}
