/*
 * Turns an incoming push Bundle into a system notification. Big-picture messages are built here
 * around a downloaded image; if that attempt throws, handling falls through to the regular path.
 * The regular path needs a numeric id under "apbcd" (a rich message) or "p". It then hands display
 * to NotificationBuilder: a custom notification when "apx_rp" is present, otherwise a custom
 * builder or a synthesized two-line payload on API 16+, and a plain notification below that or on
 * failure. Tapping a notification starts PushOpenIntentService with the whole bundle as extras.
 */
package com.melrerel.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.activities.InboxMessage;
import com.melrerel.push.PushOpenIntentService;
import com.melrerel.push.notificationbuilder.NotificationBuilder;
import com.melrerel.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageIntentHandler
{
  /**
   * Preferences are loaded first because every later read goes through MelrerelManager. Any
   * exception on the regular path is caught and logged, so this method does not throw from that
   * path.
   */
  public static void handleMessage(Context context, Bundle msg)
  {
    MelrerelManager.loadPreferences(context.getApplicationContext());
    // Success returns at once; an exception falls through, so the message can still show as a
    // regular notification.
    if (isBigPictureMessage(msg)) {
      try
      {
        showBigPictureNotification(context, msg);
        return;
      }
      catch (Exception e)
      {
        Utils.logError("failed creating BigPictureStyleNotification");
        e.printStackTrace();
      }
    }
    if ((msg != null) && (!msg.containsKey("p")) && (!msg.containsKey("apbcd"))) {
      Utils.logWarning("GCM Message was not generated from Melrerel");
    } else if (msg != null) {
      try
      {
        Utils.logDebug("MessageIntentHandler Extra Bundle : " + msg.toString());
        // An id of 0 means "no notification": it stays 0 when neither key is present or when
        // parsing fails.
        long messageId = 0L;
        
        String message = msg.getString("alert");
        String notificationUri = msg.getString("sound");
        
        boolean soundEnabled = MelrerelManager.getPreferences().getBoolean("soundEnabled", true);
        if (!soundEnabled) {
          notificationUri = "";
        }
        boolean hasMessage = false;
        boolean isRichMsg = false;
        // When both keys are present, "apbcd" wins, and its message counts as rich with content.
        if (msg.containsKey("apbcd")) {
          try
          {
            String idStr = msg.getString("apbcd");
            
            messageId = Long.parseLong(idStr);
            isRichMsg = true;
            hasMessage = true;
            Utils.logInfo("MessageID:" + idStr + " isRichMsg=" + Boolean.valueOf(isRichMsg).toString());
          }
          catch (Exception e)
          {
            Utils.logException(e);
          }
        } else if (msg.containsKey("p")) {
          try
          {
            String idStr = msg.getString("p");
            // The raw value is stored before parsing, so even a non-numeric id is saved.
            MelrerelManager.setConfiguration("p_from_killed", idStr);
            
            messageId = Long.parseLong(idStr);
            hasMessage = false;
            isRichMsg = false;
          }
          catch (Exception e)
          {
            Utils.logException(e);
          }
        }
        // For example, "p" = "abc" throws NumberFormatException at parse time; the exception is
        // logged, messageId stays 0, and nothing is shown.
        if (messageId != 0L)
        {
          String descMessage = null;
          String title = MelrerelManager.getAppName();
          if (msg.containsKey("push_description")) {
            descMessage = Utils.decodeText(msg.getString("push_description"));
          }
          if (msg.containsKey("push_title")) {
            title = msg.getString("push_title");
          }
          Utils.logDebug("title :" + title);
          


          Intent intent = createOpenIntent(context, msg);
          
          Boolean useInbox = Boolean.valueOf(MelrerelManager.getPreferences().getBoolean("inboxEnabled", false));
          Boolean fromInbox = Boolean.valueOf(MelrerelManager.isCustomInbox());
          // A rich message with the inbox enabled replaces the activity chosen in createOpenIntent
          // with InboxMessage.
          if ((isRichMsg) && (useInbox.booleanValue()))
          {
            intent.putExtra("PushOpenIntentService.activityName", InboxMessage.class.getName());
            intent.putExtra("fromCustomInbox", fromInbox);
          }
          intent.putExtra("messageId", messageId);
          
          intent.putExtra("hasMessage", hasMessage);
          Utils.logInfo("GCM: got new message:" + messageId + ", message=" + message);
          Utils.logInfo("GCM: has message ? value = " + hasMessage);
          // Branch order: a message-supplied "apx_rp" payload first, then API 16+ handling, then a
          // plain notification.
          if (msg.containsKey("apx_rp"))
          {
            NotificationBuilder.sendCustomNotification(context, messageId, title, descMessage, message, notificationUri, intent);
          }
          else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
          {
            Utils.logDebug("Android Version JELLY_BEAN or Above");
            JSONObject jsonMessageText = new JSONObject();
            JSONObject subject = new JSONObject();
            JSONObject desc = new JSONObject();
            try
            {
              // Order: custom handler, then a synthesized two-line rich payload. Any exception falls back to the simple notification.
              if (MelrerelManager.getCustomNotificationBuilder() != null)
              {
                NotificationBuilder.buildAndSendFullCustomNotification(context, messageId, title, descMessage, message, notificationUri, intent);
              }
              else
              {
                // An empty "push_title" can reach this point, so the app name is used again as the
                // subject.
                if ((title == null) || (title.length() < 1)) {
                  subject.put("text", MelrerelManager.getAppName());
                } else {
                  subject.put("text", title);
                }
                desc.put("text", descMessage);
                
                jsonMessageText.put("Subject", subject);
                jsonMessageText.put("Desc", desc);
                jsonMessageText.put("noLines", 2);
              
                // The synthesized payload rides on the intent under "apx_rp", the same key whose
                // presence in the message selects the first branch.
                intent.putExtra("apx_rp", jsonMessageText.toString());
                NotificationBuilder.sendCustomNotification(context, messageId, title, descMessage, message, notificationUri, intent);
              }
            }
            catch (Exception e)
            {
              Utils.logError("Error building CustomNotification, Publishing regular Notification");
              NotificationBuilder.sendNotification(context, messageId, title, descMessage, message, notificationUri, intent);
            }
          }
          else
          {
            Utils.logDebug("Android Version Lower than JELLY_BEAN or Lollipop and above");
            NotificationBuilder.sendNotification(context, messageId, title, descMessage, message, notificationUri, intent);
          }
        }
      }
      catch (Exception e)
      {
        Utils.logError("Melrerel GCM MessageIntentHandler Exception : " + e.getMessage());
        Utils.logException(e);
      }
    }
  }
  
  /**
   * The activity name comes from "mPushOpenActivity", then "mSetAppDefaultActivityClass", else
   * null. The message extras are added after it, so a message key with the same name replaces it.
   */
  private static Intent createOpenIntent(Context context, Bundle msg)
  {
    Intent intent = new Intent(context.getApplicationContext(), PushOpenIntentService.class);
    SharedPreferences sp = context.getApplicationContext().getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
    String activityName = sp.getString("mPushOpenActivity", sp.getString("mSetAppDefaultActivityClass", null));
    intent.putExtra("PushOpenIntentService.activityName", activityName);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtras(msg);
    return intent;
  }
  
  private static boolean isBigPictureMessage(Bundle bundle)
  {
    // BigPictureStyle requires API 16, so older devices always take the regular path.
    return (bundle.containsKey("bigpic_url")) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
  }
  
  private static void showBigPictureNotification(Context context, Bundle msg)
    throws JSONException, PackageManager.NameNotFoundException
  {
    BigPictureParams params = parseBigPictureParams(msg);
    Notification notification = buildBigPictureNotification(params, context, msg);
    NotificationManager notificationManager = (NotificationManager)MelrerelManager.getContext().getSystemService("notification");
    // The notification id is params.id, which is 0 when neither id key is present.
    NotificationBuilder.fireNotification(params.id, notificationManager, notification);
  }
  
  private static BigPictureParams parseBigPictureParams(Bundle msg)
    throws JSONException
  {
    BigPictureParams params = new BigPictureParams(msg);
    Utils.logDebug(params.toString());
    return params;
  }
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private static Notification buildBigPictureNotification(BigPictureParams params, Context context, Bundle msg)
    throws PackageManager.NameNotFoundException
  {
    int smallIconResId = getSmallIconResId(context);
    
    // If no bitmap comes back, the notification is still built, just without the big-picture
    // style.
    Bitmap bitmap = Utils.downloadBitmap(params.url);
    
    // The long id is narrowed to int for use as the PendingIntent request code.
    PendingIntent contentIntent = createContentIntent(context, msg, (int)params.id);
    
    Uri soundUri = NotificationBuilder.getSoundUri(context, params.sound);
    String title = params.title;
    // A null title after both fallbacks in BigPictureParams becomes the app name.
    if (params.title == null) {
      title = MelrerelManager.getAppName();
    }
    Notification.Builder builder = new Notification.Builder(context)
      .setContentTitle(title)
      .setContentText(params.text)
      .setTicker(params.ticker)
      .setContentIntent(contentIntent)
      .setAutoCancel(true)
      .setPriority(Notification.PRIORITY_HIGH)
      .setSmallIcon(smallIconResId)
      .setWhen(System.currentTimeMillis());
    if (bitmap != null) {
      builder.setStyle(new Notification.BigPictureStyle()
        .bigPicture(bitmap)
        .setSummaryText(params.text));
    }
    if (soundUri != null) {
      builder.setSound(soundUri);
    }
    // The app icon is added as the large icon only when a custom small icon replaced it.
    if (smallIconResId != context.getApplicationInfo().icon) {
      builder.setLargeIcon(loadLargeIcon(context));
    }
    return builder.build();
  }
  
  private static Bitmap loadLargeIcon(Context context)
  {
    int appIconResId = context.getApplicationInfo().icon;
    return BitmapFactory.decodeResource(context.getResources(), appIconResId);
  }
  
  /**
   * The request code is the id cast to int, so distinct messages keep separate PendingIntents; ids
   * past the int range wrap, e.g. 4294967297 becomes 1. FLAG_UPDATE_CURRENT replaces the extras of
   * a matching one.
   */
  private static PendingIntent createContentIntent(Context context, Bundle msg, int messageId)
  {
    // The request code is the id cast to int, so distinct messages keep separate PendingIntents;
    // ids past the int range wrap, e.g. 4294967297 becomes 1. FLAG_UPDATE_CURRENT replaces the
    // extras of a matching one.
    return PendingIntent.getService(context, messageId, createOpenIntent(context, msg), PendingIntent.FLAG_UPDATE_CURRENT);
  }
  
  private static int getSmallIconResId(Context context)
  {
    int appIconResId = context.getApplicationInfo().icon;
    
    int melrerelCustomIconResId = MelrerelManager.getSmallIconResId();
    // -1 from MelrerelManager means no custom icon is set, so the app icon is used.
    return melrerelCustomIconResId != -1 ? melrerelCustomIconResId : appIconResId;
  }
  
  /**
   * Snapshot of the bundle fields a big-picture notification needs, each with its fallback key
   * already applied.
   */
  static class BigPictureParams
  {
    long id;
    String url;
    String title;
    String text;
    String ticker;
    String sound;
  
    public BigPictureParams(Bundle msg)
    {
      this.id = parseMessageId(msg);
      this.url = msg.getString("bigpic_url");
      this.title = parseTitle(msg);
      this.text = parseText(msg);
      this.ticker = msg.getString("push_description");
      this.sound = msg.getString("sound");
    }
  
    /**
     * Unlike handleMessage, this prefers "p" over "apbcd". A non-numeric id throws
     * NumberFormatException, which sends the message down the regular path.
     */
    private long parseMessageId(Bundle msg)
    {
      String idStr = msg.getString("p");
      if (idStr == null) {
        idStr = msg.getString("apbcd");
      }
      return idStr != null ? Long.parseLong(idStr) : 0L;
    }
  
    /**
     * Uses "bigpic_title", then "push_title"; null if neither is present.
     */
    private String parseTitle(Bundle bundle)
    {
      String title = bundle.getString("bigpic_title");
      if (title == null) {
        title = bundle.getString("push_title");
      }
      return title;
    }
  
    /**
     * Uses "bigpic_text", then "alert"; the result is both the content text and the big-picture
     * summary.
     */
    private String parseText(Bundle bundle)
    {
      String text = bundle.getString("bigpic_text");
      if (text == null) {
        text = bundle.getString("alert");
      }
      return text;
    }
  
    /**
     * Used for the debug log written in parseBigPictureParams.
     */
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
}
