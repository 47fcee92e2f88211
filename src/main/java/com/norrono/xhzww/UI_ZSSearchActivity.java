/*
 * Shows a paged list of essays filtered by a typed keyword and by a choice in a grid of word-count
 * filters, loading each page in the background through the base class's named-task mechanism. Each
 * search, filter change or scroll to the bottom clears ListViews, sets pageCount and starts task
 * "getflag". onAsyncTaskInBackground fetches the page, and onAsyncTaskEnd parses it into ListViews
 * and posts a Runnable to dataHandler that turns those entries into rows. Page 1 replaces the
 * shown rows while later pages are appended, and lastTaskId, isloading and stillhasdata keep stale
 * or overlapping requests from changing the list.
 */
package com.norrono.xhzww;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.adapter.Adapter_Zstj;
import com.norrono.adapter.item.RecommandItem;
import com.norrono.base.Base_BottomUI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.entities.Entity_Zstj;
import com.norrono.net.Net_Client;
import com.norrono.view.View_LazyScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class UI_ZSSearchActivity extends Base_BottomUI implements View.OnClickListener
{
	private Adapter_Zstj adapter;
	private LinearLayout loadmore;
	private ImageView iv;
	private LinearLayout RecList;
	private Button btnsearch;
	private TextView textsearch;
	private GridView zstj;
	private View_LazyScrollView zsContent;
	
	/**
	 * Index into tjs of the selected filter; the index itself is sent to the server as the filter
	 * value, and 0 is the first entry added by inittjs.
	 */
	private int currentchoose;
	
	private ArrayList<Entity_Zstj> tjs = new ArrayList<Entity_Zstj>();
	/**
	 * Holds only the entries of the page being fetched; every new request clears it first, so
	 * filllist appends just that page's rows.
	 */
	private ArrayList<Entity_Essay> ListViews = new ArrayList<Entity_Essay>();
	private int pageCount = 1 ;
	private int pageSize = 20;
	/**
	 * Search text sent with each request, stored in URL-encoded form; empty until a search is
	 * made.
	 */
	String keywords = "";
	private boolean isloading = false; // 请求进行中时不再翻页
	private boolean stillhasdata = true; // 判断是否还有下一页
	private String lastTaskId; // 最近一次请求的任务ID，之前请求的结果丢弃
	/**
	 * Created while the activity is constructed on the UI thread, so Runnables posted to it run
	 * there even when posted from onAsyncTaskInBackground.
	 */
	final Handler dataHandler  = new Handler();
	/**
	 * Used for pages after the first: appends a row for each fetched entry below the rows already
	 * shown, and hides the spinner.
	 */
	final Runnable filllist = new Runnable() 
	{
		public void run() 
		{
			loadmore.setVisibility(View.INVISIBLE);
			for(int i = 0 ; i < ListViews.size(); i++)
			{
				RecommandItem ri = new RecommandItem(UI_ZSSearchActivity.this,null);
				ri.setId(ListViews.get(i).getId());
				ri.setTitle(ListViews.get(i).getTitle());
				ri.setClass(ListViews.get(i).getGrade());
				ri.setContent(ListViews.get(i).getContent());
				ri.setCount(ListViews.get(i).getCount());	
				ri.setWriter(ListViews.get(i).getWriter());
				ri.setClick(ListViews.get(i).getClick());
				ri.setHaspic(ListViews.get(i).HasPic());
				RecList.addView(ri);
			}
		}	
	};
	
	/**
	 * Shows the first page in place of the rows still shown, emptying the list first if clearlist
	 * has not already done so.
	 */
	final Runnable firstfilllist = new Runnable()
	{
		public void run() 
		{
			if(RecList.getChildCount() == 0)
			{
				loadmore.setVisibility(View.INVISIBLE);
				for(int i = 0 ; i < ListViews.size(); i++)
				{
					RecommandItem ri = new RecommandItem(UI_ZSSearchActivity.this,null);
					ri.setId(ListViews.get(i).getId());
					ri.setTitle(ListViews.get(i).getTitle());
					ri.setClass(ListViews.get(i).getGrade());
					ri.setContent(ListViews.get(i).getContent());
					ri.setCount(ListViews.get(i).getCount());
					ri.setWriter(ListViews.get(i).getWriter());
					ri.setClick(ListViews.get(i).getClick());
					ri.setHaspic(ListViews.get(i).HasPic());
					RecList.addView(ri);
				}
			}
			else
			{
				RecList.removeAllViews();
				run();
			}
		}
		
	};
	
	/**
	 * Posted from the background task when page 1 is about to be fetched, so the old rows vanish
	 * and the spinner shows while waiting.
	 */
	final Runnable clearlist = new Runnable()
	{
		public void run() 
		{
			RecList.removeAllViews();	
			loadmore.setVisibility(View.VISIBLE);					
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.ui_activity_zssearch);
		
		loadmore = (LinearLayout)findViewById(R.id.loadmore);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		iv = (ImageView) loadmore.findViewById(R.id.progressimg);
		iv.setAnimation(hyperspaceJumpAnimation);
		
		inittjs();
		initViews();
		initlist();
	}
	
	private void initlist()
	{
		loadmore.setVisibility(View.VISIBLE);
		// Fetches page 1 with the still-empty keyword and the first filter.
		executeAsyncTask("getflag");
	}
	
	private void initViews()
	{
		zsContent = (View_LazyScrollView)findViewById(R.id.zs_l_content);
		zstj = (GridView)findViewById(R.id.zstj);
		RecList = (LinearLayout)findViewById(R.id.all_list);
		btnsearch = (Button)findViewById(R.id.flagbtnsearch);
		btnsearch.setOnClickListener(this);
		textsearch = (TextView)findViewById(R.id.flaghintsearch);
		
		adapter = new Adapter_Zstj(this,tjs);
		zstj.setAdapter(adapter);
		
		// Runs after setAdapter, since the helper returns early when the grid has no adapter.
		setListViewHeightBasedOnChildren(zstj);
		
		zstj.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{	
				// Moves the highlight from the old choice to the tapped cell, then refetches from
				// page 1 with the current keyword.
				tjs.get(currentchoose).setIschoosed(false);
				tjs.get(position).setIschoosed(true);
				currentchoose = position;	
				adapter.notifyDataSetChanged();
				
				setListViewHeightBasedOnChildren(zstj);
				
				ListViews.clear();
				pageCount = 1;
				executeAsyncTask("getflag");
			}
			
		});
		
		zsContent.getView();
		zsContent.setOnScrollListener(new View_LazyScrollView.OnScrollListener()
		{

			@Override
			public void onAutoScroll()
			{
			}

			@Override
			public void onScroll()
			{
			}

			@Override
			public void onTop()
			{
			}

			@Override
			public void onBottom()
			{				
				// Ignores the bottom while a request is running or after an empty page, so
				// repeated scroll events cannot request the same page twice.
				if(isloading || !stillhasdata)
					return;
				loadmore.setVisibility(View.VISIBLE);
				// Advanced before the request, so reaching the bottom while page 1 is shown asks
				// for page 2.
				pageCount++;

				ListViews.clear();
				executeAsyncTask("getflag");
				
			}
		});
	}
	
	private void inittjs()
	{
		Entity_Zstj allItem = new Entity_Zstj();
		allItem.setName("全部");
		allItem.setIschoosed(true);
		currentchoose = 0;
		tjs.add(allItem);
		
		// Adds thirteen filters named 100 through 1300 in steps of 100, giving 14 cells at indexes
		// 0 to 13.
		for(int i = 1; i <= 13 ; i++)
		{
			Entity_Zstj ez = new Entity_Zstj();
			ez.setName(100*i+"字");
			tjs.add(ez);
		}
	}
	
	public void setListViewHeightBasedOnChildren(GridView listView)
	{
	        Adapter_Zstj listAdapter = (Adapter_Zstj) listView.getAdapter();   
	        if (listAdapter == null)     
	        {  
	            // pre-condition  
	            return;  
	        }  
	       
	        // Assumes 4 columns and measures only the first cell of each row: 14 cells give rows
	        // at i = 0, 4, 8 and 12, so the height is four measured heights plus 20 each, plus 40.
	        int col = 4;
	        int totalHeight = 0;   
	        for (int i = 0; i < listAdapter.getCount(); i+=col) 
	        {  
	        	View listItem = listAdapter.getView(i, null, listView);  
	            // measure(0, 0) passes unspecified specs, so each cell reports its natural height.
	            listItem.measure(0, 0);  
	            totalHeight += listItem.getMeasuredHeight()+20;  
	        }  
	        
	        ViewGroup.LayoutParams params = listView.getLayoutParams();     
	        params.height = totalHeight+40;     
	       
	        listView.setLayoutParams(params);  
	}

	@Override
	public String executeAsyncTask(String name)
	{
		isloading = true;
		// Keeps the id the base class returns so onAsyncTaskEnd can ignore results of earlier
		// requests.
		return lastTaskId = super.executeAsyncTask(name);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception
	{
		Entity_DJson json = null;
		if(taskName != null && taskName.equals("getflag"))
		{
			// Empties the list on the UI thread before the new first page arrives.
			if(pageCount == 1)
				dataHandler.post(clearlist);	
			
			json = Net_Client.GetzishuEssay(keywords, currentchoose, pageCount, pageSize);
		}	
		return json;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result)
	{
		// Only the latest request's result counts. On a null result or an error head nothing else
		// changes, and the spinner stays visible.
		if(!taskId.equals(lastTaskId))
			return;
		isloading = false;
		if(result != null)
		{
			Entity_DJson data = (Entity_DJson) result;
			if(!data.getHead().hasError())
			{
				if(taskName.equals("getflag"))
				{
					JSONArray flagessays = data.getBody().optJSONArray("introArchivList");
					// A response without introArchivList marks the end, which stops onBottom from
					// asking for further pages.
					stillhasdata = flagessays != null;
					if(flagessays != null)
					{
						for(int i = 0; i < flagessays.length(); i++)
						{
							Entity_Essay ee = new Entity_Essay();
							ee.setId(flagessays.optJSONObject(i).optString("id"));
							ee.setTitle(flagessays.optJSONObject(i).optString("title"));
							ee.setGrade(flagessays.optJSONObject(i).optString("typename"));
							ee.setContent(flagessays.optJSONObject(i).optString("body"));
							ee.setCount(flagessays.optJSONObject(i).optString("counthtml"));
							ee.setWriter(flagessays.optJSONObject(i).optString("writer"));
							ee.setClick(flagessays.optJSONObject(i).optString("click"));
							ee.setHasPic(flagessays.optJSONObject(i).optBoolean("haspic"));
							
							ListViews.add(ee);
						}
						
						// Page 1 goes to firstfilllist, which replaces any shown rows; later pages
						// go to filllist, which appends.
						if(pageCount == 1)
						{
							dataHandler.post(firstfilllist);
						}
						else
							dataHandler.post(filllist);
					}
					else
					{
						// GONE also frees the spinner's space; the toast says whether the keyword
						// had no results at all or just no further pages.
						loadmore.setVisibility(View.GONE);
						if(pageCount == 1)
							Toast.makeText(this, "该关键词没有相关文章!", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(this, "没有更多相关文章!", Toast.LENGTH_SHORT).show();
					}
				}
			}	
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.flagbtnsearch:
			{
				// An empty search keeps the shown rows, their keyword and their page.
				if(textsearch.getText().toString().equals(""))
				{
					Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
				}
				else
				{
					ListViews.clear();
					// Starting again at page 1 makes the results replace the shown rows.
					pageCount = 1 ;
					keywords = textsearch.getText().toString();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        if(imm!=null)
			        {
			        	imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			        }
			        try
					{
						// The encoded form is what gets stored and sent; if encoding fails, the
						// raw text is kept.
						keywords = URLEncoder.encode(keywords,"UTF-8");
					} 
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					executeAsyncTask("getflag");
				}
				break;
			}		
		}
	}

}
