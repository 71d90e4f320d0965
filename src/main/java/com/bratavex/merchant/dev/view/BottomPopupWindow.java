/*
 * Shows a bottom sheet of buttons described by a JSON array and reports the user's choice to a
 * JavaScript callback. The constructor builds one tappable TextView per array entry and tags it
 * with its index. It also starts a slide-in animation, and when that animation ends the backdrop
 * view is dimmed. A tap maps the tag back to that entry's "id" and passes it to the callback; a
 * dismissal, including one from the back key, calls the callback with no arguments. The callback
 * is marked permanent before each call, and a tap does not dismiss the window, so one popup can
 * call it several times.
 */
package com.bratavex.merchant.dev.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.safe.JsCallback;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomPopupWindow extends PopupWindow implements View.OnClickListener, Animation.AnimationListener {
	private TextView title;
	private View mMenuView;
	private Button btn_cancel;
	/**
	 * Kept for onClick, which reads the "id" of the tapped entry; each entry may also hold "text",
	 * "color", "background" and "label".
	 */
	private JSONArray jsonArray;
	private String text = "";
	private String color = "";
	private String background = "";
	private String id = "";
	private boolean label = false;
	private JsCallback checkCallback;
	private View animView;
	private LinearLayout layout;
	public LinearLayout getLayout() {
		return layout;
	}
	public View getAnimView() {
		return animView;
	}
	/**
	 * titleText and jsonArray must not be null, since both are dereferenced below.
	 */
	public BottomPopupWindow(Context context, String titleText, JSONArray jsonArray, final JsCallback checkCallback) {
		super(context);
		this.jsonArray = jsonArray;
		this.checkCallback = checkCallback;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_bottom, null);
		
		title = mMenuView.findViewById(R.id.popu_title);
		View titleLine = mMenuView.findViewById(R.id.popu_view);
		animView = mMenuView.findViewById(R.id.alpha_view);
		layout = mMenuView.findViewById(R.id.anim_layout);

		layout.setVisibility(View.VISIBLE);
		Animation animation= AnimationUtils.loadAnimation(context,R.anim.pop_push_bottom_in);
		layout.setAnimation(animation);
		// The listener is set before start so that onAnimationEnd runs and dims the backdrop.
		animation.setAnimationListener(this);  
		animation.start(); 
		
		if(titleText.isEmpty()){
			titleLine.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}else{
			titleLine.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(titleText);			
		}

		LinearLayout topLayout = mMenuView.findViewById(R.id.popu_topLayout);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = null;
			try {
				json = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing key is only logged, and the field keeps its default.
			text = color = background = "";
			// The reset stops a key missing from this entry from inheriting the previous entry's
			// value; label falls back to false, which gives a thin divider.
			label = false;
			try {
				text = json.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				color = json.getString("color");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				background = json.getString("background");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				label = json.getBoolean("label");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each entry gets its own row; inflating against topLayout without attaching applies
			// the row's layout params, and addView then attaches it once.
			View addLayout = LayoutInflater.from(context).inflate(R.layout.in_pop_bottom_button, topLayout, false);
			topLayout.addView(addLayout);
			LinearLayout linearLayout = addLayout.findViewById(R.id.llayout);
			TextView myTextView = new TextView(context);
			myTextView.setBackgroundResource(R.drawable.pop_button_selector);
			if(!(color).isEmpty()){
				// color must be a string Color.parseColor accepts, such as "#FF0000", or
				// parseColor throws IllegalArgumentException.
				myTextView.setTextColor(Color.parseColor("" + color));
			}
			if(!(background).isEmpty()){
				// A background color replaces the pop_button_selector drawable set above, so that
				// button loses the selector's look.
				myTextView.setBackgroundColor(Color.parseColor("" + background));
			}
			if(!(text).isEmpty()){
				myTextView.setText(text);
				// 17 is in scaled pixels, the default unit of setTextSize; an entry with no text
				// keeps the default size.
				myTextView.setTextSize(17);
			}
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(R.dimen.popu_bottom_button));
			myTextView.setLayoutParams(ll);
			myTextView.setGravity(Gravity.CENTER);
			// 按钮下标，点击时用来取对应的id
			myTextView.setTag(i);
			myTextView.setOnClickListener(this);
			linearLayout.addView(myTextView);
			// 除最后一个按钮外都加分隔线，label为true时分隔更宽
			if (i != jsonArray.length() - 1) {
				View view = new View(context);
				// A divider's height comes from the label of the entry above it; with three
				// entries, dividers follow entries 0 and 1 only.
				if (label) {
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(R.dimen.margin_normal));
					view.setLayoutParams(mParams);
				} else {
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(R.dimen.px1));
					view.setLayoutParams(mParams);
				}
				view.setBackgroundColor(Color.GRAY);
				linearLayout.addView(view);
			}
		}

		this.setContentView(mMenuView);
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);

		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup window receive the back key that the key listener below handles.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		setOutsideTouchable(false);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the view's normal handling.
				return false;
			}
		});

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal calls apply with no arguments; a failure there is only logged.
				checkCallback.setPermanent(true);
				try {
					checkCallback.apply();
				} catch (JsCallback.JsCallbackException e) {
					e.printStackTrace();
				}
			}
		});
		mMenuView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < jsonArray.length(); i++) {
			// The tag set in the constructor is the entry index; for a tap on the third button the
			// tag is 2, so only entry 2's "id" is sent. A missing "id" or a failing callback is
			// only logged.
			if ((Integer.valueOf(view.getTag().toString())) == i) {
				try {
					id = jsonArray.getJSONObject(i).getString("id");
					checkCallback.setPermanent(true);
					checkCallback.apply(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	 @Override  
     public void onAnimationStart(Animation animation) {  
		 MyLog.d("hy","onAnimationStart");
     }  
	  
	 @Override  
	 public void onAnimationEnd(Animation animation) {  
		 MyLog.d("hy","onAnimationEnd");
		 animView.setBackgroundResource(R.color.black);
		 animView.setAlpha(0.4f);		 
	 }  
	  
	 @Override  
	 public void onAnimationRepeat(Animation animation) {  
		 MyLog.d("hy","onAnimationRepeat");
	 }  

}
