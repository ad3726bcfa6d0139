/*
 * A date field whose text is shown exactly as stored, so setting a value also sets the display
 * text.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldDateControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldDateViewInterface;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldDate extends SMField
        implements SMFieldDateControllerInterface, SMFieldDateViewInterface {

    public SMFieldDate(FormControllerFieldsInterface controller, JSONObject dictionaries, String key, JSONObject parameters) {
        super(controller, dictionaries, key, parameters);
    }

    @Override
    public void setValue3(String value) {
        this.value = value;
        this.displayText = value;
        this.selected = false;
        setChanged();
        notifyObservers();
    }

}
