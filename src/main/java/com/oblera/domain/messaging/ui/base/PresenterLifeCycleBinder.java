/*
 * Keeps an ordered list of presenters and passes each lifecycle call to them in list order.
 * create() starts from a new ArrayList, but the list given to create(List) is used directly, so
 * add needs that list to be modifiable.
 */
package com.oblera.domain.messaging.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

import java.util.ArrayList;
import java.util.List;

abstract public class PresenterLifeCycleBinder {
    abstract List<Presenter> presenters();

    public PresenterLifeCycleBinder(){

    }

    public static PresenterLifeCycleBinder create(List<Presenter> presenters){
        return new AutoValue_PresenterLifeCycleBinder(presenters);
    }

    public static PresenterLifeCycleBinder create(){
        return create(new ArrayList<Presenter>());
    }

    /**
     * Keeps at most one presenter per class. The first existing presenter that is an instance of
     * the new one's class is removed and the new one is appended, so [A, B] plus B2 gives [A, B2].
     * A null presenter throws at getClass.
     */
    public void add(Presenter presenter){
        Presenter exists = get(presenter.getClass());
        if(MessagingExtensionsKt.isNotNull(exists)){
            presenters().remove(exists);
        }
        presenters().add(presenter);
    }

    @Nullable
    public <T extends Presenter> T get(Class<T> clazz){
        for (Presenter presenter: presenters()  ) {
            if(clazz.isInstance(presenter)) return clazz.cast(presenter);
        }
        return null;
    }

    public void initialize(Bundle savedInstanceState){
        for (Presenter presenter : presenters()){
            presenter.initialize(savedInstanceState);
        }
    }


    public void update(){
        for (Presenter presenter : presenters()){
            presenter.update();
        }
    }

    public void save(Bundle outState){
        for (Presenter presenter : presenters()){
            presenter.save(outState);
        }
    }

    public void pause(){
        for (Presenter presenter : presenters()){
            presenter.pause();
        }
    }

    public void terminate(){
        for (Presenter presenter : presenters()){
            presenter.terminate();
        }
    }
}
