/*
 * Builds Android notifications for incoming pushes and posts them through one shared method. The
 * entry points fall back in a chain. The fully custom builder drops to the SDK's default custom
 * layout. That path, and the styled builder, drop to a plain legacy notification when building
 * throws. The default-layout path reads an optional JSON object from the tapped intent's apx_rp
 * extra to restyle subject, message, image and icon. Each builder path marks the tap intent, wraps
 * it in a service PendingIntent keyed by the notification ID, and hands the result to
 * fireNotification, which applies MelrerelManager's display limit through the shared
 * NotificationPriorityQueue.
 */
package com.melrerel.push.notificationbuilder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.melrerel.MelrerelManager;
import com.melrerel.R;
import com.melrerel.push.notificationqueue.NotificationPriorityQueue;
import com.melrerel.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods; sound, vibration, icons and styles are read from MelrerelManager on each
 * call rather than stored here.
 */
@SuppressLint("DefaultLocale")
public class NotificationBuilder {

	/**
	 * Chooses the expanded style in sendStyledNotification; NONE hits the switch default and adds
	 * no style.
	 */
	public enum PushStyle {
		NONE,
		BIG_PICTURE_STYLE,
		BIG_TEXT_STYLE
	}

	/**
	 * With NONE, callers that take the default get a standard notification with no expanded style.
	 */
	public static PushStyle getDefaultPushStyle() {
		return PushStyle.NONE;
	}

	/**
	 * Posts a notification from the app-supplied CustomNotificationBuilder layout. If that builder
	 * is null or lacks a required field, or any step throws, the same arguments go to
	 * sendCustomNotification. The long id is cast to int for both the PendingIntent request code
	 * and the notify ID, so values above Integer.MAX_VALUE wrap.
	 */
	@SuppressLint("NewApi")
	public static void buildAndSendFullCustomNotification(Context localContext, long id, String title, String tickerText, String description, String soundFile, Intent tappedIntent) {
		try {
				Utils.logInfo("BuildAndSendFullCustomNotification() Called");
				CustomNotificationBuilder tempCustomPush = MelrerelManager.getCustomNotificationBuilder();
				// -1 marks an unset field. The custom path runs only when the layout
				// (layoutResId) and both text view IDs (subjectViewId, messageViewId) are set.
				// Otherwise the default SDK layout is used from the else branch below.
				if (tempCustomPush !=null && tempCustomPush.layoutResId != -1 && tempCustomPush.subjectViewId != -1 && tempCustomPush.messageViewId != -1) {
					RemoteViews remoteViews;
					if (localContext != null) {
						// The package name tells the notification host which application's
						// resources hold the layout ID.
						remoteViews = new RemoteViews(localContext.getPackageName(), tempCustomPush.layoutResId);
					} else {
						remoteViews = new RemoteViews("", tempCustomPush.layoutResId);
					}
					// The marker is added before the PendingIntent is made, so the intent
					// delivered on a tap carries it.
					tappedIntent.putExtra("OPENED_FROM_NOTIFICATION", true);

					// Using the ID as request code gives each notification its own PendingIntent.
					// FLAG_UPDATE_CURRENT rewrites the extras of an existing matching one, so a
					// repeated ID carries the newest payload.
					PendingIntent resultPendingIntent = PendingIntent.getService(localContext,(int) id, tappedIntent,PendingIntent.FLAG_UPDATE_CURRENT);

					// Map dynamic text fields:
					remoteViews.setTextViewText(tempCustomPush.subjectViewId, title);
					remoteViews.setTextViewText(tempCustomPush.messageViewId, description);
					// Both the target view and the drawable must be set; otherwise the layout
					// keeps whatever its XML defines for that view.
					if(tempCustomPush.iconViewId != -1 && tempCustomPush.iconResId != -1)
					{
						remoteViews.setImageViewResource(tempCustomPush.iconViewId,tempCustomPush.iconResId);
						
					}
					else
					{
						Utils.logWarning("BuildAndSendFullCustomNotification() : Missing Icon & Icon Layout");
					}
					LayoutInflater li = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = li.inflate(tempCustomPush.layoutResId, null);
					layout.getLayoutParams();
					
					// setContent makes the RemoteViews the collapsed view; no content title is set
					// because the layout's subject view shows the title.
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(localContext)
					.setWhen(System.currentTimeMillis())
					.setContentText(description)
					.setTicker(tickerText)
					.setAutoCancel(true)
					.setContentIntent(resultPendingIntent)
					.setContent(remoteViews);

					// When unset, no small icon is given here. Any exception raised later by build
					// or notify lands in the catch below, which uses the SDK path.
					if (tempCustomPush.smallIconResId != -1) {
						mBuilder.setSmallIcon(tempCustomPush.smallIconResId);
					} else {
						Utils.logWarning("BuildAndSendFullCustomNotification() : Missing Icon For Status Bar");
					}

					// A Uri on the custom builder wins over the soundFile argument; with sound
					// disabled in MelrerelManager neither one is applied.
					if (tempCustomPush.soundUri != null && MelrerelManager.isSoundEnabled()) {
						mBuilder.setSound(tempCustomPush.soundUri);
					} else if (tempCustomPush.soundUri == null&& MelrerelManager.isSoundEnabled()) {
						Utils.logDebug("BuildAndSendFullCustomNotification() : No Sound URI in object");
						if (soundFile != null) {
							soundFile = soundFile.toLowerCase();
							if (soundFile.contains(".")) {
								soundFile = soundFile.substring(0,soundFile.lastIndexOf('.')).toLowerCase();
							}
							mBuilder.setSound(Uri.parse("android.resource://"+ localContext.getPackageName()+"/raw/"+ soundFile));
						}
					}

					NotificationManager mNotificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
					
					Notification note = mBuilder.build();
					
					Utils.logInfo("BuildAndSendFullCustomNotification() Created Notification");
					
					//Apply user's vibrate input
                    if(MelrerelManager.isVibrateEnabled()){
                    	// Vibration is OR-ed into defaults after build, so any default flags
                    	// already on the notification are kept.
                    	note.defaults |= Notification.DEFAULT_VIBRATE;
                    }
					// The same RemoteViews also serve as the expanded view, so expanding shows the
					// collapsed layout again.
					note.bigContentView = remoteViews;
					// The priority is taken from the custom builder as it stands.
					note.priority =tempCustomPush.priority;
					fireNotification((int)id, mNotificationManager, note);

		        	Utils.logInfo("BuildAndSendFullCustomNotification() Fired Notification,ID:"+id);
                }
				else
				{
					// Each missing field is logged on its own, so one run reports all of them
					// before the fallback.
					if (tempCustomPush!=null)
					{
						if (tempCustomPush.layoutResId == -1)
						{
							Utils.logError("BuildAndSendFullCustomNotification() : No XML Layout supplied for Custom Push set by User");
						}
						if (tempCustomPush.subjectViewId == -1)
						{
							Utils.logError("BuildAndSendFullCustomNotification() : No Subject Layout ID supplied for Custom Push set by User");
						}
						if (tempCustomPush.messageViewId == -1)
						{
							Utils.logError("BuildAndSendFullCustomNotification() : No Layout Message ID  supplied for Custom Push set by User");
						}

					}
					else
					{
						Utils.logError("BuildAndSendFullCustomNotification() : No CustomPushBuilder Object");
					}
					Utils.logWarning("BuildAndSendFullCustomNotification() : Missing/Malformed Custom Push Builder Supplied, Using SDK");
					sendCustomNotification(localContext,(int) id,title, tickerText, description,soundFile, tappedIntent);
				}
			
		} catch (Exception e) {
			Utils.logError("Error in Building BuildAndSendFullCustomNotification , exception : ");
			Utils.logException(e);
			// soundFile may already be lowercased and stripped by this point; repeating that in
			// the fallback yields the same name.
			sendCustomNotification(localContext,(int) id,title, tickerText, description,soundFile, tappedIntent);
		}
	}
	
	/**
	 * Posts a notification on the SDK's melrerel_default_custom_push layout, filling subject,
	 * message and the current time, then applies overrides from the apx_rp JSON. Each override
	 * sits in its own try, so a bad or absent key leaves only that field as it was. If reading the
	 * payload or building the notification throws, sendNotification is used with the same
	 * arguments.
	 */
	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendCustomNotification(Context localContext, long id, String title, String tickerText, String description, String soundFile, Intent tappedIntent) {
		try {
			String aplicationPackageName = localContext.getPackageName();
			RemoteViews remoteViews = new RemoteViews(aplicationPackageName,R.layout.melrerel_default_custom_push);
			// The extras are read before the marker is added, so the debug log shows the bundle as
			// received.
			Bundle bundle=tappedIntent.getExtras();

			Utils.logDebug("SendCustomNotification : id=" + id);
			Utils.logDebug("SendCustomNotification : title=" + title);
			Utils.logDebug("SendCustomNotification : tickerText=" + tickerText);
			Utils.logDebug("SendCustomNotification : description=" + description);
			Utils.logDebug("SendCustomNotification : extras="+ bundle.toString());

			tappedIntent.putExtra("OPENED_FROM_NOTIFICATION", true);
			PendingIntent resultPendingIntent = PendingIntent.getService(localContext,(int) id, tappedIntent,PendingIntent.FLAG_UPDATE_CURRENT);

			// Map dynamic text fields:
			remoteViews.setTextViewText(R.id.melrerel_default_push_subject, title);
			remoteViews.setTextViewText(R.id.melrerel_default_push_message,description);
			Date d=new Date();
			// getTimeFormat follows the device's 12/24-hour setting, so the hour view matches the
			// system clock format.
			java.text.DateFormat formater =DateFormat.getTimeFormat(localContext);
			remoteViews.setTextViewText(R.id.melrerel_default_push_hour, formater.format(d));


			// Icon Image View replacement, from URL or Local
			if (localContext != null) {
				String richPushJSONPayload = bundle.getString("apx_rp");
				// Bundle.getLong gives 0 when messageId is absent, and that 0 is stored as the
				// last message ID.
				MelrerelManager.setLastMessageId(bundle.getLong("messageId"));

				Utils.logInfo("SendCustomNotification : idFromPayload="+ MelrerelManager.getLastMessageId());

				Utils.logInfo("richPushJSONPayload : " + richPushJSONPayload);
				// An absent or empty payload becomes "", which JSONObject rejects with
				// JSONException, so the catch below skips every override and only logs.
				if (richPushJSONPayload == null ||  richPushJSONPayload.equalsIgnoreCase("")){
					Utils.logInfo("Payload does not contain RichPush payload");
					richPushJSONPayload = "";
				}
				try {
					JSONObject jresult = new JSONObject(richPushJSONPayload);
					try {
						// optString returns "" for a missing key, so the length check then skips
						// the background step.
						String background_color =  jresult.optString("background");

						Utils.logInfo("Push Background Set : " +  background_color);
						if (background_color != null && background_color.length() > 0){
							try {
								int backcolor = Color.parseColor(background_color.toUpperCase());
								LayoutInflater li = LayoutInflater.from(localContext);
								View v = li.inflate(R.layout.melrerel_default_custom_push, null);
								ImageView image=(ImageView)v.findViewById(R.id.melrerel_default_push_image);
								image.setBackgroundColor(backcolor);
								remoteViews.setInt(R.id.melrerel_default_push_image, "setBackgroundColor", backcolor);
								image.postInvalidate();
							} catch (Exception actualException) {
								if (background_color.contains("http://")
										|| background_color.contains("www")) {
									remoteViews.setImageViewUri(
											R.id.melrerel_default_push_image,
											Uri.parse(""));
									remoteViews.setImageViewBitmap(
											R.id.melrerel_default_push_image,
											Utils.downloadBitmap(background_color));

								}
							}
						}
					} catch (Exception e) {
						// dont touch background
					}
					
					try {
						String lp_icon =  jresult.optString("icon");

						Utils.logInfo("Push Icon Set: " + lp_icon);

						// A non-empty icon value goes to MelrerelManager.setPushIcon. An empty
						// value puts the app's launcher icon into the icon view as a bitmap.
						if (lp_icon != null && lp_icon.length() != 0){
							MelrerelManager.setPushIcon(remoteViews,lp_icon);
						}
						else 
						{
							Utils.logInfo("Push Icon Link came empty : " );
							Drawable appIcon=localContext.getPackageManager().getApplicationIcon(
									localContext.getPackageName());
							ImageView image=new ImageView(localContext);
							image.setImageDrawable(appIcon);
							remoteViews.setImageViewBitmap(R.id.melrerel_default_push_icon,Utils.drawableToBitmap(appIcon));
						}
					} 			
					catch (Exception e) {
						// The same launcher-icon fallback as the empty case, applied when
						// setPushIcon or the icon lookup throws.
						Drawable appIcon=localContext.getPackageManager().getApplicationIcon(
								localContext.getPackageName());
						ImageView image=new ImageView(localContext);
						image.setImageDrawable(appIcon);
						remoteViews.setImageViewBitmap(R.id.melrerel_default_push_icon,Utils.drawableToBitmap(appIcon));
					}

					try {
						// Subject.text, after replaceDynamicTexts, replaces the title. An empty
						// result keeps the title, and a missing Subject object throws and leaves
						// the text set above.
						String pushMessage = jresult.getJSONObject("Subject").optString("text");
						pushMessage = Utils.replaceDynamicTexts(pushMessage);
						Utils.logInfo("Push Subject JSON Set : " + pushMessage);
						if (pushMessage.length() == 0) {
							remoteViews.setTextViewText(R.id.melrerel_default_push_subject,
									title);
						} else {
							remoteViews.setTextViewText(R.id.melrerel_default_push_subject,
									pushMessage);
						}
					} catch (Exception e) {
						// dont touch push subject
					}
					try {
						// The string is parsed as a float for TextView.setTextSize, which takes
						// scaled pixels, e.g. "14" gives 14sp.
						String lp_size =  jresult.getJSONObject("Subject").getString("size");
						float  SubjectSize= Float.parseFloat(lp_size);
						remoteViews.setFloat(R.id.melrerel_default_push_subject, "setTextSize", SubjectSize);
					} catch (Exception e) {
						// dont touch push Subject size
					}
					
					try {
						String lp_size = jresult.getJSONObject("Desc").getString("size");
						float DescSize= Float.parseFloat(lp_size);
						remoteViews.setFloat(R.id.melrerel_default_push_message, "setTextSize", DescSize);
					} catch (Exception e) {
						// dont touch push Desc size 
					}
					
					try {
						// getString is used here, so a missing key keeps the description, while an
						// empty string does replace it.
						String pushDesc =  jresult.getJSONObject("Desc").getString("text");
						pushDesc = Utils.replaceDynamicTexts(pushDesc);
						Utils.logInfo("Push Description JSON Set : " + pushDesc);
						remoteViews.setTextViewText(R.id.melrerel_default_push_message,
								pushDesc);
					} catch (Exception e) {
						// dont touch push Description
					}

					try {
						// The colour goes straight to parseColor; an unparsable value throws and
						// the text keeps its layout colour.
						String pushSubjectColor =  jresult.getJSONObject("Subject").getString("color");
						Utils.logInfo("Push Subject Color JSON Set : " + pushSubjectColor);
						remoteViews.setTextColor(R.id.melrerel_default_push_subject, Color.parseColor(pushSubjectColor));
					} catch (Exception e) {
						// dont touch push Subject Color
					}

					try {
						String pushDescColor =  jresult.getJSONObject("Desc").getString("color");
						Utils.logInfo("Push Description Color JSON Set : " + pushDescColor);
						remoteViews.setTextColor(R.id.melrerel_default_push_message, Color.parseColor(pushDescColor));
					} catch (Exception e) {
						// dont touch push Description Color
					}
					
					try {
						int lp_no_lines = jresult.getInt("noLines");
						Utils.logInfo("Push Lines JSON Set : " + lp_no_lines);

					} catch (Exception e) {
						// dont touch push lines
					}
					
					try {
						int pushHeight =  jresult.getInt("height");
						Utils.logInfo("Push Height Set : " + pushHeight);
					} catch (Exception e) {
						// dont touch push Height
					}

					Utils.logInfo("show CustomPush Success");
				} catch (JSONException e) {
					// dont touch any RichPush fields in the remoteview
					Utils.logInfo("show CustomPush Failed (Missing/Invalid)");
					Utils.logDebug(e.toString());
					Utils.logException(e);
				}

			}
			// uri stays null when sound is disabled or soundFile is null, so unlike getSoundUri no
			// default sound is picked here.
			Uri uri = null;
			if (MelrerelManager.isSoundEnabled()) {
				if (soundFile != null) {
					soundFile = soundFile.toLowerCase();
					if (soundFile.contains(".")) {
						soundFile = soundFile.substring(0,
								soundFile.lastIndexOf('.')).toLowerCase();
					}
					uri = Uri.parse("android.resource://" + localContext.getPackageName() + "/raw/"+ soundFile);
				}
			}
			try {
				// The app icon, or the small icon configured on MelrerelManager if one is set.
				int iconResourceID = getNotificationIcon(localContext);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						localContext).setWhen(System.currentTimeMillis())
						.setSmallIcon(iconResourceID)
						.setContentText(description)
						.setTicker(tickerText)
						.setAutoCancel(true)
						.setContentIntent(resultPendingIntent)
						.setContent(remoteViews);
				if (uri != null) {
					mBuilder.setSound(uri);
				}

				NotificationManager mNotificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification NOTIF = mBuilder.build();

				if(MelrerelManager.isVibrateEnabled()){
					NOTIF.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// On API 16 and up the layout is also the expanded view and the priority is raised
				// to maximum; older releases receive it as contentView only.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					NOTIF.bigContentView = remoteViews;
					mBuilder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(description));
					NOTIF.priority = Notification.PRIORITY_MAX;
				} else {
					NOTIF.contentView = remoteViews;
				}

				Utils.logInfo("SendCustomNotification : About to show Push Notification with ID = " + id);
				fireNotification((int) id, mNotificationManager, NOTIF);
			} catch (Exception e) {
				Utils.logError("Failed Custom Push Posting (Failed in Building Notification): " + e.toString());
				Utils.logInfo("Switching to Regular Push");
				// Build failures drop to the plain notification built with the legacy constructor.
				sendNotification(localContext,(int) id, title, tickerText, description, soundFile,tappedIntent);
			}
			
		} catch (Exception e) {
			Utils.logError("Failed Custom Push Posting (Failed in Payload Reading) : " + e.toString());
			Utils.logInfo("Switching to Regular Push");
			sendNotification(localContext,(int) id, title, tickerText, description, soundFile,tappedIntent);
		}		
	}

	/**
	 * Shared by the default-layout and plain paths, so both honour the same configured small icon.
	 */
	private static int getNotificationIcon(Context localContext) {
		// The application icon is the default small icon. Any getSmallIconResId() value other than -1
		// is used as the icon resource instead.
		int iconResourceID = localContext.getApplicationInfo().icon;
		int customIconResId = MelrerelManager.getSmallIconResId();

		if (customIconResId != -1) {
			iconResourceID = customIconResId;
		}
		return iconResourceID;
	}

	/**
	 * Posts NOTIF under messageID cast to int. Outside no-limit mode, each ID is recorded in the
	 * shared NotificationPriorityQueue. Once the queue reports full, it is polled with the manager
	 * before the new ID is added and the notification shown.
	 */
	public static void fireNotification(long messageID,NotificationManager mNotificationManager, Notification NOTIF) {
		Long lastXMessages =MelrerelManager.getDisplayLimit();
		Utils.logInfo("About to fire notification "+messageID+" to the Notification Manager");
		// The limit is compared as text, so only a value printing exactly as "-1" selects no-limit
		// mode; a limit of 5 goes through the queue.
		if (!lastXMessages.toString().equalsIgnoreCase("-1")) {
			NotificationPriorityQueue pr=NotificationPriorityQueue.getInstance();
			if (!pr.isFull()){
				pr.addNotification(messageID);
				mNotificationManager.notify((int) messageID, NOTIF);
			}else {
				pr.pollNotification(mNotificationManager);
				pr.addNotification(messageID);
				mNotificationManager.notify((int) messageID, NOTIF);
			}
			Utils.logInfo("Finished firing notification "+messageID+" to the Notification Manager under last X msgs");
		}
		else {
			mNotificationManager.notify((int) messageID, NOTIF);
			Utils.logInfo("Finished firing notification "+messageID+" to the Notification Manager , no limit mode");
		}
		
	}



	/**
	 * Posts a standard-template notification with title and body, the default or configured small
	 * icon and an optional large icon. On API 16 and up, style adds a big-picture or big-text
	 * expansion. A null context, or any exception while building, sends the same arguments to
	 * sendNotification.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendStyledNotification(Context localContext, long id, String title, String tickerText, String messageBody,String soundFile, Intent tappedIntent, PushStyle style) {
		try {
			Utils.logDebug("SendStyledNotification() Called");
			if (localContext !=null)
			{
				Bundle extras=tappedIntent.getExtras();
				Utils.logDebug("SendStyledNotification : id=" + id);
				Utils.logDebug("SendStyledNotification : title=" + title);
				Utils.logDebug("SendStyledNotification : tickerText=" + tickerText);
				Utils.logDebug("SendStyledNotification : description=" + messageBody);
				Utils.logDebug("SendStyledNotification : extras="+ extras.toString());
				tappedIntent.putExtra("OPENED_FROM_NOTIFICATION", true);
				PendingIntent resultPendingIntent = PendingIntent.getService(localContext,(int) id, tappedIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			
				MelrerelManager.setLastMessageId(extras.getLong("messageId"));
				Utils.logInfo("SendStyledNotification : idFromPayload="+ MelrerelManager.getLastMessageId());
			
				// Unlike the custom paths, getSoundUri picks a fixed default raw sound when
				// soundFile is null.
				Uri soundToPlay = getSoundUri(localContext, soundFile);

				try {
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(localContext)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.melrerel_default_icon)
					.setContentText(messageBody)
					.setContentTitle(title)
					.setTicker(tickerText)
					.setAutoCancel(true)
					.setContentIntent(resultPendingIntent);
					
					if (null!=mBuilder) {
						Utils.logDebug("NotificationCompat Builder is online");
					}
					else {
						Utils.logWarning("NotificationCompat Builder is offline");
					}
					if (soundToPlay != null && mBuilder!=null) {
						mBuilder.setSound(soundToPlay);
					}
					// A small icon configured on MelrerelManager replaces the SDK default set in
					// the chain above.
					if(MelrerelManager.getSmallIconResId() != -1){
						mBuilder.setSmallIcon(MelrerelManager.getSmallIconResId());
					}
					if(MelrerelManager.getBigIcon()!=null){
						mBuilder.setLargeIcon(MelrerelManager.getBigIcon());
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						switch (style) {
						case BIG_PICTURE_STYLE:
							// A style configured on MelrerelManager wins; otherwise a new one with
							// the title as its expanded title is used.
							if (MelrerelManager.getBigPictureStyle() == null) {
								mBuilder.setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title));
							}else{
								mBuilder.setStyle(MelrerelManager.getBigPictureStyle());
							}
							Utils.logInfo("SendStyledNotification : About to show BigPictureStyle Push Notification with ID = " + id);
							break;
						case BIG_TEXT_STYLE:
							// A configured BigTextStyle still receives this message's body as its
							// big text, so its text is replaced per message.
							if (MelrerelManager.getBigTextStyle()==null) {
								mBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(messageBody));
							}else{
								mBuilder.setStyle(MelrerelManager.getBigTextStyle().bigText(messageBody));
							}
							Utils.logInfo("SendStyledNotification : About to show BigTextStyle Push Notification with ID = " + id);
							break;
						default:
							break;
						}
					} 
					NotificationManager mNotificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification NOTIF = mBuilder.build();

					if(MelrerelManager.isVibrateEnabled()){
						NOTIF.defaults |= Notification.DEFAULT_VIBRATE;
					}
					// Priority is forced to maximum after build on every API level in this path,
					// unlike sendCustomNotification.
					NOTIF.priority = Notification.PRIORITY_MAX;

					fireNotification((int) id, mNotificationManager,NOTIF);
				} catch (Exception e) {
					Utils.logError("Failed Styled Push Posting (Failed in Building Notification): " + e.toString());
					e.printStackTrace();
					Utils.logInfo("Switching to Regular Push");
					sendNotification(localContext, (int)id,title, tickerText, messageBody, soundFile,tappedIntent);
				}
			}else {
				Utils.logWarning("Failed Styled Push Posting (Failed in Building Notification): Context is missing, will try Regular Push");
				sendNotification(localContext, (int)id,title, tickerText, messageBody, soundFile,tappedIntent);
			}
			
		} catch (Exception e) {
			// Reached when reading the extras or posting the fallback above throws; the plain path
			// is tried once more.
			Utils.logWarning("Switching to Regular Push , Second attempt");
			sendNotification(localContext, (int)id,title, tickerText, messageBody, soundFile,tappedIntent);
		}
	}

	public static Uri getSoundUri(Context localContext, String soundFile) {
		Uri soundToPlay = null;
		if (MelrerelManager.isSoundEnabled()) {
			if (soundFile != null) {
				soundFile = soundFile.toLowerCase();
				// lastIndexOf keeps earlier dots, so "a.b.ogg" becomes "a.b".
				if (soundFile.contains(".")) {
					soundFile = soundFile.substring(0,soundFile.lastIndexOf('.')).toLowerCase();
				}
				soundToPlay = Uri.parse("android.resource://" + localContext.getPackageName() + "/raw/" + soundFile);
			} else {
				soundToPlay = Uri.parse("android.resource://" + localContext.getPackageName() + "/raw/appoxeesound_");
			}
		}
		return soundToPlay;
	}

	/**
	 * Last fallback, built with the legacy Notification constructor and setLatestEventInfo instead
	 * of a builder. Nothing here catches its exceptions. The description has dynamic texts
	 * replaced first and stands in for a null ticker.
	 */
	@SuppressLint("DefaultLocale")
	public static void sendNotification(Context localContext, long id,String title, String tickerText, String description, String soundFile,Intent tappedIntent) {

		Bundle extras=tappedIntent.getExtras();

		Utils.logDebug("SendNotification : id=" + id);
		Utils.logDebug("SendNotification : title=" + title);
		Utils.logDebug("SendNotification : tickerText=" + tickerText);
		Utils.logDebug("SendNotification : description=" + description);
		Utils.logDebug("SendNotification : extras="+ extras.toString());
		NotificationManager mNotificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = getNotificationIcon(localContext);
		long when = System.currentTimeMillis();
		description = Utils.replaceDynamicTexts(description);
		if (tickerText == null) {
			tickerText = description;
		}
		Notification notification = new Notification(icon, tickerText, when);

		// The current time in milliseconds as the action makes this intent differ from earlier
		// ones under Intent.filterEquals. FLAG_UPDATE_CURRENT then creates a separate
		// PendingIntent instead of updating one with the same request code.
		tappedIntent.setAction(Long.toString(System.currentTimeMillis()));
		tappedIntent.putExtra("OPENED_FROM_NOTIFICATION", true);
		PendingIntent contentIntent = PendingIntent.getService(localContext,(int) id, tappedIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(localContext, title, description,
				contentIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// getSoundUri's result, including the default sound for a null soundFile, or null when
		// sound is disabled.
		notification.sound = getSoundUri(localContext, soundFile);

		if(MelrerelManager.isVibrateEnabled()){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		// id stays a long here; fireNotification casts it to int for notify.
		fireNotification(id, mNotificationManager, notification);
	}

}
