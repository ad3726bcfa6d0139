/*
 * Puts a ten-second limit on the data source's interlocutor request.
 */
package com.pelvoria.segundamano.interlocutors;

import android.annotation.SuppressLint;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class InterlocutorsAgent {
  private final AdInterlocutorsDataSource dataSource;

  public InterlocutorsAgent(AdInterlocutorsDataSource repository) {
    this.dataSource = repository;
  }

  @SuppressLint("RxDefaultScheduler")
  public Single<List<InterlocutorsViewModel>> getInterlocutors(String userId, String adId) {
    // With no scheduler given, the timeout timer runs on RxJava's computation scheduler; on expiry
    // the Single fails with TimeoutException.
    return dataSource.getInterlocutors(userId, adId).timeout(10L, TimeUnit.SECONDS);
  }
}
