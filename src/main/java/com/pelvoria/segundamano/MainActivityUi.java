package com.pelvoria.segundamano;

import com.oblera.domain.messaging.ui.presenters.CounterPresenter;

/**
 * Joins the counter and main presenter Ui callbacks into one interface.
 */
abstract interface MainActivityUi
  extends CounterPresenter.Ui, MainPresenter.Ui
{}
