/*
 * Shows a check list, built from the "dataList" string list argument, in a ListView. onAttach
 * captures the context, onCreate builds the adapter with it, and onActivityCreated attaches the
 * adapter through refresh.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.form.Adapters.SMMultiCheckListViewAdapter;

import java.util.ArrayList;

public class SMMultiCheckListViewController extends Fragment {

    private SMMultiCheckListViewAdapter adapter;
    private Context context;
    private View rootView;

    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreate, so the adapter built there receives this context.
        this.context = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must exist; the list read from them goes to the adapter as it is.
        ArrayList<String> dataList = getArguments().getStringArrayList("dataList");

        adapter = new SMMultiCheckListViewAdapter(context, dataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sm_multi_check_list_view_controller, container, false);

        listView = (ListView) rootView.findViewById(R.id.multi_check_list_view);

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the forward action while this list is showing, if the menu has it.
        if (menu != null && menu.findItem(R.id.action_forward) != null) {
            menu.findItem(R.id.action_forward).setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refresh();
    }

    /**
     * Can be called again later; an adapter is set only while the list reports no rows.
     */
    public void refresh() {
        setAdapterIfEmpty();
    }

    private void setAdapterIfEmpty() {
        // The count is 0 both before any adapter is set and when the adapter is empty, so an empty
        // adapter is set again on each refresh.
        if (listView.getCount() == 0) {
            listView.setAdapter(adapter);
        }
    }
}
