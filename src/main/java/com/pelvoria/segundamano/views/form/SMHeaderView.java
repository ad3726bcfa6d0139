/*
 * Shows a form section header whose text is the field's hint in lower case, using the default
 * locale. Its visibility follows the field both at construction and on every observer update, and
 * updates are posted to the UI thread.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldHeaderViewInterface;

import java.util.Observable;

public class SMHeaderView extends SMBaseView {

	public TextView titleView;
	
	public SMHeaderView(Context context, FormController controller, SMFieldHeaderViewInterface fieldView){
		super(context);
		this.context = context;
		this.fieldView = fieldView;
		editable = controller.searchMode;
		rootView = inflater.inflate(R.layout.sm_header_view, this, true);
		titleView = (TextView)rootView.findViewById(R.id.sm_header_view_title);
		// The hint is set once here; later observer updates change only visibility, not the text.
		titleView.setText(this.fieldView.getHint().toLowerCase());
		updateVisibility();
	}

	@Override
	public void update(Observable observable, Object data){
		super.update(observable, data);
		((Activity)context).runOnUiThread(() -> updateVisibility());
	}

	final void updateVisibility(){
		// The subject title header is always hidden
		if (fieldView.getValue().equals("label_titulo_subject")){
			rootView.setVisibility(View.GONE);
		}else {
			// Every other header shows or hides with the field's isVisible().
			rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
		}
	}
	
}
