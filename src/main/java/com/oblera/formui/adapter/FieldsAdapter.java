/*
 * Feeds a RecyclerView with form fields, flattening inline field sets into one row list. Each
 * row's layout resource id serves directly as its view type. changeFields builds the list, and
 * getItemViewType picks a layout through the FieldViewSelector, or the hidden layout.
 * onCreateViewHolder inflates that same id, and each holder binds its field to the FieldView
 * inside it. One FieldActions instance is shared by every bound row.
 */
package com.oblera.formui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.adapter.FieldViewSelector;
import com.oblera.formui.base.view.FieldView;

import java.util.ArrayList;
import java.util.List;

public class FieldsAdapter extends RecyclerView.Adapter<FieldsAdapter.ViewHolder> {

    /**
     * A field set whose display equals this, ignoring case, stays as a single row; any other field
     * set is followed by its children.
     */
    private static final String FIELDSET_DISPLAY_STEP = "STEP";
    private final FieldActions fieldActions;

    private List<Field> fields = new ArrayList<>();
    private FieldViewSelector fieldViewSelector;

    public FieldsAdapter(FieldActions fieldActions, FieldViewSelector fieldViewSelector) {
        this.fieldActions = fieldActions;
        this.fieldViewSelector = fieldViewSelector;
    }

    /**
     * Works depth-first: each field set row comes before its own children, recursively. Example:
     * [A, S(B, T(C))] with S inline and T a step set gives [A, S, B, T].
     */
    private List<Field> expandFields(final List<Field> fields) {
        List<Field> expandedFields = new ArrayList<>();
        for (Field field : fields) {
            expandedFields.add(field);
            if (isFieldsetInline(field)) {
                expandedFields.addAll(expandFields(((FieldSet) field).getFields()));
            }
        }
        return expandedFields;
    }

    private boolean isFieldsetInline(Field field) {
        return field instanceof FieldSet && !FIELDSET_DISPLAY_STEP.equals(field.getDisplay().toUpperCase());
    }

    /**
     * Replaces the row list; it does not call any notify method itself.
     */
    public void changeFields(List<Field> fields) {
        this.fields = expandFields(fields);
    }

    /**
     * Positions count hidden rows, since hidden rows stay in the list. Only the first row with the
     * id is checked, and if it is hidden the search stops and throws. Example: for [a, b(hidden),
     * c] this returns 2 for "c" and throws for "b" or for an unknown id.
     */
    public int getFieldVisiblePosition(String id) throws IllegalArgumentException {
        int i = 0;
        for (Field field : fields) {
            if (id.equals(field.getId())) {
                if (!field.isHidden()) {
                    return i;
                } else {
                    break;
                }
            }
            i++;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public long getItemId(int position) {
        return fields.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        Field field = fields.get(position);

        // Hidden fields get the hidden layout whatever their type, without asking the selector.
        if (field.isHidden()) {
            return R.layout.formbuilder_field_hidden_view_holder;
        }

        // The returned layout id doubles as the view type that onCreateViewHolder inflates.
        return this.fieldViewSelector.get(field);
    }

    /**
     * Notifies every position whose field has this id, not only the first.
     */
    public void updateField(String fieldId) {
        int i = 0;
        for (Field field : fields) {
            if (fieldId.equals(field.getId())) {
                notifyItemChanged(i);
            }
            i++;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindField(fields.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id from getItemViewType, so it can be inflated as is.
        View currentView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ViewHolder(currentView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private FieldView fieldView;

        ViewHolder(View itemView) {
            super(itemView);
            // Every layout the selector can return, the hidden one included, needs a view with id
            // field_container that implements FieldView; otherwise bindField fails.
            this.fieldView = itemView.findViewById(R.id.field_container);
        }

        /**
         * Runs on every rebind, so the tag always carries the id of the field currently shown.
         */
        public void bindField(Field field) {
            this.fieldView.bindField(field, fieldActions);
            if (this.fieldView instanceof View) {
                ((View) this.fieldView).setTag(field.getId());
            }
        }
    }
}
