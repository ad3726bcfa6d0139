/*
 * Builds a Room messaging database that allows main-thread queries, inserts one partner and two
 * conversations for it, and checks the conversation DAO's lookups, bulk-deletion marking,
 * availability marking and deletion in one ordered sequence. Each step relies on the state the
 * previous one left, so the delete runs last, and the database is closed at the end.
 */
package com.oblera.domain.messaging.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO;
import com.oblera.domain.messaging.database.model.ConversationModel;
import com.oblera.domain.messaging.database.model.PartnerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The conversation DAO's queries over the version 10 schema: lookups, bulk selection, availability, deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagingConversationDAOTest {

    @Test
    public void conversationsAreFoundByServerIdAndByPartnerItemAndSelectedForBulkDeletion() {
        // Room refuses queries on the main thread unless this is set, and the test calls the DAO
        // directly on its own thread.
        MessagingDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MessagingDatabase.class, "messaging_db")
                .allowMainThreadQueries().build();
        MessagingConversationDAO dao = db.getConversationDAO();
        // The returned row id becomes the partner key of both conversations, while the partner
        // lookups below go by the partner's "seller-1" value.
        long partnerId = db.getPartnerDAO().insertPartner(new PartnerModel("seller-1"));
        ConversationModel conversation = new ConversationModel("ad-7", "ad");
        conversation.setPartnerId(partnerId);
        conversation.setConversationServerId("c-1");
        // The id returned by the insert is written back so later lookups can be compared by id.
        conversation.setId(dao.insertConversation(conversation));
        ConversationModel other = new ConversationModel("ad-8", "ad");
        other.setPartnerId(partnerId);
        // This conversation has no server id, so it can be reached only through partner, item type
        // and item id.
        other.setId(dao.insertConversation(other));

        assertEquals(conversation.getId(), dao.getConversation("c-1").getId());
        assertEquals(other.getId(), dao.getConversation("seller-1", "ad", "ad-8").getId());
        // An unknown partner gives null even though the item type and id match.
        assertNull(dao.getConversation("seller-2", "ad", "ad-8"));

        // The conversation is marked by item id, item type and partner row id; it is the only one
        // marked, so it comes first in the list.
        dao.markConversationAsSelectedToBulkDeletion("ad-8", "ad", partnerId);
        assertEquals(other.getId(), dao.bulkSelectionConversationList().get(0).getId());
        // The flag is cleared on all conversations at once, which leaves the selection empty.
        dao.markConversationListAsNotSelectedToBulkDeletion();
        assertTrue(dao.bulkSelectionConversationList().isEmpty());

        // Availability is set by item type and item id, so only the ad-7 conversation becomes
        // unavailable and ad-8 stays available.
        dao.markItemAsNotAvailable("ad", "ad-7");
        assertFalse(dao.getConversation("c-1").isAvailable());
        assertTrue(dao.getConversation("seller-1", "ad", "ad-8").isAvailable());

        // The delete returns the number of rows removed, here one, and the other conversation is
        // kept.
        assertEquals(1, dao.deleteConversation("seller-1", "ad", "ad-8"));
        assertNull(dao.getConversation("seller-1", "ad", "ad-8"));
        assertNotNull(dao.getConversation("c-1"));
        db.close();
    }
}
