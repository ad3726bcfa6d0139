/*
 * Lists a field's data items as a horizontal row of colour swatches in a RecyclerView and marks
 * the item whose value equals the field value. Each bindValue installs a new anonymous adapter
 * that reads the items of the field it was given, so the list follows the latest binding. Tapping
 * a swatch sends its value through setValue and then redraws every row.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.databinding.FormbuilderFieldPickerColorItemBinding;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker of colours: each data item is a swatch (its value, when it parses as a colour) with its
 * text; the chosen one is drawn selected.
 */
public class PickerColorFieldView extends BaseFieldView {

    private final RecyclerView colorList;

    public PickerColorFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_color);
        colorList = findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void bindValue(Field field) {
        // The adapter captures the bindValue parameter, not the member, and replacing it on each
        // bind discards the old view holders.
        colorList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(FormbuilderFieldPickerColorItemBinding
                        .inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot()) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FormbuilderFieldPickerColorItemBinding item = FormbuilderFieldPickerColorItemBinding.bind(holder.itemView);
                DataItem dataItem = field.getDataItems().get(position);
                item.colorText.setText(dataItem.getText());
                try {
                    // parseColor accepts forms such as "#FF0000" and throws
                    // IllegalArgumentException for text it cannot read, such as "abc", which falls
                    // back to light grey.
                    item.shape.setBackgroundColor(Color.parseColor(dataItem.getValue()));
                } catch (IllegalArgumentException e) {
                    item.shape.setBackgroundColor(Color.LTGRAY);
                }
                // notifyDataSetChanged reruns this comparison, so the highlight moves only if the
                // bound field's value has changed by the time of the redraw.
                item.item.setSelected(dataItem.getValue().equals(field.getValue()));
                item.item.setOnClickListener(v -> {
                    setValue(dataItem.getValue());
                    // setValue sends nothing when the tapped value is already the field's, but the
                    // rows are redrawn anyway.
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return field.getDataItems().size();
            }
        });
    }
}
