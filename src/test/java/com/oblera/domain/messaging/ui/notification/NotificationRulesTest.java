/*
 * Checks two groups of rules behind message notifications. The in-memory notification source keeps
 * each conversation's messages under its conversation id, without duplicates. A
 * NotificationMessage written to an Android Parcel reads back equal, with its null direction and
 * attachment flags and its read mark intact. Robolectric supplies the Parcel implementation.
 */
package com.oblera.domain.messaging.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.oblera.domain.messaging.ui.notification.model.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the message notifications and their direct reply rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationRulesTest {

    /**
     * The text, sender and title are fixed. Only the id, conversation id, direction and
     * attachments flag vary, and the notification id is built from the id, so m1 gets n1.
     */
    private static NotificationMessage message(String id, String conversationId, Integer direction, Boolean attachments) {
        return new NotificationMessage("hola", "Ana", id, conversationId, "u1", attachments, 0, "n" + id, "Bici",
                direction, 1000L, false, false, true);
    }

    @Test
    public void dataSourceKeepsEachConversationsMessagesOnceUntilRemoved() {
        MemCacheNotificationDataSource source = new MemCacheNotificationDataSource();
        // Adding returns true only when the message id is new for that conversation, so the second
        // add of m1 returns false.
        assertTrue(source.add("c1", message("m1", "c1", 0, null)));
        assertFalse(source.add("c1", message("m1", "c1", 0, null)));
        assertTrue(source.add("c1", message("m2", "c1", 0, null)));
        // A blank conversation key is refused, and the message is not stored.
        assertFalse(source.add(" ", message("m3", null, 0, null)));
        assertEquals(2, source.get("c1").size());
        // An unknown conversation gives an empty list, while an empty key gives null.
        assertTrue(source.get("c2").isEmpty());
        assertNull(source.get(""));
        source.remove("c1");
        assertFalse(source.contains("c1"));
    }

    @Test
    public void messageCrossesAParcelWithItsNullFlagsAndReadState() {
        // One message has a null direction and null attachments and the other has both set, so
        // each nullable field crosses the parcel in both states.
        for (NotificationMessage sent : new NotificationMessage[]{message("m1", "c1", null, null), message("m2", "c1", 0, true)}) {
            // The message is marked as read before it is written, which shows the read state is
            // carried too.
            sent.setMarkedAsRead();
            Parcel parcel = Parcel.obtain();
            sent.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, so it is rewound to 0 before the
            // message is read back.
            parcel.setDataPosition(0);
            NotificationMessage read = NotificationMessage.CREATOR.createFromParcel(parcel);
            assertEquals(sent, read);
            assertFalse(read.isNotMarkedAsRead());
            assertEquals(sent.isDirectionIn(), read.isDirectionIn());
        }
    }
}
