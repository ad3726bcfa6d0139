package com.oblera.domain;

import rx.functions.Func1;

/**
 * This interface is intended to be used as a way to provide conversion mapping between models.
 * For example, in a layered architecture, if a data layer uses one model object, the domain layer
 * another and the UI layer uses another model object, this mapper will provide both translations
 * from and to a given model.
 */
public interface Mapper<To, From> {

    /**
     * Return a simple mapper for {@code From} models
     * {@link rx.functions.Func1} with logic to map this type of request to the {@code To} object.
     *
     * @return {@link rx.functions.Func1} to map from {@code From} type to {@code To} type
     */
    Func1<From, To> mapFrom();

    /**
     * Return a simple mapper for {@code To} models
     * {@link rx.functions.Func1} with logic to map this type of request to the {@code From} object.
     *
     * @return {@link rx.functions.Func1} to map from {@code To} type to {@code From} type
     */
    Func1<To, From> mapTo();

}
