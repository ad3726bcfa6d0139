/*
 * Presenter lifecycle contract: setup with or without saved state, refresh, state saving, pausing
 * and teardown.
 */
package com.oblera.domain.messaging.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface BasePresenter {

    void initialize(@Nullable Bundle savedInstanceState);

    void initialize();

    void update();

    void save(Bundle outState);

    void pause();

    void terminate();
}
