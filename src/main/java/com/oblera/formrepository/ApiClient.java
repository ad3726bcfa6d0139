/*
 * Base class that holds a Retrofit RestAdapter, from which subclasses create their REST
 * interfaces.
 */
package com.oblera.formrepository;

import retrofit.RestAdapter;

public class ApiClient {

  private final RestAdapter restAdapter;

  public ApiClient(RestAdapter restAdapter) {
    this.restAdapter = restAdapter;
  }

  public RestAdapter getRestAdapter() {
    return restAdapter;
  }

}
