/*
 * Shows pipe-delimited combo entries in a RecyclerView and lets the user narrow them with a text
 * filter. The constructor keeps the raw strings and parses them into ComboItem objects for
 * display. The filter re-parses the raw strings on every query and replaces the displayed list, so
 * rawItems is the source and items only the current view. Clicks go through Holder, which looks up
 * the item at its adapter position and hands it to the registered listener.
 */
package com.pelvoria.segundamano.views.form.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelvoria.segundamano.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for a RecyclerView to show items from a combo in a form.
 */
public class SMComboListViewAdapter extends RecyclerView.Adapter<SMComboListViewAdapter.Holder> implements Filterable {
    /**
     * The displayed rows, indexed by adapter position; publishResults swaps in a whole new list.
     */
    List<ComboItem> items = Collections.synchronizedList(new LinkedList<ComboItem>());
    /**
     * The unparsed strings. When the constructor gets a list, this field refers to that caller's
     * list object, so the caller's later changes show up in the next filtering pass.
     */
    List<String> rawItems = Collections.synchronizedList(new ArrayList<String>());
    LayoutInflater inflater;
    public Context context;
    Filter filter;

    /**
     * Listener for the selection of an item of the combo
     */
    public interface OnComboItemSelectedListener {
        void onComboItemSelected(ComboItem item);
    }
    OnComboItemSelectedListener itemSelectedListener;

    /**
     * Set the OnItemSelected Listener
     */
    public void setOnComboItemSelectedListener(OnComboItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Class to set an item to a combo in the View holder
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView textView;
        final SMComboListViewAdapter adapter;

        public Holder(SMComboListViewAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            textView = (TextView) v.findViewById(R.id.tvLeft);
            v.setOnClickListener((view) -> onItemClick(view));
        }

        void onItemClick(View v) {
            // getAdapterPosition gives NO_POSITION once the holder is no longer bound to a row,
            // and the check keeps the lookup from using -1.
            if (adapter.itemSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.itemSelectedListener.onComboItemSelected(adapter.items.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Constructor to recibe all the items from the combo.
     * @param context
     * @param items
     */
    public SMComboListViewAdapter(Context context, ArrayList<String> items){
        synchronized (rawItems) {
            if (items != null) {
                rawItems = items;
            }
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        if (items != null) {
            synchronized (this.items){
                for (String item : items) {
                    ComboItem comboItem = parseItem(item);
                    // Entries whose label is blank after trimming are left out, e.g. "7|c|
                    // |false|true|false".
                    if (comboItem.label.trim().length() > 0) {
                        this.items.add(comboItem);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
    
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever filtering reorders or removes
        // rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType){
        View layout = inflater.inflate(R.layout.sm_view_simpleitem_listview, parent, false);
	    return new Holder(this, layout);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position){
        // Delegating to bindItem lets subclasses restyle rows without repeating the lookup.
        bindItem(holder, items.get(position));
	}

    public void bindItem(Holder holder, ComboItem item){
        if (holder != null) {
            // Labels are parsed as HTML, so markup in a label is shown formatted.
            holder.textView.setText(Html.fromHtml(item.label));
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null){
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Matching is a case-insensitive substring test on the label. Android runs
                    // performFiltering on a worker thread, so rawItems is read under its lock.
                    String filteredString = constraint.toString().toLowerCase();
                    List<ComboItem> tempItems = new LinkedList<>();
                    synchronized (rawItems) {
                        for (String item : rawItems) {
                            ComboItem comboItem = parseItem(item);
                            // A row is kept when its label is non-empty and contains the query.
                            // While a query is typed, headers are dropped unless they are
                            // searchable, and an empty query keeps every non-empty entry, headers
                            // included. For example, query "ma" keeps the category "Madrid" but
                            // drops a non-searchable header "Mallorca".
                            if (comboItem.label.toLowerCase().contains(filteredString) && !comboItem.label.isEmpty() &&
                                    !(filteredString.length() != 0 && comboItem.header && !comboItem.searchable)) {
                                tempItems.add(comboItem);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.count = tempItems.size();
                    results.values = tempItems;
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    List<ComboItem> tempItems = new ArrayList<>();
                    // publishResults runs on the UI thread and copies only the ComboItem entries
                    // into the new list.
                    if (results.values instanceof List) {
                        for (int i = 0; i < ((List) results.values).size(); i++) {
                            Object result = ((List) results.values).get(i);
                            if (result instanceof ComboItem) {
                                tempItems.add((ComboItem) result);
                            }
                        }
                    }
                    items = tempItems;
                    notifyDataSetChanged();
                }
            };
        }

        return filter;
    }

    private ComboItem parseItem(String item){
        ComboItem comboItem = new ComboItem();
        // Each string must have six pipe-separated fields:
        // id|code|label|header|selectable|searchable. The pipe is escaped because split takes a
        // regex. split also drops trailing empty fields, so fewer than six left makes the index
        // lookups throw. parseBoolean gives true only for "true", ignoring case.
        String[] splits = item.split("\\|");
        comboItem.id = splits[0];
        comboItem.code = splits[1];
        comboItem.label = splits[2];
        comboItem.header = Boolean.parseBoolean(splits[3]);
        comboItem.selectable = Boolean.parseBoolean(splits[4]);
        comboItem.searchable = Boolean.parseBoolean(splits[5]);
        return comboItem;
    }
}
