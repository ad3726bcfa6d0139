/*
 * Shows a date-type form field as a row with a title, value, icon, arrow, language label and
 * calendar icon. Tapping a non-required row asks the form to reset the field's value and label.
 * The constructor inflates the layout, wires listeners, binds the text, then applies styling.
 * update posts refresh to the UI thread, and refresh reads the stored fieldView again rather than
 * the observable and then restyles the row. Fields are protected, so subclasses and the package
 * can reach them.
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
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldDateViewInterface;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.views.common.holder.imageview.ResourceImageHolder;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMDateView extends SMBaseView{

	protected TextView titleView;
	protected TextView valueView;
	protected ImageView iconView;
	protected ImageView arrowView;
	protected SMFormInterface formInterface;
	protected LinearLayout container;
	protected TextView languageView;
	protected ImageView calendarIcon;
	
	public SMDateView(Context context, FormController formController, SMFieldDateViewInterface fieldView, SMFormInterface formInterface){
		super(context);
		this.context = context;
		this.fieldView = fieldView;
		this.editable = formController.searchMode;
		rootView = inflater.inflate(R.layout.sm_date_view, this, true);
		this.formInterface = formInterface;
		titleView = (TextView)rootView.findViewById(R.id.sm_title);
		valueView = (TextView)rootView.findViewById(R.id.sm_value);
		iconView = (ImageView)rootView.findViewById(R.id.cloneable_text_icon);
		arrowView = (ImageView)rootView.findViewById(R.id.cloneable_text_arrow);
		container = (LinearLayout)rootView.findViewById(R.id.sm_container);
		languageView = (TextView)rootView.findViewById(R.id.cloneable_text_language);
		calendarIcon = (ImageView)rootView.findViewById(R.id.sm_calendar);
		setListeners();
		bindValues();
		updateVisibility();
	}
	
	private void setListeners(){
		// The touch listener returns false, so taps still reach the click listener.
		container.setOnTouchListener((view, motionEvent) -> onTouchClearFocus(view, motionEvent));
		container.setOnClickListener(view -> onDateClick(view));
	}

	/**
	 * Clears focus from the window's focused view when an ACTION_DOWN lands outside its global
	 * visible rectangle. The context must be an Activity.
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

	final void onDateClick(View view) {
		if(fieldView.isRequired() == false){
			// Passes both the field's value and its label to the form; required fields ignore the
			// tap.
			formInterface.resetValue(fieldView.getValue(), fieldView.getLabel());
		}
	}
	
	private void bindValues(){
		titleView.setText(fieldView.getHint());
		valueView.setText(Html.fromHtml(fieldView.getName()));
		// Here the raw name string decides visibility, while refresh uses the HTML-rendered text.
		valueView.setVisibility(fieldView.getName().isEmpty() ? View.GONE : View.VISIBLE);
		arrowView.setVisibility(fieldView.getName().isEmpty() ? View.VISIBLE : View.GONE);
		new ResourceImageHolder(R.drawable.general_ico_eliminar).into(calendarIcon);
		// The calendar icon is loaded through ResourceImageHolder and dimmed to alpha 0.54.
		calendarIcon.setAlpha((float)0.54);
	}
	
	private void disableView(){
		iconView.setImageResource(R.drawable.general_ico_checkbox);
		// Disabled rows use a fainter checkbox (0.26) than enabled ones (0.54).
		iconView.setAlpha((float)0.26);
		titleView.setEnabled(false);
		valueView.setEnabled(false);
		container.setClickable(false);
		container.setFocusable(false);
	}
	
	private void enableView(){
		// Resets value and title colours to their selectors, undoing any blue styling left from an
		// earlier pass.
		valueView.setTextColor(getResources().getColorStateList(R.color.sm_dialpad_value));
		iconView.setImageResource(R.drawable.general_ico_checkbox);
		iconView.setAlpha((float)0.54);
		titleView.setTextColor(getResources().getColorStateList(R.color.sm_list_title_crystal_text_selector));
		titleView.setEnabled(true);
		valueView.setEnabled(true);

		if (fieldView.isClickable()) {
			showLanguageLabel();
		}

		container.setClickable(true);
		container.setFocusable(true);
	}

	private void showDateIcon(){
		// Switches to the checked icon only when the label is non-empty; otherwise the default
		// checkbox from enableView stays.
		if(!fieldView.getLabel().isEmpty()) {
			iconView.setImageResource(R.drawable.general_ico_checkbox_checked);
			iconView.setAlpha((float)1);
		}
	}

	private void showLanguageLabel(){
		try {
			JSONObject jsonObject = BConf.getInstance().getConfig().getJSONObject("language");
			// A key missing from the config's "language" object throws JSONException, which clears
			// and hides the label.
			languageView.setText(jsonObject.getString(fieldView.getKey()));
			languageView.setVisibility(View.VISIBLE);
		}catch(JSONException e){
			languageView.setText("");
			languageView.setVisibility(View.GONE);
		}

		// Overrides the checkbox icon and selector colour set by enableView with the blue icon and
		// colour.
		iconView.setImageResource(R.drawable.ico_blue_icon);
		iconView.setAlpha(1f);
		titleView.setTextColor(getResources().getColor(R.color.sm_blue));
	}
	
	private void updateVisibility(){
		iconView.setVisibility(View.GONE);

		if(fieldView.isRequired()){
			disableView();
		}else{
			// Order sets the final icon: enableView applies the default checkbox, showDateIcon may
			// switch it to checked, and for clickable fields showLanguageLabel ends with the blue
			// icon.
			enableView();
				if(fieldView.isEmpty2()){
					showDateIcon();
				}
				if(fieldView.isClickable()){
					showLanguageLabel();
				}
		}
		rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void update(Observable observable, Object data){
		super.update(observable, data);
		((Activity)context).runOnUiThread(() -> refresh());
	}

	final void refresh(){
		valueView.setText(Html.fromHtml(fieldView.getName()));
		// Value and arrow visibility are opposites, based on the rendered text.
		valueView.setVisibility(valueView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
		arrowView.setVisibility(valueView.getText().toString().isEmpty() ? View.VISIBLE : View.GONE);
		updateVisibility();
	}
}
