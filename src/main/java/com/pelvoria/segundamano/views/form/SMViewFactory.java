package com.pelvoria.segundamano.views.form;

import android.content.Context;

import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldCheckViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldComboViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldDateViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldGroupViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldHeaderViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldImageViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMapViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMultiCheckViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldRangeViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldTextViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

/*
 * Clase encargada de generar las vistas.
 * Esta clase implementa el patron Factory para generar las vistas necesarias.
 */

public class SMViewFactory {

	//Vars.
	SMFormInterface formInterface;	//Interfaz del formulario
	FormController formController;
	Context context;
	
	/*
	 * Constructor
	 */
	public SMViewFactory(Context context, FormController formController, SMFormInterface formInterface){
		this.context = context;
		this.formController = formController;
		this.formInterface = formInterface;
	}
	
	/*
	 * Create
	 */
	public SMBaseView createView(SMFieldViewInterface fieldView){
		//Vars.
		SMBaseView view = null;
		
		/*
		 * Get View
		 */
		if(fieldView != null){
			// Type codes 2 to 14 map to views. Any other code, or a null field, yields null and
			// registers no observer.
			switch (fieldView.getType()) {
			/*
			 * Input Simple
			 */
			case 2:
                // A focusable text field gets the simple input view. Otherwise it gets
                // SMInputView.
                if (fieldView.isFocusable()) {
                    view = new SMInputSimpleView(context, formController, (SMFieldTextViewInterface)fieldView, formInterface);
                } else {
                    view = new SMInputView(context, formController, (SMFieldTextViewInterface)fieldView, formInterface);
                }
				break;
			/*
			 * CheckBox
			 */
			case 3:
				view = new SMCheckView(context, formController, (SMFieldCheckViewInterface)fieldView, formInterface);
				break;
			/*
			 * Combo. Si el combo tiene lugares cercanos mostramos el combo diferente
			 */
			case 4:
				// Type 4 fields must also be SMField instances, or this cast throws.
				if(hasNearLocation((SMField) fieldView)){
					view = new SMComboNearView(context, formController, (SMFieldComboViewInterface)fieldView, formInterface);
				}else{
					view = new SMComboView(context, formController, (SMFieldComboViewInterface)fieldView, formInterface);

				}
				break;
			/*
			 * Search
			 */
			case 5:
				view = new SMSearchView(context, formController, (SMFieldTextViewInterface)fieldView, formInterface);
				break;
			/*
			 * Header
			 */
			case 6:
				view = new SMHeaderView(context, formController, (SMFieldHeaderViewInterface)fieldView);
				break;
			/*
			 * Group
			 */
			case 7:
				view = new SMGroupView(context, formController, (SMFieldGroupViewInterface)fieldView, formInterface);
				break;
			/*
			 * Memo
			 */
			case 8:
				view = new SMMemoView(context, formController, (SMFieldTextViewInterface)fieldView, formInterface);
				break;
			/*
			 * AllCombo (Multicheck)
			 */
			case 9:
				view = new SMMultiCheckView(context, formController, (SMFieldMultiCheckViewInterface)fieldView, formInterface);
				break;
			/*
			 * Range
			 */
			case 10:
				view = new SMRangeView(context, formController, (SMFieldRangeViewInterface)fieldView, formInterface);				
				break;
			/*
			 * Date
			 */
			case 11:
				view = new SMDateView(context, formController, (SMFieldDateViewInterface)fieldView, formInterface);				
				break;
			/*
			* Images
			*/
			case 12:
				view = new SMImageView(context, formController, (SMFieldImageViewInterface)fieldView, formInterface);
				break;
        /*
			 * Check conditions
			 */
			case 13:
				view = new SMCheckConditionsView(context, formController, (SMFieldCheckViewInterface)fieldView, formInterface);
				break;
            case 14:
                view = new SMMapView(context, formController, (SMFieldMapViewInterface)fieldView, formInterface);
                break;
			default:
				break;
			}
		}
		
		/*
		 * Observar
		 */
		if(view != null){
			// Registers the view as observer so that field changes reach its update method.
			fieldView.addObserver(view);
		}
		
		return view;
	}


	/**
	 *	@brief Indica si el combo tiene zonas cercanas.
	 * <p>
	 * Con la primera parte del label obtenemos la entrada del diccionario. Si tiene diccionario, si la entrada
	 * tiene la parte near y si tiene al menos una cercania devolvemos true.
     * @param field Field from form
	 */
	private boolean hasNearLocation(SMField field) {
		boolean result = false;
		JSONObject jsonObj;

		if (field.getDictionary() != null) {
			// The dictionary key is the label's text before the first comma, e.g. label "a,b"
			// looks up "a". A label without commas is used whole.
			jsonObj = field.getDictionary().optJSONObject(field.getLabel().split(",")[0]);
			// True only when the entry exists, has a "near" key, and that array holds at least one
			// element.
			if (jsonObj != null && jsonObj.has("near") && jsonObj.getJSONArray("near").length() > 0) {
				result = true;
			}
		}

		return result;
	}
	
}
