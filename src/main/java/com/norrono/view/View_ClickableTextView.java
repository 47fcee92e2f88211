/*
 * A TextView for a category tag that, when clicked, opens UI_EssayListActivity and passes its
 * category values as string extras. Only the three-argument constructor reads the layout
 * attributes and attaches that click listener. The two-argument constructor reaches it by
 * delegation. Callers such as View_EssayPagerClass can later overwrite the values through the
 * setters.
 */
package com.norrono.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_EssayListActivity;

/**
 * 可点击的分类TextView，点击后打开文章列表
 */
public class View_ClickableTextView extends TextView {

    //默认内容
    private static final int DEFAULT_CONTENT_ID = -1;
    private static final int DEFAULT_RE_ID = -1;
    private static final int DEFAULT_TYPE_ID = -1;
    private boolean isMove = false;
    private static final int MAX_DISTANCE_FOR_CLICK = 10;

    /**
     * These category values are copied into the intent extras. flag and mTypeId can be replaced
     * through their setters, but mReid is only ever read from the reid attribute.
     */
    private int mReid,mTypeId,flag;
    private String mName;
    /**
     * Kept so the click handler can build the intent and start the activity from it.
     */
    private Context context;
    /**
     * Sent as the "classbelong" extra. It is "main" after the one- or two-argument constructor and
     * "classes" once View_EssayPagerClass sets it; the three-argument constructor on its own
     * leaves it null.
     */
    private String belong;

    PointF start = new PointF();//起始点
    PointF last = new PointF();//最新点

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setmTypeId(int mTypeId) {
        this.mTypeId = mTypeId;
    }

    public void setName(String mName){
        this.mName = mName;
    }
    public void setBelong(String belong){
        this.belong = belong;
    }

    /**
     * Reads no attributes and attaches no click listener of its own. mReid therefore stays 0,
     * which the click handler would send as "0" rather than as an empty string.
     */
    public View_ClickableTextView(Context context) {
        super(context);
        this.context = context;
        belong = "main";
    }

    public View_ClickableTextView(Context context, AttributeSet attrs) {
        // Delegating first reads the attributes and attaches the listener. belong is set
        // afterwards because the three-argument constructor never assigns it.
        this(context, attrs, 0);
        this.context = context;
        belong = "main";
    }

    public View_ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        //获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clickableTextView, defStyle, 0);
        // Absent attributes fall back to -1, or to null for the name.
        flag = a.getInt(R.styleable.clickableTextView_flag, DEFAULT_CONTENT_ID);
        mTypeId = a.getInt(R.styleable.clickableTextView_typeid, DEFAULT_TYPE_ID);
        mReid = a.getInt(R.styleable.clickableTextView_reid, DEFAULT_RE_ID);
        mName = a.getString(R.styleable.clickableTextView_name);
        // Recycled only after every attribute has been read; the array must not be read after this
        // call.
        a.recycle();
        //设置点击监听
        this.setOnClickListener(onClickListener);
    }

    //1. 捕获事件
    //2. 捕获起点和终点,判断是否为点击
    OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: //手触摸到屏幕的时候发生的行为
                    Log.i("CTV","ACTION_DOWN");
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    last.set(event.getX(), event.getY());
                    start.set(last);
                    break;
                case MotionEvent.ACTION_UP: //手指离开屏幕的时候发生的行为
                    Log.i("CTV","ACTION_UP");
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    int xDiff = (int) Math.abs(event.getX() - start.x);
                    int yDiff = (int) Math.abs(event.getY() - start.y);
                    if (xDiff < MAX_DISTANCE_FOR_CLICK || yDiff < MAX_DISTANCE_FOR_CLICK){
                            Intent intent = new Intent(context,UI_EssayListActivity.class);
                            intent.putExtra("flag", ""+flag);
                            intent.putExtra("typeid",""+mTypeId);
                            intent.putExtra("reid",""+mReid);
                            intent.putExtra("name",mName);
                            intent.putExtra("classbelong",belong);
                            context.startActivity(intent);
                    }
                    break;
            }
            return isMove;
        }
    };

    /**
     * As a field initialiser it already exists when the three-argument constructor body registers
     * it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,UI_EssayListActivity.class);
            intent.putExtra("flag", ""+flag);
            intent.putExtra("typeid",""+mTypeId);
            // reid is sent empty while it holds the -1 default, and otherwise as its digits (7
            // becomes "7"). flag and typeid have no such check, so a -1 there is sent as "-1".
            intent.putExtra("reid",mReid==DEFAULT_RE_ID?"":""+mReid);
            intent.putExtra("name",mName);
            intent.putExtra("classbelong",belong);
            context.startActivity(intent);
        }
    };

}
