/*
 * A check-box field whose use-case switch can also replace its label, type name and tip from the
 * case entry, and which notifies observers after such a switch.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldCheckViewInterface;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldCheck extends SMField implements SMFieldCheckViewInterface
{
  public SMFieldCheck(FormControllerFieldsInterface controller, JSONObject dictionaries, String key, JSONObject parameters) {
    super(controller, dictionaries, key, parameters);
  }

  @Override
  public void setValue2(String useCase)
  {
	  if ((useCase != null) && (!useCase.equals(""))) {
      JSONObject cases = definition.m("cases");
      if (cases != null) {
        JSONObject cases2 = cases.m(useCase);
        // Cases with "remoteData" are skipped entirely here, as are unknown or already-active
        // cases, so nothing changes and no notification fires.
        if ((cases2 != null) && (!useCase.equals(this.currentCase)) && (((JSONObject)cases2).m("remoteData") == null))
        {
        	this.currentCase = useCase;
        	this.value = ((JSONObject)cases2).n("value");
            // Label, type name and tip are replaced only when the case entry has those keys;
            // otherwise the earlier values remain.
            if (((JSONObject)cases2).g("label"))
            {
              this.label = ((JSONObject)cases2).n("label");
            }
            if (((JSONObject)cases2).g("type"))
            {
              this.typeName = ((JSONObject)cases2).n("type");
            }
            if (((JSONObject)cases2).g("tip"))
            {
              this.tip = ((JSONObject)cases2).n("tip");
            }
            setChanged();
            notifyObservers();
        }
      }
    }
  }

  @Override
  public void hide() {
    // Clears the value without notifying observers.
    this.value = "";
  }
}
