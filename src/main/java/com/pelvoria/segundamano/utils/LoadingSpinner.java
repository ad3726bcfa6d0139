/*
 * Wraps a ProgressDialog with a message and a flag that records whether it was last turned on or
 * off through this class. DesactivarSpinner dismisses the dialog only while it is showing.
 */
package com.pelvoria.segundamano.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingSpinner extends ProgressDialog {
    /**
     * Changed only by ActivarSpinner and DesactivarSpinner, so it can stay true after the dialog
     * is closed some other way, such as being cancelled.
     */
    private boolean _Activado;


    public LoadingSpinner(Context context, String text) {
        super(context);
        this.setMessage(text);
    }


    public void ActivarSpinner() {
        _Activado = true;
        this.show();
    }


    public void DesactivarSpinner() {
        _Activado = false;
        if (this.isShowing()) {
            // A failed dismiss is printed and swallowed, and the flag is already false by then.
            try {
                this.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Establece el texto a mostrar en el spinner.
     *
     * @param Texto_Spinner    Texto a establecer en el spinner.
     */
    public void EstablecerTetxoSpinner(String Texto_Spinner) {
        this.setMessage(Texto_Spinner);
    }


    public boolean SpinnerActivado() {
        return _Activado;
    }


}
