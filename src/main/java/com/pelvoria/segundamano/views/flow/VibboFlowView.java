/*
 * Flow item view: a linear layout that inflates row_flow_item into itself when built and shows its
 * text in the flowItem text view.
 */
package com.pelvoria.segundamano.views.flow;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;

public class VibboFlowView extends LinearLayout {

    private TextView label;

    public VibboFlowView(Context context) {
        super(context);
        initViews();
    }

    public void initViews(){
        inflate(getContext(), R.layout.row_flow_item, this);

        label = (TextView) findViewById(R.id.flowItem);
    }

    /**
     * Relies on initViews, which the constructor runs, having found label.
     */
    public void setText(String text){
        label.setText(text);
    }
}
