/*
 * Keeps a list of presenters and calls each lifecycle method on every one of them, in the order
 * they were added.
 */
package com.oblera.baseui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PresenterLifeCycleBinder {

    private List<Presenter> presenters;

    public PresenterLifeCycleBinder() {
        presenters = new ArrayList<Presenter>();
    }

    public void add(Presenter presenter) {
        // The lookup uses isInstance, so adding Foo fails if a Foo or a Foo subclass is already
        // held, while adding a subclass after Foo succeeds.
        Presenter existingOfSameType = get(presenter.getClass());
        if (existingOfSameType == null) {
            presenters.add(presenter);
        } else {
            throw new IllegalArgumentException("An object of the same class has already been added");
        }
    }

    /**
     * Returns the first presenter that is an instance of clazz, or null when none is.
     */
    public <T extends Presenter> T get(Class<T> clazz) {
        for (Presenter presenter: presenters) {
            if (clazz.isInstance(presenter)) {
                return clazz.cast(presenter);
            }
        }
        return null;
    }

    /**
     * Initialize all the added presenters passing the bundle with savedInstanceState
     * @param savedInstanceState
     */
    void initialize(Bundle savedInstanceState) {
        for (int i = 0; i < presenters.size(); i++) {
            presenters.get(i).initialize(savedInstanceState);
        }
    }

    void update() {
        for (Presenter presenter : presenters) {
            presenter.update();
        }
    }

    void pause() {
        for (Presenter presenter : presenters) {
            presenter.pause();
        }
    }

    void terminate() {
        for (Presenter presenter : presenters) {
            presenter.terminate();
        }
    }

    void save(Bundle outState) {
        for (int i = 0; i < presenters.size(); i++) {
            presenters.get(i).save(outState);
        }
    }
}
