/*
 * Fetches the contacts of a user for one ad and maps the response list to view models.
 */
package com.pelvoria.segundamano.interlocutors;

import com.pelvoria.segundamano.interlocutors.api.ContactControllerApi;
import com.pelvoria.segundamano.interlocutors.api.model.UserContactsResponseBody;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public class AdInterlocutorsDataSource {
  private final ContactControllerApi api;
  private final InterlocutorsViewModelMapper mapper;

  public AdInterlocutorsDataSource(ContactControllerApi api,
      InterlocutorsViewModelMapper mapper) {
    this.mapper = mapper;
    this.api = api;
  }

  public Single<List<InterlocutorsViewModel>> getInterlocutors(String userId, String adId) {
      // The third argument is always null here; the cast adapts the mapper's Func1 call method to
      // an RxJava 2 Function.
      return api.getContactsUsingGET1(userId, adId, null)
          .map((Function<List<UserContactsResponseBody>, List<InterlocutorsViewModel>>) mapper::call);
  }
}
