/*
 * Abstract data-binding class for the row_ad_statistics layout. It exposes typed view references
 * as public final fields, plus two bindable variables, a listener and a view model, for a concrete
 * subclass to bind. The static inflate methods inflate the layout through
 * ViewDataBinding.inflateInternal and cast the result to this type, so the runtime's binding class
 * for that layout does the wiring. Callers inflate first, then set the listener and view model.
 */
package com.pelvoria.segundamano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.myads.views.MyAdVM;
import com.pelvoria.segundamano.myads.views.listener.MyAdListener;

public abstract class RowAdStatisticsBinding extends ViewDataBinding {

    /**
     * Protected so the concrete binding can read the current listener and model when it binds.
     */
    protected MyAdListener mListener;
    protected MyAdVM mViewModel;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final Button tabTipsVisitor;
    public final Button tabTipsVisitorCount;
    public final Button tabTipsVisitorTitle;
    public final TextView tipsVisitorAmountList;
    public final TextView tipsVisitorAmountListPercentage;
    public final TextView tipsVisitorLabelList;
    public final Button tipsVisitorList;
    /**
     * A ConstraintLayout Group, so changing its visibility applies to every view it references.
     */
    public final Group visitorList;
    public final TextView visitorListTextFour;
    public final TextView visitorListTextOne;
    public final TextView visitorListTextTwo;

    /**
     * Views are given by position from the inflated layout. Many neighbouring parameters share a
     * type (ImageView, Button, TextView), so a change in order still compiles but binds the wrong
     * view to a field. Callers must pass all views in the declared order, including those with no
     * field here.
     */
    protected RowAdStatisticsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView firstImage, ImageView secondImage, Button tabTipsVisitor, Button tabTipsVisitorCount, Button tabTipsVisitorTitle, TextView tipsVisitorAmountList, TextView tipsVisitorListLabel, ImageView tipsVisitorCalendarIcon, ImageView tipsVisitorCalendarIconCount, TextView tipsVisitorCalendarListCount, TextView tipsVisitorAmountListPercentage, ImageView tipsVisitorListIcon, TextView tipsVisitorLabelList, TextView tipsVisitorListLabelCount, Button tipsVisitorList, Group visitorList, TextView visitorListTextFour, TextView visitorListTextFive, TextView visitorListTextOne, TextView visitorListTextThree, TextView visitorListTextTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.tabTipsVisitor = tabTipsVisitor;
        this.tabTipsVisitorCount = tabTipsVisitorCount;
        this.tabTipsVisitorTitle = tabTipsVisitorTitle;
        this.tipsVisitorAmountList = tipsVisitorAmountList;
        this.tipsVisitorAmountListPercentage = tipsVisitorAmountListPercentage;
        this.tipsVisitorLabelList = tipsVisitorLabelList;
        this.tipsVisitorList = tipsVisitorList;
        this.visitorList = visitorList;
        this.visitorListTextFour = visitorListTextFour;
        this.visitorListTextOne = visitorListTextOne;
        this.visitorListTextTwo = visitorListTextTwo;
    }

    /**
     * Implementations keep the listener for the row's click handling and schedule a rebind.
     */
    public abstract void setListener(MyAdListener listener);

    /**
     * Implementations keep the ad view model and schedule a rebind that applies its values to the
     * views.
     */
    public abstract void setViewModel(MyAdVM viewModel);

    /**
     * Uses the default binding component registered with DataBindingUtil.
     */
    public static RowAdStatisticsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowAdStatisticsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds because the runtime maps this layout id to a subclass of this type; the
        // component is handed to it for custom adapters.
        return (RowAdStatisticsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_ad_statistics, root, attachToRoot, component);
    }
}
