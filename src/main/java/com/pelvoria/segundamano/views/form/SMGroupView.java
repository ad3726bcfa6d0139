/*
 * Shows a group-type field with the combo layout and asks the form to remove the field when a
 * non-required row is tapped. The constructor registers the view as an observer of its field, so
 * field changes reach update, which is posted to the UI thread. updateVisibility picks the icon by
 * priority: clickable gives blue, highlighted gives checked, and otherwise the default. It then
 * shows the expand arrow only when there is no value text and the field is not highlighted.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldGroupViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMGroupView extends SMBaseView{
	
	public TextView titleView;
	public TextView valueView;
	public ImageView iconView;
	public ImageView expandIcon;
	public SMFormInterface formInterface;
	public LinearLayout container;
	
	public SMGroupView(Context context, FormController formController, SMFieldGroupViewInterface fieldView, SMFormInterface formInterface){
		super(context);
		this.context = context;
		this.fieldView = fieldView;
		this.editable = formController.searchMode;
		// Without this registration, update would never be called for this field.
		this.fieldView.addObserver(this);
		this.formInterface = formInterface;
		// Uses the combo layout, so the same view ids are looked up.
		rootView = inflater.inflate(R.layout.sm_combo_view, this, true);
		titleView = (TextView)rootView.findViewById(R.id.sm_title);
		valueView = (TextView)rootView.findViewById(R.id.sm_value);
		iconView = (ImageView)rootView.findViewById(R.id.cloneable_text_icon);
		expandIcon = (ImageView)rootView.findViewById(R.id.cloneable_text_arrow);
		container = (LinearLayout)rootView.findViewById(R.id.sm_container);
		setListeners();
		bindValues();
		updateVisibility();
	}
	
	private void setListeners(){
		container.setOnTouchListener((view, motionEvent) -> onTouchClearFocus(view, motionEvent));
		container.setOnClickListener(view -> onGroupClick(view));
	}

	/**
	 * Clears focus from the focused window view when an ACTION_DOWN lands outside its visible
	 * rectangle. It returns false so the click still fires.
	 */
	final boolean onTouchClearFocus(View view, MotionEvent motionEvent) {
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			View currentFocus = ((Activity)context).getWindow().getCurrentFocus();
			if(currentFocus != null && currentFocus.isFocused()){
				Rect rect = new Rect();
				currentFocus.getGlobalVisibleRect(rect);
				int x = (int) motionEvent.getRawX(), y = (int) motionEvent.getRawY();
				if (!rect.contains(x, y)){
					currentFocus.clearFocus();
				}
			}
		}
		return false;
	}

	private void onGroupClick(View view){
		if(!fieldView.isRequired()){
			// Required groups ignore taps.
			formInterface.removeField(fieldView);
		}
	}
	
	private void bindValues(){
		titleView.setText(fieldView.getHint());
		valueView.setText(Html.fromHtml(fieldView.getName()));
		valueView.setVisibility(fieldView.getName().isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void updateVisibility(){
		iconView.setVisibility(View.GONE);
		// Styling runs only for visible fields; invisible ones skip it but still rebind and hide
		// below.
		if(fieldView.isVisible()){
			if(fieldView.isRequired()){
				disableView();
			}else{
				if (fieldView.isClickable()) {
					showLocalizedIcon();
				}else if(fieldView.isHighlighted()){
					showSelectedIcon();
				}else{
					showDefaultIcon();
				}
				// Runs after the icon choice and reads valueView's visibility as set by the last
				// bindValues. The constructor therefore binds before calling updateVisibility.
				enableView();
			}
		}
		// Rebinding after styling refreshes the text and value visibility that the next enableView
		// call will read.
		bindValues();
		rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
	}
	
	private void disableView(){
		iconView.setImageResource(R.drawable.general_ico_checkbox);
		iconView.setAlpha((float)0.26);
		titleView.setEnabled(false);
		valueView.setEnabled(false);
		container.setClickable(false);
		container.setFocusable(false);
	}
	
	private void enableView(){
		// For example, an empty name (value GONE) on a non-highlighted field shows the arrow,
		// while a highlighted field or any value text hides it.
		if(valueView.getVisibility() == View.GONE && !fieldView.isHighlighted()){
			expandIcon.setVisibility(View.VISIBLE);
		}else{
			expandIcon.setVisibility(View.GONE);
		}
		titleView.setEnabled(true);
		valueView.setEnabled(true);
		container.setClickable(true);
		container.setFocusable(true);
	}

	private void showSelectedIcon(){
		// Only a highlighted, non-clickable field gets the checked icon at full alpha.
		if(fieldView.isHighlighted() && !fieldView.isClickable()){
			iconView.setImageResource(R.drawable.general_ico_checkbox_checked);
			iconView.setAlpha((float)1);
		}
	}

	private void showLocalizedIcon(){
		iconView.setImageResource(R.drawable.ico_blue_icon);
		iconView.setAlpha(1f);
		titleView.setTextColor(getResources().getColor(R.color.sm_blue));
	}

	private void showDefaultIcon(){
		iconView.setImageResource(R.drawable.general_ico_checkbox);
		iconView.setAlpha((float)0.54);
	}

	@Override
	public void update(Observable observable, Object data){
		super.update(observable, data);
		((Activity)context).runOnUiThread(() -> onObservableChanged(observable));
	}

	private void onObservableChanged(Observable observable){
		// Each view is touched only if it was found in the layout.
		if(titleView!=null){
			titleView.setText(((SMFieldViewInterface)observable).getHint());
		}
		if(valueView!=null){
			valueView.setText(Html.fromHtml(((SMFieldViewInterface)observable).getName()));
			valueView.setVisibility(valueView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
		}
		if(expandIcon!=null){
			updateVisibility();
		}
	}
}
