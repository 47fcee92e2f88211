/*
 * Shows the signed-in user's collected articles for one newsType as a list, fetched twenty per
 * page, and lets the user open an entry or delete it with a long press. Every fetch or delete runs
 * its request on a new background thread, stores the outcome in fields (strInfo, stillhasdata,
 * bFlag) and posts a Runnable to cwjHandler, so the list and adapter change only on the main
 * thread. pbHandler opens and closes the one progress dialog, pb, in step with these requests.
 */
package com.norrono.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrono.adapter.Adatper_MyCollections_Item;
import com.norrono.base.Base_PubConst;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_MyCollections;
import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class View_MyCollectionsPageClass extends Fragment {
	 private Adatper_MyCollections_Item adapter_essayList;
	 private ArrayList<Entity_MyCollections> eListView = new ArrayList<Entity_MyCollections>();
	 private ListView mycollections_List;
	 private int newsType = 0;
	 private int pageCount = 1;
	 private int pageSize=20;
	 private boolean isFirstLoad = true;  
	 private boolean stillhasdata=true;
	 private boolean loading;
	 private ImageView iv;
	 private LayoutInflater inflater;
	 private View footer;
	 private int  lastItemIndex;
	 String strInfo,zid;
	 String[] topics = new String[] {
				   "散场了，还是青春", "期盼花开", "70岁的爱情",
				   "少年向上"
				   };
	   /**
	    * Message 0 shows the progress dialog and message 1 dismisses it; message 1 relies on pb
	    * having been set by an earlier message 0.
	    */
	   private Handler pbHandler = new Handler(){
		   public void handleMessage(Message msg) {
			   switch (msg.what) {
			   case 0:
				   pb = ProgressDialog.show(inflater.getContext(),"","加载中...");
				   pb.setCanceledOnTouchOutside(true);
				   break;
			   case 1:
				   pb.dismiss();
				   break;	
			   }
		   }
	   };
	   ProgressDialog pb;
	   Boolean bFlag=false;
	   /**
	    * Runs on the main thread after a delete request. On success it empties the list and
	    * reloads page one, and the dialog stays open until mUpdateResults1 sees bFlag. On failure
	    * it only closes the dialog.
	    */
	   final Runnable mUpdateResults = new Runnable() {
		   public void run() {
			   if (bFlag) {
				   eListView.clear();
				   adapter_essayList.notifyDataSetChanged();
				   // 删除成功后从第一页重新加载
				   pageCount=1;
				   stillhasdata=true;
				   handle_getList();
			   }
			   else
				   pbHandler.sendEmptyMessage(1);
		   }
	   };
	   final Handler cwjHandler = new Handler();
	   /**
	    * Finishes every list fetch on the main thread, and clears loading so that another page can
	    * be requested.
	    */
	   final Runnable mUpdateResults1 = new Runnable() {
		   public void run() {
			   loading = false;
			   if (strInfo != null && !strInfo.equals("null")) {
				   // Page one replaces eListView with a new list object, so a new adapter must be
				   // built around it. Later pages append to the list the adapter already holds, so
				   // a notify is enough.
				   if(pageCount==1){
					   adapter_essayList = new Adatper_MyCollections_Item(inflater.getContext(),eListView,newsType);
					   mycollections_List.setAdapter(adapter_essayList);				   	  					   
				   }else
					   adapter_essayList.notifyDataSetChanged();
			   }
			   // Once a scroll has triggered a load, each finished fetch closes the dialog the
			   // scroll listener opened. The first load opens none.
			   if(isFirstLoad==false){
					pbHandler.sendEmptyMessage(1);
			   }
			   // After the reload that follows a delete, this closes the dialog opened by the
			   // delete click and clears bFlag, so later fetches skip this branch.
			   if (bFlag) {
				   pbHandler.sendEmptyMessage(1);
				   bFlag=false;				   
				   pageCount=1;
			   }
			   
		  } 		  
	  };	    
	public View_MyCollectionsPageClass(int  newsType){		   
		   super();
		   this.newsType=newsType;		   
		   Bundle args = new Bundle();
		   args.putInt("newsType", newsType);
		   setArguments(args);
	   } 
	// 系统重建Fragment时用空构造函数，newsType从参数恢复
	public View_MyCollectionsPageClass(){
		   super();
	   }
	 public void onActivityCreated(Bundle savedInstanceState) {	       
	        super.onActivityCreated(savedInstanceState);	       
	 }
	 public View onCreateView(final LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		  this.inflater=inflater;
		  newsType = getArguments().getInt("newsType");
	      View view = inflater.inflate(R.layout.ui_view_mycollections,null);
	      mycollections_List = (ListView)view.findViewById(R.id.list);
		  footer = inflater.inflate(R.layout.ui_view_loadmore, null);
		  Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(inflater.getContext(),R.anim.loading_anim);
		  iv = (ImageView) footer.findViewById(R.id.progressimg);
		  iv.setAnimation(hyperspaceJumpAnimation);
		  mycollections_List.setOnScrollListener(new AbsListView.OnScrollListener() {			
			public void onScrollStateChanged(AbsListView view, int scrollState) {					
				// lastItemIndex comes from onScroll. With twenty rows loaded and rows 15 to 19
				// showing, it is 15 + 5 - 1 = 19, which equals size - 1, so coming to rest there
				// requests the next page unless a fetch is already running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == eListView.size()-1 && !loading) {
					   // 如果滚动到最后一行,判断是否有更多数据
					   if (stillhasdata) {
						   isFirstLoad=false;
						   pageCount++;		
						   pbHandler.sendEmptyMessage(0);
						   handle_getList();
					   } 
					   else
					     Toast.makeText(inflater.getContext(), "没有更多文章了!", Toast.LENGTH_SHORT).show();
				}
			}					
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		 mycollections_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(inflater.getContext(),UI_DetailActivity.class);	
				    intent.putExtra("id", eListView.get(position).getID());	
					startActivity(intent);
				}				
			});	
		 mycollections_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The ID is kept in zid for the delete thread to read. Returning true consumes the
				// press, so no item click follows.
				zid=eListView.get(position).getID();
				showDelDialog();
				return true;
			}				
		});	
		  handle_getList();
		  return  view; 
	  }
	//显示删除对话框
	private void showDelDialog(){
		final Dialog dialog = new Dialog(inflater.getContext());			
		dialog.setContentView(R.layout.ui_dialog_mycollection_del);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);                
		dialogWindow.setGravity(Gravity.CENTER);
    	dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  //背景透明    
		dialog.show();
		RelativeLayout del=(RelativeLayout)dialogWindow.findViewById(R.id.mycollection_list_del); 
		del.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog opened here stays up until mUpdateResults closes it on failure, or
				// until the reload after a successful delete closes it.
				pbHandler.sendEmptyMessage(0);
				handle_delCollection();			
			}
		});
	} 
	//删除收藏文章
	private void handle_delCollection() {
		   Thread t_list = new Thread() {
			   public void run() {
				   try {
					   // Sends the current user ID with the zid saved by the long press. zid is
					   // read when the thread runs.
					   String url = "http://api.appserver.example/index.php?apicode=api_00028&userid="+Base_Session.getInstance().getUserId() +"&zid="+zid;
					   String result = Base_PubConst.doGet(url);
					   Log.v("链接：", url);
					   Log.v("返回:", result);								    
					   // The response's body field is read as text and parsed again as its own
					   // JSON object. Its boolean status becomes bFlag, and is false when absent.
					   JSONObject jresult = new JSONObject(result);						
					   String body = jresult.getString("body");
					   JSONObject bodyJson = new JSONObject(body);
				       bFlag = bodyJson.optBoolean("status");					    					   
					   cwjHandler.post(mUpdateResults);
				   } catch (Exception e) {
					   e.printStackTrace();
					   cwjHandler.post(mUpdateResults);
				   }
			   }
		    };
		     t_list.start();
	  }
	//获取文章列表
	private void handle_getList() {
		   // Set before the thread starts, so the scroll listener cannot start a second request
		   // while this one runs.
		   loading = true;
		   Thread t_list = new Thread() {
			   public void run() {
				   try {
					   String url = "http://api.appserver.example/index.php?apicode=api_00024&userid=" + Base_Session.getInstance().getUserId()+"&flag="+newsType+"&page="+pageCount+"&pagesize="+pageSize;				   
					   String result = Base_PubConst.doGet(url);
					   Log.v("链接：", url);
					   Log.v("返回:", result);									    
					   JSONObject jresult = new JSONObject(result);						
					   String body = jresult.getString("body");
					   JSONObject bodyJson = new JSONObject(body);
				       strInfo = bodyJson.getString("stowInfo");
					   final ArrayList<Entity_MyCollections> list = new ArrayList<Entity_MyCollections>();
					   // A literal null for stowInfo ends paging. stillhasdata turns false, so
					   // later scrolls to the bottom only show a toast.
					   if (!strInfo.equals("null")) {
						   JSONArray stowArray = new JSONArray(strInfo);						  					   				  					   
						   for (int i = 0; i < stowArray.length(); i++) {
							   Entity_MyCollections es =new Entity_MyCollections();
							   es.setID(stowArray.optJSONObject(i).optString("aid"));	
							   es.setType(stowArray.optJSONObject(i).optString("type"));	
							   es.setTitle(stowArray.optJSONObject(i).optString("title"));	
							   list.add(es);
						   }				   				 
					   }
					   else{
						   stillhasdata=false;
						   // Toast只能在主线程显示
						   cwjHandler.post(new Runnable() {
							   public void run() {
								   Toast.makeText(inflater.getContext(), "没有更多文章了!",Toast.LENGTH_SHORT).show();
							   }
						   });
					   }						   
					   cwjHandler.post(new Runnable() {
						   public void run() {
							   // 第一页换成新列表，后面的页接在已显示的列表后
							   if (pageCount == 1)
								   eListView = list;
							   else
								   eListView.addAll(list);
							   mUpdateResults1.run();
						   }
					   });
				   } catch (Exception e) {
					   e.printStackTrace();
					   // On failure the finishing step still runs to clear loading and close any
					   // dialog. With the rollback below, a failed page 3 leaves pageCount at 2,
					   // so the next scroll asks for page 3 again.
					   cwjHandler.post(new Runnable() {
						   public void run() {
							   mUpdateResults1.run();
							   // 该页没有加载，下次滚动到底时重新请求
							   pageCount--;
							   Toast.makeText(inflater.getContext(), "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
						   }
					   });
				   }
			   }
		    };
		     t_list.start();
	  }
	 }
