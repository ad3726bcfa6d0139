package com.pelvoria.segundamano.views.form.interfaces;

import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldImageViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMultiCheckViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.views.form.SMBaseView;

import java.util.List;

/**
 * Form's Core Interface
 */
public interface SMFormInterface {
	
	/**
	 * get all fields views for screen
	 * @param fragmentTag
	 * @return list with all fields views
	 */
	public List<SMBaseView> getViews(String fragmentTag);
	

	/**
	 * Image, multi-check and plain fields each have their own add method, keyed by view interface
	 * type.
	 */
	public void addImageField(SMFieldImageViewInterface field);

	public void addMultiCheckField(SMFieldMultiCheckViewInterface field);

	public void addField(SMFieldViewInterface field);

	/**
	 * Latitude comes before longitude; both are doubles.
	 */
	public void setCoordinates(String fieldName, double latitude, double longitude);

	public void setBooleanValue(String fieldName, Boolean value);
	/**
	 * Sets the field value, overwriting it with the rawValue or either overwriting the displayValue
	 * @param fieldName
	 * @param rawValue
	 * @param overwriteDisplayValue
	 */
	public void setValueOptionally(String fieldName, String rawValue, boolean overwriteDisplayValue);

	public void setValue(String fieldName, String value);

	/**
	 * Takes the field view itself, whereas most methods here take the field name.
	 */
	public  void removeField(SMFieldViewInterface field);

	public void resetField(String fieldName);

	public void resetBooleanValue(String fieldNamem, Boolean value);

	public void resetValue(String fieldName, String value);

	/**
	 * Like removeField, this takes the field view rather than its name.
	 */
	public void hideField(SMFieldViewInterface field);

	public void clearField(String fieldName);

	public void clearValue(String fieldNam, String value);
	/**
	 * get field with field name
	 * @param componentName
	 * @return field (each field type have differente componentName)
	 */
	public SMField getField(String componentName);

	public void setDefaultValue(String fieldName, String defaultValue);


	/**
	 * Enable field
	 * @param fieldName
	 */
	public void enableField(String fieldName);
	/**
	 * Set field error
	 * @param fieldName
	 * @param value
	 */
	public void setFieldError(String fieldName, String value);

	/**
	 * Returns nothing, unlike isValid; PtaFragment calls it when its page already holds views as
	 * its view is created.
	 */
	public void validateAll();



	/**
	 * Changes Hint programatically
	 * @param fieldName
	 * @param hint
	 */
	public void setHint(String fieldName ,String hint);

	
	/**
	 * Event to validate all Fields.
	 * @return boolean if any validation fails, returns false.
	 */
	boolean isValid();


}
