/*
 * Shared base for the form's field views. Every constructor records the context and gets a
 * LayoutInflater from it, so subclasses can inflate their own layout into this LinearLayout. It
 * also registers as an Observer, with an empty update that subclasses override to redraw when
 * their field changes.
 */
package com.pelvoria.segundamano.views.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;

import java.util.Observable;
import java.util.Observer;

public class SMBaseView extends LinearLayout implements Observer {

    public final LayoutInflater inflater;
    public Context context;
    /**
     * The subclasses shown set this from the form controller's searchMode flag.
     */
    public boolean editable = false;
    public SMFieldViewInterface fieldView;
    /**
     * Root of the layout a subclass inflates; it is null until that inflation runs.
     */
    protected View rootView;

    public SMBaseView(Context context, SMFieldViewInterface mfieldView) {
        super(context);
        this.context = context;
        this.fieldView = mfieldView;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SMBaseView(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SMBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SMBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does nothing here, so a subclass's super call is harmless.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
