/*
 * Turns a chat push's data map into a message notification that opens the conversation when
 * tapped. show posts one fixed-id group summary on Android N and later. It then reads the
 * conversation, sender and message from the map and posts one notification per conversation under
 * the common "MESSAGING" group. The notification id and the intent request code both come from the
 * conversation id's hash, so a newer message in the same conversation replaces the earlier one.
 */
package com.pelvoria.segundamano.gcm.notification.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.express.integration.ExpressConversationActivity;

import java.util.Map;
import java.util.Objects;

public class MessagingNotificationBuilder {

    /**
     * High importance lets these appear as heads-up alerts. The "MESSAGING" id must match the one
     * set on each notification and on the summary. Before Android O nothing is created.
     */
    public static void createChannel(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        CharSequence name = context.getString(R.string.messaging_notification_channel_name);
        String description = context.getString(R.string.messaging_notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("MESSAGING", name, importance);
        channel.setDescription(description);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Carries no text; on Android N and later it stands for every message notification in the
     * "MESSAGING" group.
     */
    private static Notification buildGroupSummary(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setAutoCancel(true);

        // -1 turns on every default at once: sound, vibration and lights.
        builder.setDefaults(-1);
        builder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.green));
        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setOnlyAlertOnce(true);
        builder.setChannelId("MESSAGING");
        builder.setGroup("MESSAGING"); // Common tag for all notification that will be grouped
        builder.setGroupSummary(true);
        return builder.build();
    }

    private static PendingIntent createContentIntent(Context context, PushPayload payload) {
        // Conversation id, partner name and partner id go in as extras for the conversation
        // screen.
        Intent adDetail = new Intent(context, ExpressConversationActivity.class);
        adDetail.putExtra("CONVERSATION_ID", payload.getConversationId());
        adDetail.putExtra("PARTNER_USERNAME", payload.getPartnerUsername());
        adDetail.putExtra("PARTNER_ID", payload.getPartnerId());
        // One intent per conversation, as the notification id: a newer message updates only its own.
        return PendingIntent.getActivity(context, Objects.hashCode(payload.getConversationId()), adDetail, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The title names the partner and the body and ticker show the message text. Tapping the
     * notification opens the conversation.
     */
    private Notification buildNotification(Context context, PushPayload payload) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setAutoCancel(true);

        builder.setDefaults(-1);
        builder.setContentTitle(buildTitle(context, payload));
        builder.setContentText(getMessageText(payload));
        builder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.green));
        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setTicker(getMessageText(payload));
        builder.setOnlyAlertOnce(true);
        builder.setContentIntent(createContentIntent(context, payload));
        builder.setChannelId("MESSAGING");
        builder.setGroup("MESSAGING"); // Common tag for all notification that will be grouped
        return builder.build();
    }

    /**
     * Plain holder for the values parsePayload reads; each setter returns this so the calls can
     * chain.
     */
    private static class PushPayload {
        private String partnerUsername; // FromUserName
        private String partnerId; // FromUserId
        private String message; // Message
        private String conversationId;

        public String getConversationId() {
            return conversationId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPartnerUsername() {
            return partnerUsername;
        }

        public String getMessage() {
            return message;
        }

        public PushPayload setMessage(String message) {
            this.message = message;
            return this;
        }

        public PushPayload setConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public PushPayload setLastMessageUri(String lastMessageUri) {
            return this;
        }

        public PushPayload setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public PushPayload setPartnerUsername(String partnerUsername) {
            this.partnerUsername = partnerUsername;
            return this;
        }

        public PushPayload setHasAttachments(boolean hasAttachments) {
            return this;
        }
    }

    /**
     * Reads each value by key, so a missing key leaves that field null. Boolean.valueOf gives true
     * only for "true" in any letter case, so a missing "hasAttachments" reads as false.
     */
    private PushPayload parsePayload(Map<String, String> payloadData) {
        String conversationId = payloadData.get("conversationId");
        String lastMessageUri = payloadData.get("lastMessageUri");
        String partnerUsername = payloadData.get("fromUserName");
        String partnerId = payloadData.get("fromUserId");
        Boolean hasAttachments = Boolean.valueOf(payloadData.get("hasAttachments"));
        String message = payloadData.get("message");
        return new PushPayload()
                .setConversationId(conversationId)
                .setLastMessageUri(lastMessageUri)
                .setPartnerUsername(partnerUsername)
                .setPartnerId(partnerId)
                .setHasAttachments(hasAttachments)
                .setMessage(message);
    }

    private String buildTitle(Context context, PushPayload payload) {
        // The partner name fills the placeholder of the title resource.
        return context.getString(R.string.messaging_notification_title, payload.getPartnerUsername());
    }

    private String getMessageText(PushPayload payload) {
        String payloadMessage = payload.getMessage();
        if (payloadMessage == null) {
            return null;
        }
        // Turns the literal two-character sequence backslash-n into a line break, so "Hi\nthere"
        // as sent shows on two lines. A missing message gives no text.
        return payloadMessage.replace("\\n", "\n");
    }

    /**
     * Returns without posting anything when the notification service is not available.
     */
    public void show(Context context, Map<String, String> payloadData) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Group summaries are posted only from Android N, where the system bundles grouped
        // notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification summary = buildGroupSummary(context);
            // The fixed id 107 means one single summary is replaced on every push, rather than one
            // per conversation.
            notificationManager.notify(107, summary);
        }

        PushPayload payload = parsePayload(payloadData);
        Notification notification = buildNotification(context, payload);

        if (payload.getConversationId() != null) { // If it is not set to null
            // For conversation "abc" the id is "abc".hashCode() = 96354. Objects.hashCode gives
            // the same number for the content intent's request code, so the notification and its
            // intent stay paired per conversation.
            notificationManager.notify(payload.getConversationId().hashCode(), notification);
        }
    }
}
