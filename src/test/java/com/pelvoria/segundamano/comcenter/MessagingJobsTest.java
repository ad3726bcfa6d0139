/*
 * Drives the app's messaging screens end to end under Robolectric, with MessagingStub reset and
 * the user logged in, checking the inbox, conversations, blocking, deletion, first contact about
 * an ad, paging and the reply bar. Each test opens screens through open(), which records their
 * controllers in the static opened list. endProcess pauses, stops and destroys those screens, then
 * nulls the SDK's static fields so the next test starts from nothing. Most checks go through
 * waitFor, which pumps the main looper while polling a condition, and through texts, which
 * flattens visible TextView texts into one "|"-separated string.
 * MessagingLocationAndTemplatesJobTest reuses logIn, endProcess and several static helpers from
 * here.
 */
package com.pelvoria.segundamano.comcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.comcenter.views.VibboInboxFragment;
import com.oblera.domain.messaging.ui.conversation.ConversationActivity;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;
import com.pelvoria.segundamano.contact.intent.ChatIntent;
import com.pelvoria.segundamano.express.integration.ExpressConversationActivity;
import com.pelvoria.stubs.ImagesStub;
import com.pelvoria.stubs.MessagingStub;
import com.pelvoria.stubs.StubServer;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;
import com.roughike.bottombar.BottomBar;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The messaging jobs as the program reaches them: logged in as Ana (user 1001), terms accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MessagingJobsTest {

    /** The screens the helpers opened; the process ends with them. */
    static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void logIn() throws Exception {
        // Runs before the login and before any screen opens, so nothing reads MessagingStub's data
        // before it is reset.
        MessagingStub.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // toBlocking().single() waits on this thread for the login's one result, so the session
        // exists before any screen is built. A login that errors or emits nothing makes this throw
        // and fails the setup.
        new AuthObjectLocator(app, Constants.apiGatewayUrl)
                .getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        // Sets the accepted flag in the app's terms cache, so any screen that consults it sees the
        // terms as accepted.
        TermsAndConditionsCache.get(app).setAcceptTermsAndConditions(true);
    }

    @After
    public void endProcess() throws Exception {
        // Screens left open would keep syncing against the next test's stand-in data (and show its errors there).
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) screen.pause().stop().destroy();
        // Cleared so the next teardown doesn't destroy these controllers a second time; the list
        // is static and shared with MessagingLocationAndTemplatesJobTest through the helpers.
        opened.clear();
        // The messaging SDK's process-wide state (database, caches, counter): each test is a fresh process.
        for (String field : new String[] {"databaseOwner", "unreadCounterMemCache", "memCacheConfigurationDataSource"}) {
            reset(com.oblera.domain.messaging.MessagingObjectLocator.class, field);
        }
        for (String field : new String[] {"notificationHandlerPool", "memCountUnreadMessages"}) {
            reset(com.oblera.domain.messaging.ui.MessagingUIObjectLocator.class, field);
        }
        // Material's snackbar queue is process-wide too: a snackbar left by this test would hold back the next test's.
        reset(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
    }

    /**
     * Works only on static fields, because set() is given a null instance. A missing field throws
     * NoSuchFieldException and a static final one cannot be set, and either failure fails the
     * teardown.
     */
    static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Polls up to 600 times, 50 ms apart, so about 30 s plus the idling time. Each round first
     * runs everything queued on the main looper and only then checks, so callbacks posted by
     * background work are applied before the condition is read.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not reached in 30 s");
    }

    /** The conversation on the inbox's given row (of its three), opened as a tap on the row opens it. */
    static ConversationActivity openConversation(int row, String subject) throws Exception {
        // The rows fill in asynchronously and a row index alone doesn't say which conversation it
        // holds, so the tap waits until all three rows are bound and the chosen one shows the
        // subject.
        MainActivity main = openInbox();
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(row)).contains(subject));
        list.getChildAt(row).performClick();
        // Robolectric only records the start intent from the tap and launches nothing, so
        // started(main) takes that intent and the screen is built from it here.
        return open(Robolectric.buildActivity(ConversationActivity.class, started(main)));
    }

    static <T extends android.app.Activity> T open(org.robolectric.android.controller.ActivityController<T> screen) {
        // Recorded before setup runs, so endProcess still tears the screen down if setup throws.
        // setup() creates, starts and resumes the activity, and visible() attaches its window so
        // that views get laid out.
        opened.add(screen);
        return screen.setup().visible().get();
    }

    static MainActivity openInbox() throws Exception {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        BottomBar bar = main.findViewById(R.id.bottomBar);
        // Selecting the messages tab swaps in the inbox fragment. The idle then runs the queued
        // fragment work so the caller can look up the inbox list right away.
        bar.selectTabWithId(R.id.tab_msg);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theMessagesTabListsTheConversations() throws Exception {
        MainActivity main = openInbox();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MessageInboxFragment") instanceof VibboInboxFragment);
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        // Each row names its partner once their profile is in the SDK's database.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3
                && !texts(list.getChildAt(2)).startsWith("|"));
        String rows = texts(list);
        assertTrue(rows, rows.contains("Marta") && rows.contains("Luis") && rows.contains("Flat with terrace") && rows.contains("Bicicleta de montaña"));
        // Unread: one message from Luis, one from Marta.
        BottomBar bar = main.findViewById(R.id.bottomBar);
        // texts of the tab ends with its last visible text, so this requires the badge to read 2.
        waitFor(() -> texts(bar.getTabWithId(R.id.tab_msg)).endsWith("|2|"));
    }

    @Test
    public void aConversationOpensFromTheInboxShowsItsHistoryAndSendsAMessage() throws Exception {
        MainActivity main = openInbox();
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        // Checking the subject on row 1 before tapping makes sure the click hits the bike
        // conversation, not a row that is still unbound.
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(1)).contains("Bicicleta de montaña"));
        list.getChildAt(1).performClick();
        Intent intent = started(main);
        // The tap must target ConversationActivity; the intent is then reused to build that
        // screen.
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());

        ConversationActivity conversation = open(Robolectric.buildActivity(ConversationActivity.class, intent));
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        waitFor(() -> texts(messages).contains("¿Me la dejarías en 150?"));
        // The partner's name shows, though the partner's presence is unknown.
        TextView partner = conversation.findViewById(R.id.mc_toolbar_user_name);
        waitFor(() -> partner.isShown() && "Luis".contentEquals(partner.getText()));
        EditText text = conversation.findViewById(R.id.mc_text_message);
        text.setText("Vale, 150 €");
        conversation.findViewById(R.id.mc_send_button).performClick();
        // Done only when the last message stored in MessagingStub is the typed text and no bubble
        // still shows the sending label "Enviando". Both the request and the on-screen state must
        // have finished.
        waitFor(() -> "Vale, 150 €".equals(last("c-9001-1002").text) && !texts(messages).contains("Enviando"));
        // The stored message must name the logged-in user, 1001, as its sender.
        assertEquals("1001", last("c-9001-1002").from);
    }

    /** A row bound again (as paging rebinds it) shows no former partner, before or after its own lookup lands. */
    @Test
    public void aRowBoundAgainShowsItsOwnPartner() throws Exception {
        MainActivity main = openInbox();
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(2)).contains("Marta") && texts(list.getChildAt(1)).contains("Luis"));
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(1));
        // Copy-on-write, so iterating it in contains or toString never throws if the watcher
        // appends at the same moment.
        java.util.List<String> names = new java.util.concurrent.CopyOnWriteArrayList<>();
        TextView partner = row.itemView.findViewById(R.id.mc_conversation_partner_name);
        partner.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence text, int start, int before, int count) { }
            // with the row's position: a later sync of the inbox may rebind the row to Marta's conversation, rightly
            @Override public void afterTextChanged(android.text.Editable text) { names.add(text + "@" + row.getLayoutPosition()); }
        });
        // Rebinds row 1's holder with position 2's data in place, as the adapter does when it
        // recycles a view.
        list.getAdapter().bindViewHolder(row, 2);
        // Right after it is bound, before Marta's lookup lands, the row no longer names Luis.
        assertEquals("", partner.getText().toString());
        // Bound back to position 1. Its own lookup must now name its own partner, and no late
        // result from the position-2 binding may overwrite that name.
        list.getAdapter().bindViewHolder(row, 1);
        waitFor(() -> names.contains("Luis@1"));
        // About a second of further looper idling gives any late lookup from the earlier binding
        // time to land before the final check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each entry is name@position, so "Marta@1" would mean the other conversation's partner
        // was written while the row stood at position 1.
        assertFalse(names.toString(), names.contains("Marta@1"));
    }

    /** A conversation already listed, put on top again, moves its row there; the rows it passes shift down one place. */
    @Test
    public void aListedConversationPutOnTopMovesItsRowThere() throws Exception {
        MainActivity main = openInbox();
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(2)).contains("Tableta 10 pulgadas"));
        com.oblera.domain.messaging.ui.inbox.InboxAdapter inbox = (com.oblera.domain.messaging.ui.inbox.InboxAdapter) list.getAdapter();
        // Re-prepends the item already at index 2. The order Flat, Bicicleta, Tableta must become
        // Tableta, Flat, Bicicleta, a move rather than a duplicate row.
        inbox.prependOrUpdate(inbox.getItems().get(2));
        // row() gives "" while a position has no bound holder, so the wait keeps polling through
        // the move animation instead of throwing.
        waitFor(() -> row(list, 0).contains("Tableta 10 pulgadas") && row(list, 1).contains("Flat with terrace")
                && row(list, 2).contains("Bicicleta de montaña"));
    }

    /** A new conversation put on top is announced as inserted there, not first as a change of the row that was on top. */
    @Test
    public void aNewConversationPutOnTopIsAnnouncedAsInsertedThere() throws Exception {
        MainActivity main = openInbox();
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        com.oblera.domain.messaging.ui.inbox.InboxAdapter inbox = (com.oblera.domain.messaging.ui.inbox.InboxAdapter) list.getAdapter();
        java.util.List<String> told = new java.util.ArrayList<>();
        // Registered only after the rows are loaded, so it records just the notifications caused
        // by the prepend below.
        inbox.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count, Object payload) { told.add("changed " + start); }
            @Override public void onItemRangeInserted(int start, int count) { told.add("inserted " + start); }
        });
        inbox.prependOrUpdate(new com.oblera.domain.messaging.database.model.ConversationModel("2002", "ad"));
        // Only the first notification is checked: it must be an insertion at 0, and any change
        // notification must not come before it.
        assertEquals("inserted 0", told.get(0));
    }

    static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has no bound view, and
        // that case maps to the empty string.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : texts(holder.itemView);
    }

    @Test
    public void theInboxMenuBlocksUnblocksAndDeletesAConversation() throws Exception {
        MainActivity main = openInbox();
        RecyclerView list = main.findViewById(R.id.mc_recycler_view);
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(2)).contains("Marta"));
        // menu() opens the row's popup. The block button's label then shows whether the partner is
        // currently blocked.
        PopupWindow popup = menu(list.getChildAt(2));
        Button block = popup.getContentView().findViewById(R.id.inbox_block_unblock);
        waitFor(() -> "Bloquear usuario".contentEquals(block.getText()));
        block.performClick();
        // MessagingStub.blocks is keyed by the blocking user's id. getOrDefault keeps the check
        // from hitting null before that user has any entry.
        waitFor(() -> MessagingStub.blocks.getOrDefault("1001", java.util.Set.of()).contains("100"));

        menu(list.getChildAt(2));
        waitFor(() -> "Desbloquear usuario".contentEquals(block.getText()));
        block.performClick();
        waitFor(() -> !MessagingStub.blocks.getOrDefault("1001", java.util.Set.of()).contains("100"));

        menu(list.getChildAt(2));
        // Counted before the tap, so that only dialogs shown afterwards are searched.
        int shown = ShadowDialog.getShownDialogs().size();
        popup.getContentView().findViewById(R.id.button_remove_conversation).performClick();
        // The confirmation is the AppCompat dialog shown after the tap (the start may show a platform one later).
        AlertDialog[] confirm = new AlertDialog[1];
        // Scans just the dialogs shown since the tap and keeps the last AppCompat AlertDialog
        // among them.
        waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
                if (d instanceof AlertDialog) confirm[0] = (AlertDialog) d;
            return confirm[0] != null;
        });
        confirm[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is per user: the conversation stays in MessagingStub with 1001 in its
        // deletedFor, and the inbox drops from three rows to two.
        waitFor(() -> MessagingStub.conversations.get("c-2010-1001").deletedFor.contains("1001") && list.getChildCount() == 2);
    }

    @Test
    public void theConversationMenuBlocksThePartnerThenOffersToUnblock() throws Exception {
        ConversationActivity conversation = openConversation(2, "Tableta 10 pulgadas");
        androidx.appcompat.widget.Toolbar toolbar = conversation.findViewById(R.id.mc_inbox_toolbar);
        toolbar.showOverflowMenu();
        // shown() joins the visible titles, so an exact match also proves that no other menu item
        // is visible.
        waitFor(() -> shown(toolbar.getMenu()).equals("Bloquear usuario|Borrar|"));
        toolbar.getMenu().performIdentifierAction(R.id.mc_conversation_block, 0);
        waitFor(() -> conversation.findViewById(R.id.mc_conversation_user_blocked_view).isShown());
        // get returns null for a user with no entry, so a block that never reached MessagingStub
        // fails here with an exception, not an assertion.
        assertTrue(MessagingStub.blocks.get("1001").contains("100"));
        toolbar.showOverflowMenu();
        waitFor(() -> shown(toolbar.getMenu()).equals("Desbloquear usuario|Borrar|"));
    }

    static String shown(android.view.Menu menu) {
        StringBuilder out = new StringBuilder();
        // Hidden items are skipped, and each visible title is followed by "|", e.g. "Bloquear
        // usuario|Borrar|".
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) out.append(menu.getItem(i).getTitle()).append('|');
        return out.toString();
    }

    @Test
    public void theFirstMessageAboutAnAdStartsAConversationWithItsSeller() throws Exception {
        // Ad 2002, sold by the user with id 101. ChatIntent builds the chat intent from it, and
        // the chat screen is built directly from that intent.
        AdViewModel ad = new AdViewModel.Builder().setId("2002").setTitle("Coche compacto diésel")
                .setUser(new ProfileViewModel.Builder().setId(101).setName("Jordi").build()).build();
        Intent intent = ChatIntent.createChatIntent(RuntimeEnvironment.getApplication(), ad);
        ExpressConversationActivity chat = open(Robolectric.buildActivity(ExpressConversationActivity.class, intent));
        shadowOf(Looper.getMainLooper()).idle();
        // The conversation doesn't exist yet (its messages answer 404, asked again as the chat syncs): no error shows.
        waitFor(() -> com.pelvoria.stubs.StubServer.start().received.stream()
                .filter(r -> r.path.endsWith("/conversations/ad/2002/101/messages")).count() >= 2);
        assertFalse(texts(chat.getWindow().getDecorView()).contains(chat.getString(R.string.mc_generic_error_message)));
        EditText text = chat.findViewById(R.id.mc_text_message);
        text.setText("¿Está disponible?");
        chat.findViewById(R.id.mc_send_button).performClick();
        MessagingStub.Conversation[] started = new MessagingStub.Conversation[1];
        waitFor(() -> {
            // Scans every conversation for item 2002; if several matched, the last one seen would
            // be kept.
            for (MessagingStub.Conversation c : MessagingStub.conversations.values()) if (c.itemId.equals("2002")) started[0] = c;
            return started[0] != null;
        });
        // The new conversation must take the seller from the ad, the logged-in user as buyer, and
        // the typed text as its first message.
        assertEquals("101", started[0].sellerId);
        assertEquals("1001", started[0].buyerId);
        assertEquals("¿Está disponible?", started[0].messages.get(0).text);

        // The inbox lists it with the seller's name and the ad's picture, which it loads from the images host.
        RecyclerView list = openInbox().findViewById(R.id.mc_recycler_view);
        // The new conversation becomes a fourth row on top, and "Jordi|" requires the seller's
        // name as a whole text.
        waitFor(() -> list.getChildCount() == 4 && texts(list.getChildAt(0)).contains("Jordi|"));
        // Passes once the images host has received a request for the ad's picture path.
        waitFor(() -> !StubServer.start().received(ImagesStub.IMAGES_HOST, "/120x90/2002-0.jpg").isEmpty());
    }

    /** The chat from the detail of an ad Ana already asked about (Marta's tablet) is that conversation, with its history. */
    @Test
    public void theChatFromTheDetailOfAnAdAlreadyAskedAboutShowsItsHistory() throws Exception {
        // The ad detail screen for item 2010 is opened directly from its own createIntent.
        com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity detail = open(Robolectric.buildActivity(
                com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity.class,
                com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "2010")));
        View page = detail.getSupportFragmentManager().findFragmentById(R.id.content_external_detail_frame).getView();
        // The detail fragment's page must show the ad's title and its seller before the contact
        // button is tapped.
        waitFor(() -> texts(page).contains("Tableta 10 pulgadas|") && texts(page).contains("Marta|"));
        // Tapping the email button starts the chat, and started(detail) takes that intent to build
        // the chat screen.
        page.findViewById(R.id.email_button).performClick();
        ExpressConversationActivity chat = open(Robolectric.buildActivity(ExpressConversationActivity.class, started(detail)));
        waitFor(() -> texts(chat.findViewById(R.id.mc_recycler_view_messages)).contains("Sí, por mensajería."));
    }

    /** In a conversation longer than the screen, Luis's reply arriving while Ana has it open is laid out on screen. */
    @Test
    public void aReplyArrivingInALongConversationShowsOnScreen() throws Exception {
        MessagingStub.Conversation bike = MessagingStub.conversations.get("c-9001-1002");
        // Twelve added messages alternate senders: odd numbers come from 1002 and even ones from
        // 1001.
        for (int i = 1; i <= 12; i++) MessagingStub.append(bike, i % 2 == 0 ? "1001" : "1002", text("Mensaje " + i));
        ConversationActivity conversation = openConversation(0, "Bicicleta de montaña");
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        waitFor(() -> texts(messages).contains("Mensaje 12|"));
        MessagingStub.append(bike, "1002", text("Te la dejo en 160"));
        com.oblera.domain.messaging.ui.utils.HeaderFooterRecyclerViewAdapter<?, ?, ?, ?, ?, ?> adapter =
                (com.oblera.domain.messaging.ui.utils.HeaderFooterRecyclerViewAdapter<?, ?, ?, ?, ?, ?>) messages.getAdapter();
        // Adapter position 0 holds the newest message, so the reply is expected there once it
        // reaches the screen.
        waitFor(() -> adapter.get(0) != null && "Te la dejo en 160".equals(((com.oblera.domain.messaging.database.model.MessageModel) adapter.get(0)).getText()));
        // Runs tasks posted up to one second ahead, letting the list's scroll and layout settle
        // before the bounds are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView.ViewHolder reply = messages.findViewHolderForAdapterPosition(0);
        // The holder must exist and lie fully within the RecyclerView's height.
        assertTrue("the reply is not on screen", reply != null && reply.itemView.getTop() >= 0 && reply.itemView.getBottom() <= messages.getHeight());
        assertTrue(texts(reply.itemView), texts(reply.itemView).contains("Te la dejo en 160|"));
    }

    /** Low memory reported while a long conversation shows: its oldest loaded message, scrolled to, still brings the earlier ones. */
    @Test
    public void aLongConversationLoadsItsEarlierMessagesAfterLowMemory() throws Exception {
        MessagingStub.Conversation bike = MessagingStub.conversations.get("c-9001-1002");
        for (int i = 1; i <= 25; i++) MessagingStub.append(bike, i % 2 == 0 ? "1001" : "1002", text("Mensaje " + i));
        ConversationActivity conversation = openConversation(0, "Bicicleta de montaña");
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        waitFor(() -> texts(messages).contains("Mensaje 25|"));
        com.oblera.domain.messaging.ui.utils.HeaderFooterRecyclerViewAdapter<?, ?, ?, ?, ?, ?> adapter =
                (com.oblera.domain.messaging.ui.utils.HeaderFooterRecyclerViewAdapter<?, ?, ?, ?, ?, ?>) messages.getAdapter();
        // The item count loaded before the trim. Since the newest message sits at 0, position page
        // - 1 is the oldest message loaded.
        int page = adapter.getItems().size();
        // Reports the most severe trim level to the activity while the conversation is on screen.
        conversation.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // Ana scrolls up, row by row, to the oldest message loaded.
        for (int i = 0; i < 500 && messages.findViewHolderForAdapterPosition(page - 1) == null; i++) {
            messages.scrollBy(0, -10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> adapter.getItems().size() == 28);
    }

    /** The reply bar's integrations updated again and again keep one highlight check running, not one more each time. */
    @Test
    public void theReplyBarKeepsOneHighlightCheckWhileItsIntegrationsUpdate() throws Exception {
        ConversationActivity conversation = openConversation(1, "Bicicleta de montaña");
        waitFor(() -> texts(conversation.findViewById(R.id.mc_recycler_view_messages)).contains("¿Me la dejarías en 150?"));
        androidx.fragment.app.Fragment screen = conversation.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.oblera.domain.messaging.ui.conversation.ConversationFragment).findFirst().get();
        Object bar = screen.getChildFragmentManager().findFragmentById(R.id.mc_conversation_reply_bar_view);
        // replyBarPresenter is private to the reply bar fragment, so it is read reflectively.
        java.lang.reflect.Field field = bar.getClass().getDeclaredField("replyBarPresenter");
        field.setAccessible(true);
        com.oblera.domain.messaging.ui.presenters.ReplyBarPresenter presenter = (com.oblera.domain.messaging.ui.presenters.ReplyBarPresenter) field.get(bar);
        // Settles the start-up work first, so the baseline counts the disposables the screen
        // already holds.
        shadowOf(Looper.getMainLooper()).idle();
        int running = presenter.getCompositeDisposable().size();
        // Three updates with an empty list. If each one added a subscription, the size would grow
        // by three.
        for (int i = 0; i < 3; i++) presenter.updateIntegrations(java.util.Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(running, presenter.getCompositeDisposable().size());
    }

    static com.google.gson.JsonObject text(String text) {
        // Builds the {"text": ...} body that MessagingStub.append takes for a plain message.
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("text", text);
        return body;
    }

    static PopupWindow menu(View row) throws InterruptedException {
        // Taps the row's expand-more view, then polls the app's latest popup window until it is
        // showing. A popup from an earlier call that is still showing would also satisfy the wait.
        row.findViewById(R.id.mc_item_view_expand_more).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing());
        return popup[0];
    }

    static Intent started(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so repeated calls yield later
        // starts in order. The poll ends once one exists.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static MessagingStub.Message last(String conversationId) {
        java.util.List<MessagingStub.Message> messages = MessagingStub.conversations.get(conversationId).messages;
        // An unknown conversation id makes this throw NullPointerException, and an empty message
        // list throws IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    static String texts(View view) {
        // A TextView adds its text plus "|" only when its own visibility is VISIBLE. EditTexts and
        // Buttons are TextViews, so their contents and labels count too.
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        StringBuilder out = new StringBuilder();
        // Any other view recurses into its children in order, and a container's own visibility is
        // not checked. A row with visible texts "Luis" and "Hola" yields "Luis|Hola|".
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
