/*
 * Pager adapter for the home page slideshow: each page is an ImageView whose cover image Universal
 * Image Loader fetches asynchronously, with memory and disc caching and a loading placeholder.
 * instantiateItem adds the view to the ViewPager and returns that same view as the page key,
 * destroyItem removes it, and isViewFromObject matches the two by identity. Tapping a slide opens
 * the detail activity unless its entry is a perform item.
 */
package com.norrono.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrono.entities.Entity_Perform;
import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页滑动窗口适配器
 *
 */
public class Adapter_SlidePage extends PagerAdapter{

	private Context context;
	private ImageView iv;
	private List<Entity_Perform> eps;
	/**
	 * RGB_565 drops alpha and takes half the memory per pixel of ARGB_8888; the loading drawable
	 * shows both while a cover loads and when its uri is empty.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showStubImage(R.drawable.image_loading)
		.showImageForEmptyUri(R.drawable.image_loading)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
    public Adapter_SlidePage (Context context, List<Entity_Perform> data) {    
    	this.eps = data;
    	this.context = context;
    	// This first view is never added to the pager; instantiateItem replaces iv with a new view
    	// for each page.
    	iv = new ImageView(context);
    }    
/**  
    * 获得所要显示的条目数量  
    */    
	@Override
	public int getCount() {    
		return eps.size();
	}    

    /**  
    * view 表示页面的View  
    * object 表示 instantiateItem 返回的对象  
    */    
   
	@Override
	public boolean isViewFromObject(View view, Object object) {    
		// Identity check works because instantiateItem returns the page view itself as the key
		// object.
		return view == object;    
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {    
		((ViewPager)container).removeView((View)object);

	}    
	/**  
	* 初始化需要显示的元素 <BR>  
	* 返回一个 用于显示的对象   
	*/    
	
	@Override
	public Object instantiateItem(View container, final int position) {   
		// A new ImageView per page is needed, because a single view cannot belong to the pager
		// twice.
		iv = new ImageView(context);
		ImageLoader.getInstance().displayImage(eps.get(position).getCover(), iv, imgConfig);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Slides whose entry reports isPerform() do nothing on tap; all others open the
				// detail activity with "flag" set to 0.
				if(!eps.get(position).isPerform()){
					Intent intent = new Intent(context, UI_DetailActivity.class);
					intent.putExtra("id", eps.get(position).getId());
					intent.putExtra("flag", 0);
					context.startActivity(intent);
				}
			}
		});
		// The slide fills the pager's width and takes its height from the loaded image.
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((ViewPager)container).addView(iv,vlp);    
		return iv;
	}    
}
