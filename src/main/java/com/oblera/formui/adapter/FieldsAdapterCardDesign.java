/*
 * A card-styled FieldsAdapter that turns numeric view-type codes into view holders, each built
 * from a layout inflated against the RecyclerView parent. The codes fall into groups by holder
 * class: the 10s are text, the 20s numeric, the 30s single pickers and the 40s multi pickers,
 * followed by range, switch, map, hidden, image gallery and field set. getPickerDisplay adds codes
 * 34 and 35 to the parent's picker mapping, and the switch here turns them into stepper and
 * radio-button holders.
 */
package com.oblera.formui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.adapter.viewholders.FieldHiddenView;
import com.oblera.formui.adapter.viewholders.FieldSetView;
import com.oblera.formui.adapter.viewholders.FieldView;
import com.oblera.formui.adapter.viewholders.ImageFieldGalleryView;
import com.oblera.formui.adapter.viewholders.MapFieldView;
import com.oblera.formui.adapter.viewholders.MultiPickerButtonFieldView;
import com.oblera.formui.adapter.viewholders.MultiPickerFieldView;
import com.oblera.formui.adapter.viewholders.NumericFieldView;
import com.oblera.formui.adapter.viewholders.PickerButtonFieldView;
import com.oblera.formui.adapter.viewholders.PickerDropDownFieldView;
import com.oblera.formui.adapter.viewholders.PickerFieldView;
import com.oblera.formui.adapter.viewholders.PickerRadioButtonFieldView;
import com.oblera.formui.adapter.viewholders.PickerSliderFieldView;
import com.oblera.formui.adapter.viewholders.PickerStepperFieldView;
import com.oblera.formui.adapter.viewholders.RangeFieldView;
import com.oblera.formui.adapter.viewholders.SwitchFieldView;
import com.oblera.formui.adapter.viewholders.TextFieldView;

public class FieldsAdapterCardDesign extends FieldsAdapter {

    public FieldsAdapterCardDesign(FormPresenter formPresenter) {
        super(formPresenter);
    }

    @Override
    public FieldView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false, because the parent is passed only for layout
        // parameters and RecyclerView adds the item view itself. Codes 10, 12 and 13 are built
        // identically here, as a TextFieldView over field_text_card.
        switch (viewType) {
            case 10:
                return new TextFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_text_card, parent, false));

            case 11:
                return new TextFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_textarea_card, parent, false));

            case 12:
                return new TextFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_text_card, parent, false));

            case 13:
                return new TextFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_text_card, parent, false));

            // Code 14 pairs field_money_card with TextFieldView, while code 21 inflates the same
            // layout into a NumericFieldView, so one layout backs two different holder classes.
            case 14:
                return new TextFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_money_card, parent, false));

            case 20:
                return new NumericFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_number_card, parent, false));

            case 21:
                return new NumericFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_money_card, parent, false));

            case 22:
                return new NumericFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_surface_card, parent, false));

            case 30:
                return new PickerFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_picker_card, parent, false));

            case 31:
                return new PickerDropDownFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_dropdown_card, parent, false));

            case 32:
                return new PickerSliderFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_picker_slider_card, parent, false));

            // Codes 33 and 41 inflate field_picker_button and field_multipicker_button, which lack
            // the _card suffix that the other picker layouts carry.
            case 33:
                return new PickerButtonFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_picker_button, parent, false));

            // Codes 34 and 35 match the values that getPickerDisplay below returns for STEPPER and
            // RADIOBUTTONLIST displays.
            case 34:
                return new PickerStepperFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_picker_stepper_card, parent, false));

            case 35:
                return new PickerRadioButtonFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_radio_button_card, parent, false));

            case 40:
                return new MultiPickerFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_multipicker_card, parent, false));

            case 41:
                return new MultiPickerButtonFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_multipicker_button, parent, false));

            case 50:
                return new RangeFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_range_card, parent, false));

            case 60:
                return new SwitchFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_switch_card, parent, false));

            case 70:
                return new MapFieldView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_map_card, parent, false));

            // Code 71 and the default branch both produce a FieldHiddenView, whose bindField does
            // nothing, so an unknown code yields an inert row rather than an exception.
            case 71:
                return new FieldHiddenView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_hidden, parent, false));

            case 80:
                return new ImageFieldGalleryView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_image_gallery, parent, false));

            // A FieldSetView's row click passes the set's id, child fields and label to
            // presenter.setFieldSet.
            case 90:
                return new FieldSetView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_set, parent, false));

            default:
                return new FieldHiddenView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.field_hidden, parent, false));
        }
    }

    /**
     * Matching ignores case because display is upper-cased first: "Stepper" gives 34 and
     * "radioButtonList" gives 35. display must be non-null, since toUpperCase is called on it
     * directly. Every other value falls through to FieldsAdapter's own mapping.
     */
    @Override protected int getPickerDisplay(String display) {

        switch (display.toUpperCase()) {
            case "STEPPER":
                return 34;
            case "RADIOBUTTONLIST":
                return 35;
            default:
                return super.getPickerDisplay(display);
        }
    }
}
