/*
 * Shows a text block that collapses to a set number of lines, with an arrow shown only when the
 * text runs longer. The constructor builds the text and arrow children first, then applies the XML
 * attributes, which size the text and decide the arrow's visibility after layout, then installs a
 * click handler on the whole view. Each click flips between collapsed and expanded, animating the
 * text height between maxLine lines and every line while rotating the arrow.
 */
package com.norrono.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.xhzww.R;

public class View_MoreText extends RelativeLayout {

	public int defaultTextColor = 0xFF000000;
	public int defaultTextSize = 12;
	public int defaultLine = 1;
	protected int textColor;
	protected float textSize;
	/**
	 * Lines shown while collapsed; also the height target when collapsing.
	 */
	protected int maxLine;
	protected String text;
	protected TextView contentView;
	protected ImageView expandView;

	public View_MoreText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initalize();
		initWithAttrs(context, attrs);
		bindListener();
	}

	protected void initWithAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MoreTextStyle);
		// The size default is taken as raw pixels.
		int textColor = typedArray.getColor(R.styleable.MoreTextStyle_color, defaultTextColor);
		textSize = typedArray.getDimensionPixelSize(R.styleable.MoreTextStyle_size, defaultTextSize);
		// Falls back to one line when the attribute is absent.
		maxLine = typedArray.getInt(R.styleable.MoreTextStyle_lines, defaultLine);
		text = typedArray.getString(R.styleable.MoreTextStyle_text);
		bindTextView(textColor, textSize, maxLine, text);

		// Returns the attribute array to the system; every value must be read before this.
		typedArray.recycle();
	}

	protected void initalize() {
		contentView = new TextView(getContext());
		expandView = new ImageView(getContext());
		// Example: at density 2.0, 5 dp gives 10.5, which truncates to 10 px of padding on each
		// side of the arrow.
		int padding = dip2px(getContext(), 5);
		expandView.setPadding(padding, padding, padding, padding);
		expandView.setImageResource(R.drawable.moretext_expand);
		// The arrow needs an id for the text's LEFT_OF rule to find it. The text keeps none, so the
		// arrow's RIGHT_OF rule stays unresolved: both resolving would be a circular dependency.
		expandView.setId(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		lp.rightMargin = 30;
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.LEFT_OF, expandView.getId());
		addView(contentView, lp);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		llp.leftMargin = 30;
		llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		llp.addRule(RelativeLayout.RIGHT_OF, contentView.getId());
		addView(expandView, llp);
	}

	protected void bindTextView(int color, float size, final int line,
			String text) {
		contentView.setTextColor(color);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		contentView.setText(text);
		// Fixing the height clips the text to the collapsed size; e.g. a 40 px line height and one
		// line give 40 px.
		contentView.setHeight(contentView.getLineHeight() * line);

		// Line counts are only known after layout, so the check runs once the view has been laid
		// out.
		post(new Runnable() {

					@Override
					public void run() {

						int count = contentView.getLineCount();
						if (count > line) {
							expandView.setVisibility(VISIBLE);
						} else {
							expandView.setVisibility(GONE);
						}
					}
				});
	}

	protected void bindListener() {
		setOnClickListener(new OnClickListener() {
			// Per-listener state, false at first, so the first click expands.
			boolean isExpand;

			@Override
			public void onClick(View v) {
				isExpand = !isExpand;

				contentView.clearAnimation();
				// Clearing any running animation first means the new one starts from the height
				// the text has now.
				final int startValue = contentView.getHeight();

				final int deltaValue;
				final int duration = 350;

				if (isExpand) {

					// Example: line height 40, five lines and a start height of 40 give a delta of
					// 160, ending at 200 px.
					deltaValue = contentView.getLineHeight() * contentView.getLineCount() - startValue;

					RotateAnimation animation = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(duration);
					animation.setFillAfter(true);
					expandView.startAnimation(animation);
					
                    expandView.setImageResource(R.drawable.moretext_hideoff);

				} else {

					// With maxLine 1 and a start of 200 px, the delta is -160, back to 40 px.
					deltaValue = contentView.getLineHeight() * maxLine - startValue;

					RotateAnimation animation = new RotateAnimation(180, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(duration);
					animation.setFillAfter(true);
					expandView.startAnimation(animation);
					
                    expandView.setImageResource(R.drawable.moretext_expand);

				}

				Animation animation = new Animation() {

					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						// interpolatedTime runs from 0 to 1; e.g. at 0.5 with start 40 and delta
						// 160 the height is 120 px.
						contentView.setHeight((int) (startValue + deltaValue
								* interpolatedTime));
					}
				};
				animation.setDuration(duration);

				contentView.startAnimation(animation);

			}
		});
	}

	public TextView getTextView(){
		return contentView;
	}
	/**
	 * Changes the text only: the height and the expanded state are left as they are, and the
	 * arrow's visibility is recomputed after layout.
	 */
	public void setText(CharSequence charSequence) {
		contentView.setText(charSequence);
		post(new Runnable() {
			public void run() {
				expandView.setVisibility(contentView.getLineCount() > maxLine ? VISIBLE : GONE);
			}
		});
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; e.g. 5 dp at density 1.5 gives
		// 7.5 + 0.5, which truncates to 8.
		return (int) (dipValue * scale + 0.5f);
	}
}
