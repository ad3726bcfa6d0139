package com.oblera.shareview;

import android.net.Uri;

/**
 * The apps ShareLayout can share through: each one's package and, for those opened by a link
 * rather than a SEND intent, the link that carries the message.
 */
enum Apps {
  WHATSAPP("com.whatsapp", null),
  HANGOUTS("com.google.android.talk", null),
  FB_MESSENGER("com.facebook.orca", null),
  LINE("jp.naver.line.android", "line://msg/text/"),
  TELEGRAM("org.telegram.messenger", null),
  TWITTER("com.twitter.android", "https://twitter.com/intent/tweet?text=");

  private final String packageApp;
  private final String messageUrl;

  Apps(String packageApp, String messageUrl) {
    this.packageApp = packageApp;
    this.messageUrl = messageUrl;
  }

  String getPackageApp() {
    return packageApp;
  }

  /**
   * The app's link with the message encoded into it.
   */
  String getMessageUrl(String message) {
    return messageUrl + Uri.encode(message);
  }
}
