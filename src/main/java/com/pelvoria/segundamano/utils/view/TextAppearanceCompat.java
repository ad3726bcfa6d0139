/*
 * Applies a text appearance style to a TextView across API levels. The static block picks one
 * implementation once, when the class is loaded. setTextAppearance then forwards each call to it.
 */
package com.pelvoria.segundamano.utils.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class TextAppearanceCompat {

    static TextAppearanceCompatImpl IMPL;

    static {
        // On API 23 and above the single-argument TextView method is used. Earlier versions use
        // the overload that also takes the view's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IMPL = new MarshmallowTextAppearanceCompatImpl();
        } else {
            IMPL = new BaseTextAppearanceCompatImpl();
        }
    }

    interface TextAppearanceCompatImpl {
        void setTextAppearance(TextView tv, @StyleRes int resId);
    }

    @TargetApi(Build.VERSION_CODES.M)
    static class MarshmallowTextAppearanceCompatImpl implements TextAppearanceCompatImpl {
        @Override
        public void setTextAppearance(TextView tv, @StyleRes int resId) {
            tv.setTextAppearance(resId);
        }
    }

    static class BaseTextAppearanceCompatImpl implements TextAppearanceCompatImpl {
        @Override
        public void setTextAppearance(TextView tv, @StyleRes int resId) {
            //noinspection deprecation
            tv.setTextAppearance(tv.getContext(), resId);
        }
    }

    public static void setTextAppearance(@NonNull TextView tv, @StyleRes int resId) {
        IMPL.setTextAppearance(tv, resId);
    }
}
