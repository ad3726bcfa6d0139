/*
 * Base activity that, when destroyed, hands a weak reference to itself to
 * Utilidades.trimMemoryIfRequired before the normal activity teardown runs.
 */
package com.pelvoria.segundamano.views.common;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvoria.segundamano.utils.Utilidades;

import java.lang.ref.WeakReference;

public abstract class AppCompatActivityBase extends AppCompatActivity {
    @Override
    public void onDestroy() {
        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
    }
}
