/*
 * Builds a search row for a form: an input prefilled with the field's label, a clear button and a
 * voice search button. For fields that are not required, each edit is passed to the form
 * interface, and the two buttons switch visibility depending on whether the field's label is
 * empty. The view observes its field, and each update reapplies the field's visibility on the UI
 * thread. Voice search is wired up only when some activity on the device can handle speech
 * recognition.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldTextViewInterface;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.List;
import java.util.Observable;

public class SMSearchView extends SMBaseView {
    //Vars.
    public EditText searchEditText;
    public ImageView clearButton;
    public ImageView voiceButton;
    public SMFormInterface formInterface;

	/*
	 * Constructor
	 */
public SMSearchView(Context context, FormController formController, SMFieldTextViewInterface field, SMFormInterface formInterface){
        super(context);
        this.context = context;
        fieldView = field;
        editable = formController.editable;
        rootView = inflater.inflate(R.layout.sm_view_search, this, true);
        this.formInterface = formInterface;

    	
    	/*
    	 * Setup view vars
    	 */
        clearButton = (ImageView)rootView.findViewById(R.id.bClearSearch);
        voiceButton = (ImageView)rootView.findViewById(R.id.bVoice);
    	searchEditText = (EditText)rootView.findViewById(R.id.etInput);

		/*
		 * Set text
		 */
        searchEditText.setText(fieldView.getLabel());

        // getPlaceholder must not return null here. An empty placeholder leaves the hint from the
        // layout.
        if (!((SMFieldTextViewInterface)fieldView).getPlaceholder().isEmpty()){
            searchEditText.setHint(((SMFieldTextViewInterface)fieldView).getPlaceholder());
        }

        // Queried once, so voice search stays off for the whole life of this view when no
        // recognizer is installed.
        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        // The clear button starts visible only when a label is prefilled. Otherwise it keeps its
        // visibility from the layout.
        if(fieldView.getLabel()!=null && !fieldView.getLabel().equals("")) {
            clearButton.setVisibility(VISIBLE);
        }

        clearButton.setOnClickListener(view -> onClearClick(view));

		/*
		 * Set watcher
		 */
        searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public synchronized void afterTextChanged(Editable s) {
                // Required fields neither forward typing nor toggle the buttons here. Both buttons
                // read the field's label, not s: clear shows with a non-empty label, and voice
                // shows with an empty label and a recognizer available.
                if (!fieldView.isRequired()) {
                    formInterface.setDefaultValue(fieldView.getValue(), s.toString());
                    clearButton.setVisibility(fieldView.getLabel().equals("") ? GONE : VISIBLE);
                    voiceButton.setVisibility((fieldView.getLabel().equals("") && list.size() > 0) ? VISIBLE : GONE);
                }
			}
		});

        // Puts the cursor after the prefilled text, so typing appends to it.
        searchEditText.setSelection(searchEditText.getText().length());
        searchEditText.setFocusable(true);

        searchEditText.setOnEditorActionListener((textview, action, event) -> onEditorAction(textview, action, event));

        searchEditText.setOnFocusChangeListener((view, focus) -> onFocusChanged(view, focus));

        if(list.size()!=0) {
            if(fieldView.getLabel()==null || fieldView.getLabel().equals("")) {
                voiceButton.setVisibility(VISIBLE);
            }

            voiceButton.setOnClickListener(view -> onVoiceClick(view));
        }

        updateVisibility();
    }


	private void onClearClick(View v){
		searchEditText.setText("");
	}

    /**
     * For non-required fields the keyboard is hidden on any action. Returning true consumes DONE,
     * and false lets other actions get their default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!fieldView.isRequired()) {
            hideKeyboard();
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    private void onFocusChanged(View v, boolean focus) {
        if (!fieldView.isRequired () && !focus) {
            hideKeyboard();
        }
    }

    private void onVoiceClick(View v) {
        if (!fieldView.isRequired ()) {
            startVoiceRecognition();
        }
    }

    /*
     * Update observer method
     */
	@Override
	public void update(Observable o, final Object param){
        // Observer updates may arrive off the UI thread, so the visibility change is posted to it.
        // This needs context to be an Activity.
        super.update(o, param);
        //Only execute on UI thread
        ((Activity)context).runOnUiThread(()->updateVisibility());
    }
	
	private void updateVisibility(){
        
		if(fieldView.isVisible()){
			rootView.setVisibility(View.VISIBLE);
		}else{
			rootView.setVisibility(View.GONE);
		}   
    }

    private void startVoiceRecognition() {
        // Asks for free-form recognition in es-ES. The result goes to the hosting Activity's
        // onActivityResult under request code 1234, not to this view.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Búsqueda por voz...");
        intent.putExtra("android.speech.extra.LANGUAGE", "es-ES");
        ((Activity)context).startActivityForResult(intent, 1234);
    }

    private void hideKeyboard() {
        Utilidades.KeyboardHide(context, searchEditText.getWindowToken());
    }
}
