/*
 * Applies pinch gestures on a container to the text size of one to three TextViews. All of them
 * move together by scale pixels per gesture, kept within 60 to 102 pixels. View_Zoom detects the
 * gesture and calls zoomOut when the fingers spread and zoomIn when they close.
 */
package com.norrono.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class View_TextZoom extends View_Zoom<RelativeLayout,TextView> {
	float textSize;
	int scale;
	public final static int MAX_TEXT_SIZE = 102; 
    public final static int MIN_TEXT_SIZE = 60;
    boolean multiple=false;
	public View_TextZoom(ScrollView rootview,RelativeLayout flat, TextView textView1,int scale) {
		super(flat,rootview);		
		this.scale=scale;
		addView1(textView1);
		// Sizes are in pixels: getTextSize returns pixels and setTextSize is always called with
		// COMPLEX_UNIT_PX.
		textSize = textView1.getTextSize();
	}
	public View_TextZoom(ScrollView rootview,RelativeLayout flat, TextView textView1,TextView textView2,TextView textView3,int scale) {
		super(flat, rootview);	
		this.scale=scale;
		// Only visible views are attached. multiple turns on only when the second or third view is
		// visible, and the starting size always comes from textView1.
		if(textView1.getVisibility()==View.VISIBLE){
			addView1(textView1);
		}
		if(textView2.getVisibility()==View.VISIBLE){
		   addView2(textView2);
		   multiple=true;
		}
		if(textView3.getVisibility()==View.VISIBLE){
		   addView3(textView3);
		   multiple=true;
		}
		textSize = textView1.getTextSize();
    }
	protected void zoomOut() {
		// For example, at 96 with a scale of 10 the size becomes 106, which is clamped to 102.
		textSize = textSize + scale;             
        if (textSize > MAX_TEXT_SIZE) {    
        	textSize = MAX_TEXT_SIZE; 
        }
        view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);  
        if(multiple){
             if (view2 != null) view2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);  
             if (view3 != null) view3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);  
        }
	}

	protected void zoomIn() {
	        textSize = textSize - scale;              
	        if (textSize < MIN_TEXT_SIZE) {    
	            textSize = MIN_TEXT_SIZE;      
	        }  
	        view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);  
	        if(multiple){
	               if (view2 != null) view2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); 
	               if (view3 != null) view3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	        }
	}

}
