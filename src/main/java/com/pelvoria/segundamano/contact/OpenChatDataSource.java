/*
 * Opens a chat for an ad, with the result reported as a Completable.
 */
package com.pelvoria.segundamano.contact;

import com.oblera.domain.search.viewmodel.AdViewModel;

import io.reactivex.Completable;

public interface OpenChatDataSource {

    Completable openChat(AdViewModel ad);

}
