/*
 * Turns two-finger gestures on a container view into single zoom steps for subclasses. The touch
 * listener tracks mode: the first finger sets DRAG, and a second finger more than 10 pixels from
 * it sets ZOOM and records the distance. When a finger lifts, the new distance picks zoomOut if it
 * grew or zoomIn if it shrank. While zooming, the enclosing ScrollView is asked not to intercept
 * touches, so the gesture is not taken as a scroll.
 */
package com.norrono.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public abstract  class View_Zoom<V extends View,V1 extends View> {
	protected V view;
	protected V1 view1;  
	protected V1 view2; 
	protected V1 view3; 
	  
	protected ScrollView rootview;
    private static final int NONE = 0;  
    private static final int DRAG = 1;  
    private static final int ZOOM = 2;  	   
    private int mode = NONE;    
    float oldDist;  
    float newDist;
  
	public View_Zoom(V view, V1 view1,V1 view2, V1 view3,ScrollView rootview) {
		this.view = view;       
		this.view1 = view1;
		this.view2 = view2;
		this.view3 = view3;
		this.rootview=rootview;	   				
		setTouchListener();  		
	}
	/**
	 * Leaves view1 to view3 null until the addView methods fill them.
	 */
	public View_Zoom(V view,ScrollView rootview) {
		this.view = view;     
		this.rootview=rootview;	
		setTouchListener();  		
	}
	public void addView1(V1 view){
		this.view1=view;	
	}
	public void addView2(V1 view){
		this.view2=view;	
	}
	public void addView3(V1 view){
		this.view3=view;	
	}
	//触摸事件监听    
	private void setTouchListener() {	        
	        view.setOnTouchListener(new View.OnTouchListener() {     	        	
	            public boolean onTouch(View v, MotionEvent event) {		            	
	                // This uses the mode left by the previous event. Interception is blocked from
	                // the event after ZOOM begins through the last finger's ACTION_UP.
	                if ( mode == ZOOM ){                	
	                	rootview.requestDisallowInterceptTouchEvent(true);
	                } else {
	                	rootview.requestDisallowInterceptTouchEvent(false);
	                }
	                // Masking drops the pointer index bits, so a second or later finger still
	                // matches ACTION_POINTER_DOWN and ACTION_POINTER_UP.
	                switch (event.getAction() & MotionEvent.ACTION_MASK) {  
	                case MotionEvent.ACTION_DOWN:  
	                    System.out.println("ACTION_DOWN");  
	                    mode = DRAG;  
	                    break;  
	                case MotionEvent.ACTION_POINTER_DOWN:  
	                    System.out.println("ACTION_POINTER_DOWN");  
	                    oldDist = spacing(event);  	                
	                    if (oldDist > 10f) {  
	                        mode = ZOOM;  
	                    }  
	                    break;  
	                case MotionEvent.ACTION_UP:  
	                    System.out.println("ACTION_UP");  
	                    mode = NONE;  
	                    break;  
	                case MotionEvent.ACTION_MOVE:  
	                    System.out.println("ACTION_MOVE");  
	                    break;  
	                case MotionEvent.ACTION_POINTER_UP:  
	                    System.out.println("ACTION_POINTER_UP");  
	                    newDist = spacing(event);  	  
	                    // Each pinch gives at most one step, taken when a finger lifts. Equal
	                    // distances do nothing.
	                    if ( mode == ZOOM ){                                 
	                        if(newDist > oldDist){  		                        	
	                        	zoomOut();
	                        }  
	                        if(newDist < oldDist){
	                        	zoomIn();	                        	
	                        }
	                    }
	                    break;  
	                default:  
	                    break;  
	                }  
	                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
	                // coming to this listener.
	                return true;  
	            }
	             
	            // Returns the distance between the first two pointers; touches at (0, 0) and (30,
	            // 40) give 50. It is called only for pointer down and up events, which carry at
	            // least two pointers.
	            private float spacing(MotionEvent event) {  
	               float x = event.getX(0) - event.getX(1);  
	               float y = event.getY(0) - event.getY(1);  
	               return (float) Math.sqrt(x * x + y * y);  
	            }  
		  });	        
	}  
	 protected abstract void zoomOut();
	 protected abstract  void zoomIn(); 
}
