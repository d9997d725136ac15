/*
 * Compound button that inflates my_zodiac_button into itself, fills the title and icon from its
 * XML attributes, and turns raw touches into OnZodiacClickListener calls. A press calls onPress
 * and shows the pressed background. Lifting inside the view's visible bounds calls onClick with
 * this view, while a lift outside or a cancel only restores the normal background.
 */
package com.zenritec;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyZodiacBtn extends LinearLayout {

	private ImageView icon;
	private OnZodiacClickListener clickListener;

	interface OnZodiacClickListener {
		void onPress();
		void onClick(View view);
	}
	
	public void setOnImageClickedListener(OnZodiacClickListener listener) {
		this.clickListener = listener;
	}
	
	public MyZodiacBtn(Context context) {
		super(context);
		initView(null, 0);
	}

	public MyZodiacBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}

	public MyZodiacBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {			
			if (clickListener != null) {
				clickListener.onPress();
			}
			icon.setBackgroundResource(R.drawable.bg_btn_click);
			 
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			icon.setBackgroundResource(R.drawable.bg_btn_normal);
			
			Rect viewRect = new Rect();
			getGlobalVisibleRect(viewRect);
			
			// The lift point's raw coordinates are tested against the visible rect. With a rect of
			// (100,200)-(300,260), a lift at (150,230) counts as a click and a lift at (150,300)
			// does not.
			boolean inBtn = viewRect.contains((int)ev.getRawX(), (int)ev.getRawY());

			if (inBtn && clickListener != null) {				
				clickListener.onClick(this);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			icon.setBackgroundResource(R.drawable.bg_btn_normal);			
		}
		
		return super.dispatchTouchEvent(ev);
	}

	private void initView(AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			return;
		}
		
		View view = inflater.inflate(R.layout.my_zodiac_button, this);		
		icon = view.findViewById(R.id.ivZign);        
		TextView txtTitle = view.findViewById(R.id.tvZign);

		// With null attrs, as from the one-argument constructor, the array holds only defaults.
		// The array must be recycled after reading, as done below.
		final TypedArray attributes =
				getContext().obtainStyledAttributes(attrs, R.styleable.MyZodiacBtn, defStyle, 0);

		// A missing title gives empty text; a missing icon leaves the layout's own drawable in
		// place.
		txtTitle.setText(attributes.getString(R.styleable.MyZodiacBtn_zignTitle));
		
		if (attributes.hasValue(R.styleable.MyZodiacBtn_zignIcon)) {
			icon.setImageDrawable(attributes.getDrawable(R.styleable.MyZodiacBtn_zignIcon));
		}
		attributes.recycle();
	}

    public void setTypeface(Typeface typeface) {
        // Looks the title view up again on every call; any failure is ignored and the typeface
        // stays unchanged.
        try {
            TextView txtTitle = findViewById(R.id.tvZign);
            txtTitle.setTypeface(typeface);
        } catch (Exception ex){

        }
    }
}
