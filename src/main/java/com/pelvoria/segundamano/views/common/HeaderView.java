/*
 * Frame layout header whose two text views are bound by ButterKnife once inflation finishes, and
 * whose title can be scaled on each axis about a fixed pivot.
 */
package com.pelvoria.segundamano.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class HeaderView extends FrameLayout{
    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.location)
    TextView subTitle;


    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Scaling needs onFinishInflate to have run, since title stays null until ButterKnife binds
     * it; pivot X of 0 keeps the title's left edge fixed while it scales.
     */
    public void setScaleXTitle(float scaleX){
        title.setScaleX(scaleX);
        title.setPivotX(0);
    }

    public void setScaleYTitle(float scaleY){
        title.setScaleY(scaleY);
        title.setPivotY(30);
    }

    protected HeaderView() {
        super(null);
    }

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
