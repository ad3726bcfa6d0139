/*
 * Gson model of a whole form: its id, label, fields and action label, plus rules that map a key to
 * a list of clauses.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FormDto {

  @SerializedName("id")
  private String id;

  @SerializedName("label")
  private String label;

  @SerializedName("fields")
  private List<FieldDto> fields;

  @SerializedName("rules")
  private Map<String, List<ClauseDto>> rules;

  @SerializedName("actionlabel")
  private String actionLabel;

  /**
   * Starts with empty strings and immutable empty collections, so a form built without JSON
   * returns no nulls. Those default collections reject additions.
   */
  public FormDto() {
    this("", "", Collections.emptyList(), Collections.emptyMap(), "");
  }

  public FormDto(String id, String label, List<FieldDto> fields, Map<String, List<ClauseDto>> rules, String actionLabel) {
    this.id = id;
    this.label = label;
    this.fields = fields;
    this.rules = rules;
    this.actionLabel = actionLabel;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public List<FieldDto> getFields() {
    return fields;
  }

  public Map<String, List<ClauseDto>> getRules() {
    return rules;
  }

  public String getActionLabel() {
    return actionLabel;
  }

}
