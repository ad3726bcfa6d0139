/*
 * Adapter for a multi-select checkbox list that is built from pipe-separated strings. The
 * constructor parses each string into a CheckItem and keeps only items whose description is not
 * blank. getView binds each row through a cached ViewHolder and attaches a fresh
 * SMMultiCheckListViewAdapter$1 listener. That listener writes toggles back into the CheckItem and
 * forwards them to the SMFormInterface that the context must implement. getCount, getItem and
 * getView all read the filtered items list, not the superclass storage.
 */
package com.pelvoria.segundamano.views.form.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SMMultiCheckListViewAdapter extends ArrayAdapter{

    public Context context;
    /**
     * These are the filtered, parsed entries. Their checked flags are changed in place by the row
     * listeners, so this list always holds the current selection.
     */
    List<CheckItem> items = new LinkedList<CheckItem>();
    /**
     * Keeps the constructor argument as given, including entries that were filtered out.
     */
    ArrayList<String> rawItems = new ArrayList<>();
    SMFormInterface formInterface;

    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getCheckItem(position);
    }

    public SMMultiCheckListViewAdapter(Context context, ArrayList<String> items){
        super(context, 2130903314);

        this.rawItems = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must implement SMFormInterface; otherwise this cast throws
        // ClassCastException while the adapter is being built.
        this.formInterface = (SMFormInterface)context;
        this.context = context;

        if (items != null){
            for (int i=0;i< items.size();i++){
                CheckItem item = parseCheckItem(items.get(i));
                // Entries whose description is empty after trimming are dropped. For example,
                // "1|A|a| |true|true" is parsed but never shown, so list positions count only the
                // kept items.
                if (item.description.trim().length()>0){
                    this.add(item);
                    this.items.add(item);
                }
            }
        }
    }

    @Override
    public int getCount(){
        int count = this.items.size();
        return count;
    }

    public CheckItem getCheckItem(int position){
        CheckItem item = this.items.get(position);
        return item;
    }

    /**
     * The position doubles as the id, so an item's id changes if the items before it change.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        SMMultiCheckListViewAdapter$ViewHolder holder;

        CheckItem item = this.getCheckItem(position);

        // A view is reused only if its tag is a holder. Any other view is replaced by a freshly
        // inflated row.
        if (view != null && view.getTag() instanceof SMMultiCheckListViewAdapter$ViewHolder){
            holder = (SMMultiCheckListViewAdapter$ViewHolder)view.getTag();
        } else {
            view = inflater.inflate(2130903324, parent, false);

            holder = new SMMultiCheckListViewAdapter$ViewHolder(this);
            holder.checkLayout = (LinearLayout) view.findViewById(R.id._module_airtime_itemform_list_multi_item_check_layout);
            holder.detailLayout = (LinearLayout) view.findViewById(R.id._module_airtime_itemform_list_multi_item_detail_layout);
            holder.descriptionView = (TextView) view.findViewById(R.id._module_airtime_itemform_list_multi_item_code_view);
            holder.checkBox = (CheckBox) view.findViewById(R.id.segundamano_short_multi_item_check);
            holder.separator = view.findViewById(R.id._module_airtime_itemform_list_multi_item_separator);
            view.setTag(holder);
        }

        // A new listener is attached on every bind because a recycled checkbox may belong to a
        // different item. It is attached before setChecked, so if the recycled box was in the
        // other state, setChecked fires the listener and the item's current state is reported to
        // the form again.
        holder.checkBox.setOnCheckedChangeListener(new SMMultiCheckListViewAdapter$1(this, item, holder));

        // The description keeps its HTML formatting as the checkbox label. The code, by contrast,
        // is converted to plain text below.
        holder.checkBox.setText(Html.fromHtml(item.description));
        holder.checkBox.setChecked(item.checked);
        holder.checkBox.setTextAppearance(context,item.checked? R.style.txt_1_secondtone:R.style.txt_1_darkgrey);
        // The detail area, which holds descriptionView, is shown only for enabled items. Disabled
        // items collapse it with GONE.
        holder.detailLayout.setVisibility(item.enabled?View.VISIBLE:View.GONE);

        String txt = Html.fromHtml(item.code).toString();
        holder.descriptionView.setText(txt);

        return view;
    }

    /**
     * Needs at least six fields "id|code|label|description|checked|enabled". split keeps trailing
     * empty strings, so "a|b|c|d||" yields 6 fields with checked and enabled false.
     */
    private CheckItem parseCheckItem(String line){
        CheckItem item = new CheckItem();

        String[] array = line.split("\\|", -1);
        /*
            String[] array:
            array[0]: id
            array[1]: code
            array[2]: label
            array[3]: description
            array[4]: checked
            array[5]: enabled

         */

        item.id = array[0];
        item.code = array[1];
        item.label = array[2];
        item.description = array[3];
        // Boolean.parseBoolean returns true only for "true", ignoring case. Values such as "1" or
        // "yes" give false.
        item.checked = Boolean.parseBoolean(array[4]);
        item.enabled = Boolean.parseBoolean(array[5]);

        return item;
    }
}
