/*
 * A horizontal bar of toggle buttons, one per drop-down menu, that shows the chosen menu in a
 * single PopupWindow anchored below the bar. setValue must run first, with an Activity context. It
 * wraps each menu in a tinted backdrop layout, adds a button for it and places a thin divider
 * between buttons. A button click unchecks the previous button, records the position and calls
 * startAnimation, which sizes the popup by the menu's row count and then shows or dismisses it.
 * The backdrop, onPressBack and windowdismiss close the popup, and menus extending Base_ToggleMenu
 * are told when they are shown or hidden.
 */
package com.norrono.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrono.base.Base_ToggleMenu;
import com.norrono.xhzww.R;

import java.util.ArrayList;

/**
 * 弹出菜单控件
 *
 */
public class View_ExpandTab extends LinearLayout implements PopupWindow.OnDismissListener {
    /**
     * 菜单按钮控件
     */
    private ToggleButton CurrentSelectedButton;
    /**
     * 当前被选中的菜单的位置
     */
    private int CurrentSelectedPosition;

    private final int SMALL = 0;

    /**
     * One popup serves every menu. startAnimation creates it on the first click, and showPopup
     * swaps its content.
     */
    private PopupWindow popupWindow;
    /**
     * 菜单按钮列表
     */
    private ArrayList<ToggleButton> mToggleButton = new ArrayList<>();
    /**
     * texts
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    /**
     * 存放自定义的菜单View
     */

    ArrayList<View_ExpandTabMenu> viewArray;
    /**
     * 包裹各菜单View的背景布局
     */
    private ArrayList<RelativeLayout> mViewArray = new ArrayList<>();
    private Context mContext;

    private OnButtonClickListener mOnButtonClickListener;
    /**
     * 记录屏幕宽度高度
     */
    private int screenWidth;
    private int screenHeight;

    public View_ExpandTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View_ExpandTab(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化View_ExpandTab
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 为指定position的menu设置title
     *
     * @param valueText
     * @param position
     */
    public void setTitle(String valueText, int position) {
        // Positions at or beyond the button count are ignored.
        if (position < mToggleButton.size()) {
            mToggleButton.get(position).setText(valueText);
        }
    }

    /**
     * 为指定的menu获取Title
     *
     * @param position
     * @return
     */
    public String getTitle(int position) {
        if (position < mToggleButton.size() && mToggleButton.get(position).getText() != null) {
            return mToggleButton.get(position).getText().toString();

        }
        // Returned when the position has no button or the button has no text.
        return "";
    }


    /**
     * 对ExpandTab的按钮赋值
     *
     * @param textArray
     * @param viewArray
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View_ExpandTabMenu> viewArray) {

        if (mContext == null) {
            return;
        }

        // 设置成全局变量，后面的收回布局中需要
        this.viewArray = viewArray;
        // 获取屏幕宽高
        screenWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
        // Both screen reads cast mContext to Activity, so setValue needs an Activity context.
        screenHeight = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getHeight();

        // 按钮的布局加载器
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mTextArray = textArray;
        // textArray is read with the same index, so it needs at least as many entries as
        // viewArray.
        for (int i = 0; i < viewArray.size(); i++) {

            // 把下面显示的每个菜单View装载
            RelativeLayout menuflat = new RelativeLayout(mContext); //暗幕背景布局实例化
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth);
            menuflat.addView(viewArray.get(i), params); //把分类区域子布局添加进暗幕布局
            mViewArray.add(menuflat);//把包含子布局的背景布局加入列表
            menuflat.setTag(0);
            // 设置标题栏的默认值和样式
            ToggleButton btn = (ToggleButton) mInflater.inflate(R.layout.ui_button_toggle, this, false);
            addView(btn);
            View linetv = new TextView(mContext);
            linetv.setBackgroundResource(R.drawable.expand_choose_line);
            if(i < viewArray.size()-1){
                LayoutParams lp = new LayoutParams(2, LayoutParams.MATCH_PARENT);
                addView(linetv,lp);
            }
            mToggleButton.add(btn);
            btn.setTag(i);
            btn.setText(textArray.get(i));
            // 点击背景收回弹出框，并设置背景色
            menuflat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tinted area around the menu closes the popup and unchecks the
                    // button.
                    onPressBack();//选择后执行回退方法
                }
            });
            menuflat.setBackgroundColor(mContext.getResources().getColor(R.color.expandtab_bg));
            //点击按钮显示对应的菜单
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton flips its checked state before this listener runs, so
                    // isChecked() below gives the state after this tap.
                    ToggleButton v_button = ((ToggleButton) v);
                    // 点击了其他菜单时取消之前按钮的选中状态
                    if (CurrentSelectedButton != null && CurrentSelectedButton != v_button) {
                        CurrentSelectedButton.setChecked(false);
                    }
                    //记录当前选中的按钮和位置
                    CurrentSelectedButton = v_button;
                    CurrentSelectedPosition = (Integer) CurrentSelectedButton.getTag();
                    //size代表了要显示的分类个数 每一项45dp
                    startAnimation(viewArray.get(CurrentSelectedPosition).getSize());
                    // The listener is told only about taps that open a menu, not about taps that
                    // close one.
                    if(mOnButtonClickListener != null && v_button.isChecked()){
                        mOnButtonClickListener.onClick(CurrentSelectedPosition);
                    }
                }
            });
        }
    }

    /**
     * 批量加载选择区布局动画效果
     *
     * @param size
     */
    private void startAnimation(int size) {
        // At most 7 rows are shown, so a menu with 10 items still gets a 7-row popup.
        if(size > 7){
            size = 7;
        }
        // The popup is created once with its width and animation; its height follows the menu
        // shown, and showPopup just swaps the content view.
        if (null == popupWindow) {
            //代指各个分类区域布局实体
            popupWindow = new PopupWindow(mViewArray.get(CurrentSelectedPosition));
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
        }
        // At density 2.0, dip2px gives 90 px per row, so a 7-row menu makes a 630 px popup.
        popupWindow.setHeight(dip2px(mContext,45) * size);

        // Checked means this tap opened a menu. Unchecked means the open button was tapped again
        // to close it.
        if (CurrentSelectedButton.isChecked()) {
            //有分类时显示弹出框（先收回另一按钮仍打开的菜单），否则提示并收回
            if (size > 0) {
                popupWindow.dismiss();
                showPopup(CurrentSelectedPosition);

            }else{
                Toast.makeText(mContext, "请先选择分类",Toast.LENGTH_SHORT ).show();
                // This branch closes the popup and hides the menu, but the button keeps its
                // checked state; onDismiss has an empty body.
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
                hideView();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                hideView();
            }
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 45dp at
        // density 1.5 is 67.5 + 0.5, which becomes 68 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * 收回正在显示的弹出框
     */
    public void windowdismiss() {
        // Unlike onPressBack, this leaves the button checked. The next tap on that button turns it
        // off and finds no popup showing, so nothing opens.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideView();

        }
    }

    /**
     * 收回正在显示的弹出框并取消按钮选中状态
     * 有弹出框被收回时返回true
     *
     */
    public boolean onPressBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideView();
            // Unchecking means the next tap on the same button turns it on and opens the menu
            // again.
            if (null != CurrentSelectedButton) {
                CurrentSelectedButton.setChecked(false);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 隐藏弹出的分类选择界面
     */
    private void hideView() {
        // Only the view wrapped by the backdrop is checked, and only a Base_ToggleMenu is told to
        // hide.
        View view = mViewArray.get(CurrentSelectedPosition).getChildAt(0);
        if (view instanceof Base_ToggleMenu) {
            Base_ToggleMenu toggleView = (Base_ToggleMenu)view;
            toggleView.hide();
        }
    }

    private void showPopup(int position) {
        // The show call uses CurrentSelectedPosition and the content uses position; startAnimation
        // passes the same value for both.
        View view = mViewArray.get(CurrentSelectedPosition).getChildAt(0);
        if (view instanceof Base_ToggleMenu) {
            Base_ToggleMenu toggleView = (Base_ToggleMenu)view;
            toggleView.show();
        }
        // The popup was created with the first menu opened, so the content is replaced only when a
        // different menu is shown.
        if(popupWindow.getContentView() != mViewArray.get(position)){
            popupWindow.setContentView(mViewArray.get(position));
        }
        // Shown directly below this tab bar, with no offset.
        popupWindow.showAsDropDown(this, 0, 0);
    }

    public interface OnButtonClickListener {
        void onClick(int position);
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        mOnButtonClickListener = l;
    }
}
