/*
 * Models a field that groups other fields, listed by name in containedItems and looked up through
 * the controller. The group observes each child it can find at construction, so a child change
 * runs update. update may copy the child's name into the display text, recomputes selected from
 * the children and re-notifies the group's own observers. Value changes come from "cases" in the
 * definition; each switch resets the value from the default or the datalist and applies the
 * dictionary name and ignore flag.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldGroupControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldGroupViewInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

public class SMFieldGroup extends SMField implements SMFieldGroupControllerInterface, SMFieldGroupViewInterface, Observer
{
    String lastValue = "";

    public SMFieldGroup(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
        super(controller, jsonConfig, fieldName, json);
		parseType(json);
		// Children must already be registered with the controller at this point; any child that
		// getField cannot find yet gets no observer and never triggers update.
		observeChildren();
	}

	private void observeChildren() {
		// Observar los fields que contiene
		if (getChildren() != null) {
			for (int position = 0; position < getChildren().a(); position++) {
				if (controller.getField(getChildren().e(position)) != null)
					controller.getField(getChildren().e(position)).addObserver(this);
			}
		}
	}

	protected void parseType(JSONObject json) {
		openInNewScreen = json.j("openInNewScreen");
		goesTo = json.n("goesTo");
		withoutResultsMessage = json.n("withoutResultsMessage");
	}

	@Override
	public void setValue2(String value) {
		JSONObject cases = getDefinition().m("cases");
		if (cases != null) {
			JSONObject dataCases = cases.m(value);
			// A case is applied only once per distinct value: repeating the current case, or
			// passing a value that is missing from cases, leaves all state untouched.
			if (dataCases != null && value != null && !value.equals(currentCase)) {
				currentCase = value;
				this.value = dataCases.n("value");
				if (dataCases.g("label")) label = dataCases.n("label");
				if (dataCases.g("type")) setTypeName(dataCases.n("type"));
				if (dataCases.g("default")) defaultValue = dataCases.n("default");
				// hide() runs after the case fields are copied, so the default just read from this
				// case is the one it can apply.
				hide();
			}
		}
	}

	@Override
	public boolean isHighlighted() {

		// Returns false as soon as any child is clickable. It also returns false for an empty,
		// non-ignored, optional child that has no label, or for such a child that is a selectable
		// combo at position 0 or 4. It returns true only if at least one such child has a label
		// and no false case occurred. Required, ignored and non-empty children are skipped.
		boolean opcionElegida = false;
		if (getChildren() != null) {
			for (int position = 0; position < getChildren().a(); position++) {
				SMField item = controller.getField(getChildren().e(position));

				if (item != null && item.isClickable()) {
					return false; // hay un campo con clicable
				} else if (item != null && item.isEmpty2() && !item.isIgnored() && !item.isRequired()) {

					if (item instanceof SMFieldCombo) {
						SMFieldCombo combo = (SMFieldCombo) item;
						if (combo.isSelectable() && (combo.getPosition() == 0 || combo.getPosition() == 4)) // hay un comobo vacio o vacio con limpiar solo si es selecionable
							return false;
						else if (combo.getLabel().equals("")) // hay un combo sin label
							return false;
						else
							opcionElegida = true;
						
					} else {
						
						if (item.getLabel().length() == 0) // hay un campo vacio
							return false;
						else
							opcionElegida = true;
						
					}
					
				}
			}
		}
		
		return opcionElegida; // hay al menos una opcion elegida

	}
	
	/**
	 * True if any child found through the controller is both clickable and required by
	 * isRequired2; update uses the result to set selected.
	 */
	public boolean anyChildRequired() {
		if (getChildren() != null) {
			for (int position = 0; position < getChildren().a(); position++) {
				SMField item = controller.getField(getChildren().e(position));

				if (item != null)
					if (item.isClickable() && item.isRequired2())
						return true;
			}
		}

		return false;
	}

	private void applyNameConfig() {
		if (getDictionary() != null) {
			// The current label is the dictionary key; a matching entry supplies both the shown
			// name and the ignore flag.
			JSONObject jsonNameKey = getDictionary().m(getLabel());
			if (jsonNameKey != null) {
				setDisplayText(jsonNameKey.n("name"));
				this.ignored = jsonNameKey.j("ignore");
			}
			// A definition-level ignore is applied last, so it can force ignored to true but never
			// turns it back to false.
			if (definition.j("ignore"))
				ignored = true;
		}
	}

	@Override
	public void hide() {
		if (useDefault) {
			value = defaultValue;
			applyNameConfig();
		} else {
			// Without a default, datalist.b(0) becomes the value.
			value = datalist.b(0);
			applyNameConfig();
		}
	}

	public JSONArray getChildren() {
		return containedItems;
	}
	
	
	@Override
	protected void loadDictionary(String value) {
		if (dictionaries != null) {
			JSONObject dictionaries2 = dictionaries.m(fieldName);
			if (dictionaries2 != null) {
				// Prefers the per-value dictionary "dic_<value>" under this field's name, e.g.
				// "dic_3" for value "3", and falls back to "dic". dictionaryKey is kept in step
				// with whichever dictionary was found.
				dictionary = dictionaries2.m(String.format("dic_%s", value));
				dictionaryKey = String.format("dic_%s", value);
				
				if (dictionary == null) {
					dictionary = dictionaries2.m("dic");
					dictionaryKey = "dic";
				}
			}
		}
	}

	/**
	 * Walks labelsWhenFilled in order. When it reaches cajonValue it records that value in
	 * lastValue and shows cajonName. If the previously recorded value appears earlier in the list,
	 * it returns without changing the text, so the value already shown keeps priority over any
	 * value listed after it.
	 */
	private void selectMatchingOption(String cajonName, String cajonValue) {
		for (int count = 0; count < labelsWhenFilled.a(); count++) {
			if (cajonValue.equals((String) labelsWhenFilled.e(count))) {
				lastValue = cajonValue;
				setDisplayText(cajonName);
				break;
			} else {
				if (lastValue.equals((String) (labelsWhenFilled.e(count)))) {
					return;
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only named, visible SMField children can change the display text; every other
		// notification still recomputes selected and propagates.
		if ((observable instanceof SMField) && (labelsWhenFilled != null) && (!((SMField)observable).getName().equals("")) && (((SMField)observable).isVisible())) {
			selectMatchingOption (((SMField)observable).getName(), ((SMField)observable).getValue());
		}
		
		if (anyChildRequired())
			selected = true;
		else
			selected = false;
			
		// java.util.Observable delivers nothing from notifyObservers unless setChanged was called
		// first.
		setChanged();
		notifyObservers();
	}
}
