/*
 * Shows one carousel page whose layout resource travels in the fragment arguments, so a recreated
 * fragment shows the same page.
 */
package com.pelvoria.segundamano.carousel;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CarouselFragment extends Fragment {

    protected static CarouselFragment newInstance(int layoutRes) {
        CarouselFragment f = new CarouselFragment();
        Bundle args = new Bundle();
        args.putInt("LAYOUT", layoutRes);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the pager adds the returned view itself.
        return inflater.inflate(getArguments().getInt("LAYOUT"), null, false);
    }
}
