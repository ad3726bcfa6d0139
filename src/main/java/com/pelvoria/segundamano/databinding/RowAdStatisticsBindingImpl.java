/*
 * Binds one ad statistics row. It finds the row's views once through mapBindings, writes values
 * from a MyAdVM into them, and sends their clicks to a MyAdListener. Setters record what changed
 * as bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under a lock, then writes only the views those bits cover. The view model's fields are read
 * directly while binding, so later changes to them appear only after setViewModel or invalidateAll
 * runs again. The click handlers read mListener when the click happens, not when views are bound.
 */
package com.pelvoria.segundamano.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so that the five per-view click callbacks all arrive in
 * onViewClicked, each with its own source id.
 */
public class RowAdStatisticsBindingImpl extends RowAdStatisticsBinding implements OnClickListener.Listener {

    /**
     * Null because this layout has no included layouts to map.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 15 to 24 hold views found only by
        // their id. mapBindings fills slots 0 to 14 from the layout's tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.adListImage, 15);
        sViewsWithIds.put(R.id.adSiteLogo, 16);
        sViewsWithIds.put(R.id.refused_image, 17);
        sViewsWithIds.put(R.id.refused_ups, 18);
        sViewsWithIds.put(R.id.pending_image, 19);
        sViewsWithIds.put(R.id.pending_text, 20);
        sViewsWithIds.put(R.id.imageView2, 21);
        sViewsWithIds.put(R.id.expiration_title, 22);
        sViewsWithIds.put(R.id.statistics_visits_title, 23);
        sViewsWithIds.put(R.id.statistics_messages_title, 24);
    }
    // views
    private final androidx.cardview.widget.CardView adCard;

    public RowAdStatisticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 is the size of the bindings array, one slot for each index from 0 to 24 used in the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private RowAdStatisticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which agrees with
        // onFieldChange never reporting a change. The slot order passed here must match the parent
        // constructor's parameter order. A swapped index binds the wrong view or fails the cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[5]
            );
        // Each view located through its layout tag has that tag cleared once the view is stored.
        this.tabTipsVisitor.setTag(null);
        this.tabTipsVisitorCount.setTag(null);
        this.tabTipsVisitorTitle.setTag(null);
        this.tipsVisitorLabelList.setTag(null);
        // The card, the two groups and the expiration text are held in this class's own fields
        // rather than the parent's.
        this.adCard = (androidx.cardview.widget.CardView) bindings[0];
        this.adCard.setTag(null);
        this.visitsGroup = (androidx.constraintlayout.widget.Group) bindings[1];
        this.visitsGroup.setTag(null);
        this.statusGroup = (androidx.constraintlayout.widget.Group) bindings[3];
        this.statusGroup.setTag(null);
        this.expirationText = (android.widget.TextView) bindings[4];
        this.expirationText.setTag(null);
        this.visitorListTextTwo.setTag(null);
        this.tipsVisitorAmountListPercentage.setTag(null);
        this.tipsVisitorList.setTag(null);
        this.visitorList.setTag(null);
        this.visitorListTextOne.setTag(null);
        this.visitorListTextFour.setTag(null);
        this.tipsVisitorAmountList.setTag(null);
        // Links this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        // Marks everything dirty, so the first binding pass writes every view model value and also
        // attaches the click listeners.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 rather than adding to them. The constructor calls this, so the
     * initial -1 in mDirtyFlags never reaches executeBindings. Because executeBindings tests the
     * 0x6 mask for view model output, 0x4 alone refreshes every view model value and also attaches
     * the click listeners.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while a setter or invalidateAll has left bits that executeBindings has not yet
        // consumed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 3 and 1 are the same ids that setListener and setViewModel pass to
        // notifyPropertyChanged. Any other id returns false, telling the caller this layout has no
        // such variable.
        if (3 == variableId) {
            setListener((com.pelvoria.segundamano.myads.views.listener.MyAdListener) variable);
        } else if (1 == variableId) {
            setViewModel((com.pelvoria.segundamano.myads.views.MyAdVM) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing inside the view model triggers a rebind
        // on its own.
        return false;
    }

    @Override
    public void setListener(com.pelvoria.segundamano.myads.views.listener.MyAdListener Listener) {
        // Bit 0x1 marks the listener as changed, but executeBindings never tests that bit by
        // itself. Clicks read mListener directly, so the rebind this requests writes nothing new
        // to the views.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.pelvoria.segundamano.myads.views.MyAdVM ViewModel) {
        // Bit 0x2 drives every view model output through the 0x6 mask in executeBindings. A null
        // view model is accepted, and the default values are bound.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A setter that runs while views are being
        // written therefore sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelFifthText = null;
        java.lang.String viewModelPrice = null;
        java.lang.String viewModelExpirationDate = null;
        boolean viewModelIsFirstButtonEnabled = false;
        boolean viewModelIsVisible = false;
        java.lang.String viewModelModel = null;
        boolean viewModelIsMessagesNeeded = false;
        java.lang.String viewModelFourthText = null;
        boolean viewModelIsVisitsNeeded = false;
        boolean viewModelHasSoldElsewhere = false;
        java.lang.String viewModelSixthText = null;
        java.lang.String viewModelThirdText = null;
        android.text.Spanned androidTextHtmlFromHtmlViewModelThirdText = null;
        boolean isViewModelPriceNull = false;
        boolean isEmptyViewModelExpirationDate = false;
        int viewModelIsVisibleViewVISIBLEViewGONE = 0;
        int viewModelIsVisitsNeededViewVISIBLEViewGONE = 0;
        int viewModelHasSoldElsewhereViewVISIBLEViewGONE = 0;
        int viewModelHasSoldElsewhereViewGONEViewVISIBLE = 0;
        int viewModelHasSoldElsewhereFirstTextColor = 0;
        int isEmptyViewModelExpirationDateViewGONEViewVISIBLE = 0;
        com.pelvoria.segundamano.myads.views.MyAdVM viewModel = mViewModel;

        // 0x6 means a new view model (0x2) or a full invalidation (0x4). Worked case with a null
        // view model: every local keeps its default. The null price becomes the without_price
        // string, and the empty expiration date hides expirationText. isVisible false hides
        // statusGroup. hasSoldElsewhere false hides tipsVisitorList, shows visitorList and gives
        // the label the text colour.
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null view model these reads are skipped, and the defaults declared above are
            // what gets bound.
            if (viewModel != null) {
                    // read viewModel.fifthText
                    viewModelFifthText = viewModel.fifthText;
                    // read viewModel.price
                    viewModelPrice = viewModel.price;
                    // read viewModel.expirationDate
                    viewModelExpirationDate = viewModel.expirationDate;
                    // read viewModel.isFirstButtonEnabled
                    viewModelIsFirstButtonEnabled = viewModel.isFirstButtonEnabled;
                    // read viewModel.isVisible
                    viewModelIsVisible = viewModel.isVisible;
                    // read viewModel.model
                    viewModelModel = viewModel.model;
                    // read viewModel.isMessagesNeeded
                    viewModelIsMessagesNeeded = viewModel.isMessagesNeeded;
                    // read viewModel.fourthText
                    viewModelFourthText = viewModel.fourthText;
                    // read viewModel.isVisitsNeeded
                    viewModelIsVisitsNeeded = viewModel.isVisitsNeeded;
                    // read viewModel.hasSoldElsewhere
                    viewModelHasSoldElsewhere = viewModel.hasSoldElsewhere;
                    // read viewModel.sixthText
                    viewModelSixthText = viewModel.sixthText;
                    // read viewModel.thirdText
                    viewModelThirdText = viewModel.thirdText;
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelIsVisible) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelIsVisitsNeeded) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelHasSoldElsewhere) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                }
            }

                // read viewModel.price == null
                isViewModelPriceNull = (viewModelPrice) == (null);
                // read TextUtils.isEmpty(viewModel.expirationDate)
                isEmptyViewModelExpirationDate = android.text.TextUtils.isEmpty(viewModelExpirationDate);
                // read viewModel.isVisible ? View.VISIBLE : View.GONE
                viewModelIsVisibleViewVISIBLEViewGONE = ((viewModelIsVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.isVisitsNeeded ? View.VISIBLE : View.GONE
                viewModelIsVisitsNeededViewVISIBLEViewGONE = ((viewModelIsVisitsNeeded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.hasSoldElsewhere ? View.VISIBLE : View.GONE
                viewModelHasSoldElsewhereViewVISIBLEViewGONE = ((viewModelHasSoldElsewhere) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.hasSoldElsewhere ? View.GONE : View.VISIBLE
                viewModelHasSoldElsewhereViewGONEViewVISIBLE = ((viewModelHasSoldElsewhere) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.hasSoldElsewhere ? @color/razzmatazz : @color/text
                viewModelHasSoldElsewhereFirstTextColor = ((viewModelHasSoldElsewhere) ? (getColorFromResource(this.tipsVisitorLabelList, R.color.razzmatazz)) : (getColorFromResource(this.tipsVisitorLabelList, R.color.text)));
                // read android.text.Html.fromHtml(viewModel.thirdText)
                androidTextHtmlFromHtmlViewModelThirdText = android.text.Html.fromHtml(viewModelThirdText);
            if((dirtyFlags & 0x6L) != 0) {
                if(isViewModelPriceNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(isEmptyViewModelExpirationDate) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read TextUtils.isEmpty(viewModel.expirationDate) ? View.GONE : View.VISIBLE
                isEmptyViewModelExpirationDateViewGONEViewVISIBLE = ((isEmptyViewModelExpirationDate) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Only a null price is replaced with the without_price string. An empty but non-null price
        // is shown as it is.
        if ((dirtyFlags & 0x6L) != 0) {
                if(isViewModelPriceNull) {
                        // read @string/without_price
                        viewModelPrice = this.visitorListTextTwo.getResources().getString(R.string.without_price);
                }
        }
        // The messages flag enables three views at once: the count, the title and tipsVisitorList.
        // The first-button flag controls tabTipsVisitor alone.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tabTipsVisitor.setEnabled(viewModelIsFirstButtonEnabled);
            this.tabTipsVisitorCount.setEnabled(viewModelIsMessagesNeeded);
            this.tabTipsVisitorTitle.setEnabled(viewModelIsMessagesNeeded);
            // The label turns razzmatazz when the ad has sold elsewhere and uses the regular text
            // colour otherwise. Both colours are resolved through this label's resources.
            this.tipsVisitorLabelList.setTextColor(viewModelHasSoldElsewhereFirstTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipsVisitorLabelList, viewModelModel);
            this.visitsGroup.setVisibility(viewModelIsVisitsNeededViewVISIBLEViewGONE);
            this.statusGroup.setVisibility(viewModelIsVisibleViewVISIBLEViewGONE);
            this.expirationText.setVisibility(isEmptyViewModelExpirationDateViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expirationText, viewModelExpirationDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.visitorListTextTwo, viewModelPrice);
            // thirdText is parsed as HTML, so markup in it is shown as styled text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipsVisitorAmountListPercentage, androidTextHtmlFromHtmlViewModelThirdText);
            this.tipsVisitorList.setEnabled(viewModelIsMessagesNeeded);
            // tipsVisitorList and visitorList take opposite visibilities from hasSoldElsewhere, so
            // exactly one of the two is shown.
            this.tipsVisitorList.setVisibility(viewModelHasSoldElsewhereViewVISIBLEViewGONE);
            this.visitorList.setVisibility(viewModelHasSoldElsewhereViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.visitorListTextOne, viewModelFourthText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.visitorListTextFour, viewModelFifthText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipsVisitorAmountList, viewModelSixthText);
        }
        // Click listeners are attached only when the 0x4 bit is set, which happens through
        // invalidateAll. Later setViewModel calls leave the listeners attached as they are.
        if ((dirtyFlags & 0x4L) != 0) {
            this.tabTipsVisitor.setOnClickListener(mCallback5);
            this.tabTipsVisitorCount.setOnClickListener(mCallback4);
            this.tabTipsVisitorTitle.setOnClickListener(mCallback3);
            this.adCard.setOnClickListener(mCallback1);
            this.tipsVisitorList.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {


        // Source ids match the callbacks built in the constructor: 1 is the card (onOpen), 2 is
        // tipsVisitorList (onClickVibbo), 3 is tabTipsVisitorTitle (onMenu), 4 is
        // tabTipsVisitorCount (onSelect) and 5 is tabTipsVisitor (onRenew). The listener is read
        // at click time, so a click before setListener, or after the listener is set to null, does
        // nothing.
        switch(sourceId) {
            case 1: {
                // listener
                com.pelvoria.segundamano.myads.views.listener.MyAdListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onOpen();
                }
                break;
            }
            case 2: {
                // listener
                com.pelvoria.segundamano.myads.views.listener.MyAdListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onClickVibbo();
                }
                break;
            }
            case 3: {
                // listener
                com.pelvoria.segundamano.myads.views.listener.MyAdListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onMenu();
                }
                break;
            }
            case 4: {
                // listener
                com.pelvoria.segundamano.myads.views.listener.MyAdListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onSelect();
                }
                break;
            }
            case 5: {
                // listener
                com.pelvoria.segundamano.myads.views.listener.MyAdListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onRenew();
                }
                break;
            }
        }
    }
    /**
     * One reusable click callback for each clickable view, all created in the constructor.
     */
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Views held only by this class, taken from slots 1, 3 and 4 of the bindings array in the
     * constructor.
     */
    private final androidx.constraintlayout.widget.Group visitsGroup;
    private final androidx.constraintlayout.widget.Group statusGroup;
    private final android.widget.TextView expirationText;
    // dirty flag
    private  long mDirtyFlags = -1L;
}
