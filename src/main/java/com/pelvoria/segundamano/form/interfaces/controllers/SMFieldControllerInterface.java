package com.pelvoria.segundamano.form.interfaces.controllers;

import com.pelvoria.segundamano.json.JSONObject;

/**
 * Common contract for field controllers; every per-type controller interface extends it and adds
 * no methods of its own.
 */
public interface SMFieldControllerInterface {
	
	
	/**
	 * Field visibility
	 */
	public void setVisible(boolean visible);
	
	/**
	 * Is field editable by the user or not
	 */
	public void setEditable(boolean editable); 
	
	/**
	 * Is currently empty?
	 */
	public boolean isEmpty2();
	
	/**
	 * Validate the field
	 */
	public void setValid(boolean valid);
	
	public boolean isValid();
	
	/**
	 * Mark the field as highlighted or remove that mark
	 */
	public void setHighlighted(boolean highlighted);
	
	/**
	 * Set the field value
	 */
	public void setValue2(String value);
	
	/**
	 * Change the hint label for the edit text 
	 */
	public void setHint(String hint);
	
	/**
	 * This is a "virtual" field
	 * or a real one that is sent
	 * to persistence
	 */
	public boolean isPersisted();
	
	/**
	 * Generate a valid JSONObject with the field
	 */
	public JSONObject toJson();
	
	/**
	 * Is the user allowed to "select" 
	 * that field?
	 */
	public boolean isSelectable();
	
}
