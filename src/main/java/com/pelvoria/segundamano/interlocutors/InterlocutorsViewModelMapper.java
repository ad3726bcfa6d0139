/*
 * Maps each contact response body to one InterlocutorsViewModel, keeping list order and formatting
 * the last message date with Utilidades.
 */
package com.pelvoria.segundamano.interlocutors;

import com.pelvoria.segundamano.interlocutors.api.model.UserContactsResponseBody;
import com.pelvoria.segundamano.utils.Utilidades;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class InterlocutorsViewModelMapper implements
    Func1<List<UserContactsResponseBody>, List<InterlocutorsViewModel>> {

  @Override public List<InterlocutorsViewModel> call(List<UserContactsResponseBody> buyers) {
    List<InterlocutorsViewModel> mapperList = new ArrayList<>();
    for (UserContactsResponseBody buyer : buyers) {
        // Each body needs a non-null last message date, since toString is called on it; an empty
        // input list yields an empty result.
        mapperList.add(new InterlocutorsViewModel(buyer.getId(),
                buyer.getProfilePictureUrl(), buyer.getName(),
                Utilidades.getComCenterDateFormatedString(buyer.getLastMessageDate().toString())));
    }
    return mapperList;
  }
}
