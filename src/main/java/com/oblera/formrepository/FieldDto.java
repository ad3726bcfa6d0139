/*
 * Gson model of one form field, which can nest child fields and carry sizes and a data list. Every
 * string defaults to empty and every list to a new empty list, so keys absent from the JSON read
 * as empty values rather than null. The constructors and setters let code build the same tree
 * without parsing JSON.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FieldDto {

  @SerializedName("id")
  private String id = "";

  @SerializedName("label")
  private String label = "";

  @SerializedName("hint")
  private String hint = "";

  @SerializedName("type")
  private String type = "";

  @SerializedName("display")
  private String display = "";

  @SerializedName("value")
  private String value = "";

  /**
   * Child fields, so one field can hold a nested group of fields of this same type.
   */
  @SerializedName("fields")
  private List<FieldDto> fields = new ArrayList<>();

  @SerializedName("sizes")
  private List<SizeDto> sizes = new ArrayList<>();

  @SerializedName("datalist")
  private List<DataItemDto> dataList = new ArrayList<>();

  /**
   * Both flags read false when the JSON omits them.
   */
  @SerializedName("hidden")
  private boolean hidden = false;

  @SerializedName("disabled")
  private boolean disabled = false;

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public String getHint() {
    return hint;
  }

  public String getType() {
    return type;
  }

  public String getDisplay() {
    return display;
  }

  public String getValue() {
    return value;
  }

  public List<FieldDto> getFields() {
    return fields;
  }

  public List<SizeDto> getSizes() {
    return sizes;
  }

  public List<DataItemDto> getDataList() {
    return dataList;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isDisabled() {
    return disabled;
  }

  /**
   * Gson can use this no-argument constructor, so the field initializers above supply the defaults
   * for any key the JSON leaves out.
   */
  public FieldDto() {
  }

  public FieldDto(String id, String label, String hint, String type, String display,
                  String value) {
    // Field initializers run for this object whichever constructor is used, so the three lists
    // start as new empty lists here too.
    this();
    this.id = id;
    this.label = label;
    this.hint = hint;
    this.type = type;
    this.display = display;
    this.value = value;
  }

  /**
   * The setters store the given list by reference, so passing null makes the matching getter
   * return null.
   */
  public void setFields(List<FieldDto> fields) {
    this.fields = fields;
  }

  public void setSizes(List<SizeDto> sizes) {
    this.sizes = sizes;
  }

  public void setDataList(List<DataItemDto> dataList) {
    this.dataList = dataList;
  }
}
