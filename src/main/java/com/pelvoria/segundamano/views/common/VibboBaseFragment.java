package com.pelvoria.segundamano.views.common;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain screens' fragments (the deletion survey pages).
 */
public class VibboBaseFragment extends Fragment {
}
