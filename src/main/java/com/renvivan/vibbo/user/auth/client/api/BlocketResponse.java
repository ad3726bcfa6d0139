/*
 * Gson model shared by API replies: a status string plus an optional error list, extended by reply
 * types that add their own fields.
 */
package com.renvivan.vibbo.user.auth.client.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlocketResponse {

  @SerializedName("status") private String status;
  @SerializedName("error") private List<ResponseError> errors;

  public List<ResponseError> getErrors() {
    return errors;
  }

  /**
   * True whenever the error list was present in the JSON, even if it is empty.
   */
  public boolean hasErrors() {
    return errors != null;
  }

  public boolean isOk() {
    // Only the exact, case-sensitive status OK counts, and status must be present.
    return status.equals("OK");
  }

  public static class ResponseError {
    @SerializedName("id") private String id;
    @SerializedName("msg") private String msg;
    public String field;

    public ResponseError() {
      this("", "", "");
    }

    public ResponseError(String id, String msg, String field) {
      this.id = id;
      this.msg = msg;
      this.field = field;
    }

    public String getId() {
      return id;
    }

    public String getMsg() {
      return msg;
    }
  }
}
