/*
 * Shows one combo-type form field as a row with a title, value text, icon, arrow, progress bar and
 * clear button, and sends taps back to the form through SMFormInterface. The constructor first
 * resets the field on the form. It then inflates the layout, wires listeners, fills the text with
 * bindValues and applies enabled or disabled styling with updateVisibility. When an observed field
 * changes, update moves to the UI thread, and onObservableChanged reads the new name and position
 * and runs the styling again. Required fields are drawn disabled; non-required clickable fields
 * get a language label and blue styling.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldComboViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMComboView extends SMBaseView {

	private TextView titleView;
	private TextView valueView;
	private ImageView iconView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	private ImageView clearButton;
	/**
	 * Receives the clearField, addField and enableField calls made by this row.
	 */
	private SMFormInterface formInterface;
	private LinearLayout container;
	private TextView languageView;
	
	public SMComboView(Context context, FormController formController, SMFieldComboViewInterface fieldView, SMFormInterface formInterface){
		super(context);
		this.fieldView = fieldView;
		this.editable = formController.searchMode;
		this.formInterface = formInterface;
		// Runs before the layout is inflated, passing the field's getValue() result to the form.
		formInterface.clearField(this.fieldView.getValue());
		rootView = inflater.inflate(R.layout.sm_combo_view, this, true);
		titleView = (TextView)rootView.findViewById(R.id.sm_title);
		valueView = (TextView)rootView.findViewById(R.id.sm_value);
		iconView = (ImageView)rootView.findViewById(R.id.cloneable_text_icon);
		arrowView = (ImageView)rootView.findViewById(R.id.cloneable_text_arrow);
		progressBar = (ProgressBar)rootView.findViewById(R.id.sm_progress_bar);
		clearButton = (ImageView)rootView.findViewById(R.id.sm_clear_button);
		container = (LinearLayout)rootView.findViewById(R.id.sm_container);
		languageView = (TextView)rootView.findViewById(R.id.cloneable_text_language);
		setListeners();
		bindValues();
		updateVisibility();
	}
	
	private void setListeners(){
		container.setOnClickListener(view -> onComboClick(view));
		// The touch listener returns false, so the same tap still reaches the click listener
		// registered just above.
		container.setOnTouchListener((view, motionEvent) -> onTouchClearFocus(view, motionEvent));
		// The clear button is routed to onArrowClick.
		clearButton.setOnClickListener(view -> onArrowClick(view));
	}

	final void onComboClick(View view) {
		// Only a non-required combo whose isOpen() is true is handed to the form; a tap on a
		// required or closed combo does nothing.
		if(!fieldView.isRequired() && ((SMFieldComboViewInterface)fieldView).isOpen()){
			formInterface.addField(fieldView);
		}
	}

	/**
	 * On ACTION_DOWN, compares the raw touch point with the focused view's global visible
	 * rectangle and clears focus when the point falls outside it. For example, a focused input at
	 * (0,100)-(720,200) loses focus for a touch at (300,500) but keeps it for one at (300,150).
	 * The context must be an Activity, or the cast throws ClassCastException.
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
		// Leaves the event unconsumed so the container's click handling still runs.
		return false;
	}
	
	private void onArrowClick(View view){
		if(!fieldView.isRequired()){
			formInterface.enableField(fieldView.getValue());
		}
	}

	private void bindValues(){
		titleView.setText(Html.fromHtml(fieldView.getHint()));
		setTextValue(fieldView);
		// Value and arrow visibility are opposites: empty rendered text hides the value and shows
		// the arrow.
		valueView.setVisibility(valueView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
		arrowView.setVisibility(valueView.getText().toString().isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	private void disableView(){
		iconView.setImageResource(R.drawable.general_ico_checkbox);
		titleView.setEnabled(false);
		valueView.setEnabled(false);
		// A required row stops taking clicks and focus, so onComboClick cannot fire for it.
		container.setClickable(false);
		container.setFocusable(false);
	}
	
	private void enableView(){
		if (fieldView.isClickable()) {
			try {
				// Looks up the field key in the config's "language" object. A missing object or
				// key throws JSONException, which clears and hides the label.
				JSONObject jsonObject = BConf.getInstance().getConfig().getJSONObject("language");
				languageView.setText(jsonObject.getString(fieldView.getKey()));
				languageView.setVisibility(View.VISIBLE);
			}catch(JSONException e){
				languageView.setText("");
				languageView.setVisibility(View.GONE);
			}
			iconView.setImageResource(R.drawable.ico_blue_icon);
			iconView.setAlpha(1f);
			titleView.setTextColor(getResources().getColor(R.color.sm_blue));
		} else {
			languageView.setText("");
			languageView.setVisibility(View.GONE);
			// A non-clickable field with an empty label gets a faded checkbox at alpha 0.56. Any
			// other label gets the checked icon at full alpha and hides the progress bar.
			if(fieldView.getLabel().length() == 0) {
				iconView.setImageResource(R.drawable.general_ico_checkbox);
				iconView.setAlpha((float)0.56);
			}else{
				iconView.setImageResource(R.drawable.general_ico_checkbox_checked);
				iconView.setAlpha((float)1);
				progressBar.setVisibility(View.GONE);
			}
			titleView.setTextColor(getResources().getColorStateList(R.color.sm_list_title_crystal_text_selector));
		}
		titleView.setEnabled(true);
		valueView.setEnabled(true);
		container.setClickable(true);
		container.setFocusable(true);

	}
	
	private void updateVisibility(){
		iconView.setVisibility(View.GONE);
		if(fieldView.isRequired()){
			disableView();
		}else{
			enableView();
		}
		// Visibility of the whole row follows isVisible() whichever styling branch ran.
		rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void update(Observable observable, Object data){
		// Observer callbacks may arrive on another thread, so all view changes are posted to the
		// UI thread.
		super.update(observable, data);
		((Activity)context).runOnUiThread(() -> onObservableChanged(observable));
	}

	private void onObservableChanged(Observable observable){
		// Reads from the observable passed in, not the stored fieldView. The observable must
		// implement SMFieldComboViewInterface or the cast fails.
		setTextValue((SMFieldComboViewInterface)observable);
		// A getPosition() result of 2 shows the progress bar and 4 shows the clear button; any
		// other value hides both.
		progressBar.setVisibility(((SMFieldComboViewInterface)observable).getPosition() == 2 ? View.VISIBLE : View.GONE);
		clearButton.setVisibility(((SMFieldComboViewInterface)observable).getPosition() == 4 ? View.VISIBLE : View.GONE);
		valueView.setVisibility(valueView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
		arrowView.setVisibility(valueView.getText().toString().isEmpty() ? View.VISIBLE : View.GONE);
		updateVisibility();
	}

	private void setTextValue(SMFieldViewInterface fieldViewInterface){
		valueView.setText(Html.fromHtml(fieldViewInterface.getName()));
		// For a field whose value is "category" and whose label is empty, an empty name falls back
		// to the form_category_field_hint string. For example, label "", value "category" and name
		// "" shows that hint; a non-empty name is shown as HTML.
		if (fieldViewInterface.getLabel().isEmpty() && fieldViewInterface.getValue().equals("category")){
			valueView.setText(fieldViewInterface.getName().isEmpty() ?
					context.getResources().getString(R.string.form_category_field_hint) : Html.fromHtml(fieldViewInterface.getName()));
		}
	}
	
}
