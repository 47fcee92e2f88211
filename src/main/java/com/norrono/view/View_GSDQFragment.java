/*
 * Shows a paged list of articles for one category, fetched from a web API on a worker thread. The
 * constructor, or the stored arguments, pick the category label and id by index newsType.
 * onCreateView builds the list, hooks scroll paging and requests page 1 through handle_getList.
 * The worker parses the reply and posts the rows to cwjHandler, which appends them to eListView
 * and runs mUpdateResults1 on the main thread. pageCount, loading and stillhasdata are shared
 * between the scroll listener, the worker and that runnable, and pbHandler shows and dismisses a
 * progress dialog around each later page.
 */
package com.norrono.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrono.adapter.Adatper_GSDQ_Item;
import com.norrono.base.Base_PubConst;
import com.norrono.entities.Entity_GSDQ;
import com.norrono.xhzww.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data arrives through the constructor, which also keeps it in the fragment arguments for a
 * recreated fragment.
 */
@SuppressLint("ValidFragment")
public class View_GSDQFragment extends Fragment {

	/**
	 * Index into the item arrays picking this fragment's category; type and typeid are read from
	 * that index.
	 */
	private int newsType=0;
	
	/**
	 * Adapter index of the last row on screen, updated by onScroll and compared with the loaded
	 * count to trigger paging.
	 */
	private int lastItemIndex;
	/**
	 * Page requested next by handle_getList; raised before each further request and lowered again
	 * when one fails.
	 */
	private int pageCount = 1;
	private int pageSize=20;
	
    private ListView story_List;
    private LayoutInflater inflater;
    private ImageView iv;
    private View footer;
    private ArrayList<Entity_GSDQ> eListView;
    private String now_cateid;
    
    private String[] FLitems;
    private String[] FLitemValues;
    private boolean isFirstLoad=true;
    private boolean stillhasdata=true;
    private boolean loading;
    
	private ImageView mImage_up;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public View_GSDQFragment(int newsType,String[] items,String[] itemsValue) {
		this.newsType = newsType;
		this.FLitems = items;
		this.FLitemValues = itemsValue;
		
		// newsType must be a valid index into both arrays, or this throws; e.g. newsType 1 with
		// items {"A","B"} gives type "B".
		this.type = items[newsType];
		this.typeid = itemsValue[newsType];
		Bundle args = new Bundle();
		args.putInt("newsType", newsType);
		args.putStringArray("items", items);
		args.putStringArray("itemsValue", itemsValue);
		setArguments(args);
	}

	/** The system recreates the fragment through this constructor; onCreateView reads the arguments. */
	public View_GSDQFragment() {
	}
	String type;
	String typeid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		// type is still null only when the no-argument constructor made this fragment, so the same
		// values are rebuilt from the stored arguments.
		if (type == null) {
			newsType = getArguments().getInt("newsType");
			FLitems = getArguments().getStringArray("items");
			FLitemValues = getArguments().getStringArray("itemsValue");
			type = FLitems[newsType];
			typeid = FLitemValues[newsType];
		}
		View v = inflater.inflate(R.layout.ui_view_gsdq, null);
		mImage_up = (ImageView) v.findViewById(R.id.story_list_up);
		mImage_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				story_List.smoothScrollToPosition(0);
			}
		});
   	 	// Every new view starts again at page 1 with an empty list, so recreating the view reloads
   	 	// from the first page.
   	 	pageCount = 1;
    	eListView=new ArrayList<Entity_GSDQ>();
        story_List = (ListView)v.findViewById(R.id.story_list_yuyan);  
        footer=inflater.inflate(R.layout.ui_view_loadmore, null);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.loading_anim);   
        iv = (ImageView)footer.findViewById(R.id.progressimg);
        iv.setAnimation(hyperspaceJumpAnimation);
         
        story_List.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// The next page is requested when scrolling stops with the last visible row on the
				// last loaded item and no page is loading. Once stillhasdata is false, only a toast is shown.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastItemIndex == eListView.size() - 1 && !loading) {
					if(stillhasdata){
						// Cleared here so mUpdateResults1 dismisses the dialog shown two lines
						// below; the first page shows none.
						isFirstLoad=false;
						 pageCount=pageCount+1;
						 pbHandler.sendEmptyMessage(0);
						 handle_getList();
					}
					else{
	                    Toast.makeText(inflater.getContext(), "没有更多文章了!", Toast.LENGTH_SHORT).show(); 
				    }  
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		
				// Example: firstVisibleItem 15 and visibleItemCount 5 give 19, which equals
				// eListView.size() - 1 once 20 items are loaded, so the next idle scroll asks for
				// page 2.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
        
        handle_getList();
		
        return v;
	}
	ProgressDialog pb;
	private Adatper_GSDQ_Item adapter_essayList;
	/**
	 * Message 0 shows a progress dialog and keeps it in pb; message 1 dismisses pb, so a 1 needs
	 * an earlier 0, which the scroll path sends before each later page.
	 */
	private Handler pbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb = ProgressDialog.show(inflater.getContext(), "", "加载中...");
				pb.setCanceledOnTouchOutside(true); 
				break;
			case 1:
				pb.dismiss();
				break;

			}
		}
	};
	
	final Handler cwjHandler = new Handler();   
	final Runnable mUpdateResults1 = new Runnable() {   
		public void run() {   
			// Page 1 creates the adapter over eListView. Later pages have just appended to the same
			// list, so a notify is enough.
			loading = false;
			// On the failure path this runs before pageCount is lowered, so a failed first page
			// still builds the adapter, over an empty list.
			if(pageCount==1){
				adapter_essayList = new Adatper_GSDQ_Item(inflater.getContext(), eListView,type);
				story_List.setAdapter(adapter_essayList);
			}
			else{
				adapter_essayList.notifyDataSetChanged();  
			}
			if(!isFirstLoad)
			 pbHandler.sendEmptyMessage(1);
		}   
	};   
	private void handle_getList() {  
		
	      // Set on the calling thread before the worker starts, so scroll events in between cannot
	      // start a second request; mUpdateResults1 clears it on both the success and failure
	      // paths.
	      loading = true;
	      Thread t_list = new Thread() {
	          @Override
	          public void run() {
	       	      String response;
	       	      String url = null;
	       	      // Parsed rows collect in this local list on the worker thread and reach
	       	      // eListView only inside a posted runnable, so the adapter's list changes only on
	       	      // the main thread.
	       	      final ArrayList<Entity_GSDQ> items = new ArrayList<Entity_GSDQ>();
	       	      try {
	  			      // Example: typeid "7" with pageCount 2 and pageSize 20 asks for typeid=7,
	  			      // page=2 and pagesize=20.
	  			      url ="http://api.sample.example/index.php?apicode=api_00005&typeid="+typeid+"&page="+pageCount+"&pagesize="+pageSize;
	       		      response = Base_PubConst.doGet(url);
	       		      
	       		      JSONObject jsonobject = new JSONObject(response);
	       		      // The body field is read as a string and parsed a second time as its own
	       		      // JSON object holding archList.
	       		      String body=jsonobject.getString("body");
	       		      JSONObject json = new JSONObject(body);
	       	     	 
		     	      String archList = json.getString("archList");
		     	     
		     	      // org.json returns the text "null" for a JSON null, which marks the end of
		     	      // the data: no rows are parsed and stillhasdata turns false, so later
		     	      // scroll-ends only toast.
		     	      if(!archList.equals("null")){  
		     	    	   JSONArray jsonarrary_info = new JSONArray(archList);
			     	       for(int i = 0;i < jsonarrary_info.length();i++){  
			     		       Entity_GSDQ es = new Entity_GSDQ();
			     		       // optString yields an empty string for a missing field, so an
			     		       // incomplete row still becomes an entity.
			     		       es.setID(jsonarrary_info.optJSONObject(i).optString("id"));
			     		       es.setTypeID(jsonarrary_info.optJSONObject(i).optString("typeid"));
			     		       es.setTitle(jsonarrary_info.optJSONObject(i).optString("title"));
			     		       es.setDescription(jsonarrary_info.optJSONObject(i).optString("description"));
			     		      
			     		       items.add(es);   
			        	      }
		     	      }
		     	      else{
		     	    	  stillhasdata=false; 
		     	    	  // Toasts must be shown on the UI thread
		     	    	  cwjHandler.post(new Runnable() {
		     	    		  public void run() {
		     	    			  Toast.makeText(inflater.getContext(), "没有更多文章了!", Toast.LENGTH_SHORT).show();
		     	    		  }
		     	    	  });
		     	      }
		     	      // Posted even when archList was null, so an empty batch still runs
		     	      // mUpdateResults1 and clears loading.
		     	      cwjHandler.post(new Runnable() {
		     	    	  public void run() {
		     	    		  eListView.addAll(items);
		     	    		  mUpdateResults1.run();
		     	    	  }
		     	      });
		              
	       	      }   
	              catch (Exception e) {   
	            	  // Any network or JSON error lands here, and nothing from this page is added.
	            	  e.printStackTrace();      
	                  cwjHandler.post(new Runnable() {
	                	  public void run() {
	                		  mUpdateResults1.run();
	                		  // The failed page was not loaded, so the next scroll-end asks for it again.
	                		  pageCount--;
	                		  Toast.makeText(inflater.getContext(), "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
	                	  }
	                  });
	              }   
	          }   
	     };   
	     t_list.start();   
	     return;   
    }  
}
