/*
 * Frame layout that inflates its own layout and, given a location view model, appends one text
 * line per named location level: the municipality in a subhead style, then zone, area and region
 * in a body style. Every constructor funnels into initView, which inflates the layout and binds
 * dynamicData, the group the lines are added to. Lines only accumulate, so clearDynamicData has to
 * be called before binding another location, or the new lines are stacked after the old ones.
 */
package com.pelvoria.segundamano.views.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.view.TextAppearanceCompat;
import com.oblera.domain.search.viewmodel.IdNameViewModel;
import com.oblera.domain.search.viewmodel.LocationParametersViewModel;

public class MapLocationContainer extends FrameLayout{

    @Bind(R.id.dynamicMapDataLayout)
    ViewGroup dynamicData;

    public MapLocationContainer(Context context) {
        this(context, null);
    }

    public MapLocationContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapLocationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {

        isInEditMode();
        // Inflating with this view as root attaches the layout's children directly to the
        // container, which lets ButterKnife find dynamicMapDataLayout among them.
        inflate(context, R.layout.map_location_container, this);

        ButterKnife.bind(this);
    }

    public void clearDynamicData(){
        dynamicData.removeAllViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapLocationContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void bindLocation(LocationParametersViewModel locationParametersViewModel){
        // A null model adds nothing; the order of these calls sets the order in which the lines
        // are appended.
        if (locationParametersViewModel!=null){
            addLocationField(locationParametersViewModel.getMunicipality(), R.style.text_subhead1);
            addLocationField(locationParametersViewModel.getZone(), R.style.text_body_1_1);
            addLocationField(locationParametersViewModel.getArea(), R.style.text_body_1_1);
            addLocationField(locationParametersViewModel.getRegion(), R.style.text_body_1_1);
        }
    }

    private void addLocationField(IdNameViewModel locationItem, int style){
        // Levels that are null or have no name are skipped, so a partial location yields fewer
        // lines.
        if (locationItem!= null && locationItem.getName()!=null){
            TextView textView = createLocationText(style);
            textView.setText(locationItem.getName());
            dynamicData.addView(textView);
        }
    }

    private TextView createLocationText(int style){

        LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only the right margin is set, to content_margin_16; getDimension returns float pixels,
        // which the cast truncates to int.
        paramsName.setMargins(0, 0, ((int)getResources().getDimension(R.dimen.content_margin_16)), 0);

        TextView textView = new TextView(getContext());
        TextAppearanceCompat.setTextAppearance(textView, style);
        textView.setLayoutParams(paramsName);

        return textView;
    }
}
