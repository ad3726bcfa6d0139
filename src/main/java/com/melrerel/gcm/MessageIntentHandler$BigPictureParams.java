package com.melrerel.gcm;

import android.os.Bundle;

/**
 * Reads big-picture fields from a push Bundle; missing keys stay null, the id becomes 0.
 */
class MessageIntentHandler$BigPictureParams
{
  long id;
  String url;
  String title;
  String text;
  String ticker;
  String sound;
  
  public MessageIntentHandler$BigPictureParams(Bundle msg)
  {
    this.id = parseMessageId(msg);
    this.url = msg.getString("bigpic_url");
    this.title = parseTitle(msg);
    this.text = parseText(msg);
    // The raw push_description, not passed through Utils.decodeText.
    this.ticker = msg.getString("push_description");
    this.sound = msg.getString("sound");
  }
  
  private long parseMessageId(Bundle msg)
  {
    // Here "p" wins over "apbcd", the reverse of handleMessage; non-numeric text throws
    // NumberFormatException out of the constructor.
    String idStr = msg.getString("p");
    if (idStr == null) {
      idStr = msg.getString("apbcd");
    }
    return idStr != null ? Long.parseLong(idStr) : 0L;
  }
  
  private String parseTitle(Bundle bundle)
  {
    String title = bundle.getString("bigpic_title");
    if (title == null) {
      title = bundle.getString("push_title");
    }
    return title;
  }
  
  private String parseText(Bundle bundle)
  {
    String text = bundle.getString("bigpic_text");
    if (text == null) {
      text = bundle.getString("alert");
    }
    return text;
  }
  
  @Override
  public String toString()
  {

    StringBuilder stringBuilder = new StringBuilder("BigPictureParams:");
    stringBuilder
      .append(" id=").append(this.id)
      .append(" title=").append(this.title)
      .append(" text=").append(this.text)
      .append(" ticker=").append(this.ticker)
      .append(" sound=").append(this.sound)
      .append(" url=").append(this.url);
    return stringBuilder.toString();
  }
}
