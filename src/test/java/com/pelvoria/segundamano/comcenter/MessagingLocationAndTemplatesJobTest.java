/*
 * Checks a conversation's location attachment, its message templates and its integration web
 * flows, reusing MessagingJobsTest's login, teardown and screen helpers. LocationActivity is given
 * a GoogleMap backed by a dynamic proxy. The proxy reports a fixed camera position and stores the
 * camera-idle listener in a shared array, which settle() then fires so the activity looks up an
 * address. The geocoder's answer is set through the shadow of the activity's private Geocoder, and
 * the picker's result intent is handed back to the conversation by hand. The template and
 * integration tests read the input-action list's texts and the URLs loaded into the integration
 * web view.
 */
package com.pelvoria.segundamano.comcenter;

import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.last;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.openConversation;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.oblera.domain.messaging.ui.conversation.ConversationActivity;
import com.oblera.domain.messaging.ui.conversation.views.AttachmentIconImageButton;
import com.oblera.domain.messaging.ui.integration.IntegrationWebViewFragment;
import com.oblera.domain.messaging.ui.location.LocationActivity;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.stubs.MessagingStub;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Location sharing, templates and integrations in a conversation, logged in as Ana as in MessagingJobsTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MessagingLocationAndTemplatesJobTest {

    @Before
    public void logIn() throws Exception {
        // Runs the same MessagingStub reset and login as MessagingJobsTest. Coarse location is
        // granted here on top of the fine location granted there.
        new MessagingJobsTest().logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // A device's connectivity broadcast is sticky: screens that listen for it get the current state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void endProcess() throws Exception {
        // Also destroys the screens that MessagingJobsTest.open recorded, including those opened
        // through openConversation in this class.
        new MessagingJobsTest().endProcess();
    }

    /** Ana's conversation about her mountain bike with Luis, opened from the inbox. */
    static ConversationActivity openBikeConversation() throws Exception {
        ConversationActivity conversation = openConversation(1, "Bicicleta de montaña");
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        // Waiting for the history ensures the input area and its actions belong to a loaded
        // conversation.
        waitFor(() -> texts(messages).contains("¿Me la dejarías en 150?"));
        return conversation;
    }

    @Test
    public void aLocationPickedOnTheMapIsSentAndShownInTheConversation() throws Exception {
        ConversationActivity conversation = openBikeConversation();
        AttachmentIconImageButton add = conversation.findViewById(R.id.mc_add_location);
        // Polls the attachment button's isEnableFromServer until it returns true.
        waitFor(add::isEnableFromServer);
        add.performClick();
        // The click starts LocationActivity for a result, which Robolectric only records. The
        // intent is taken from the shadow and the picker is built from it.
        ShadowActivity.IntentForResult request = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built directly rather than through MessagingJobsTest.open, so it is not in the list of
        // screens torn down after the test.
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, request.intent).setup().visible().get();
        // Play services hand the activity its map (the host has none): centred on Madrid, settling after a move.
        Object[] idle = new Object[1];
        // When the activity registers its camera-idle listener, the proxy writes it into idle[0].
        picker.onMapReady(new GoogleMap((IGoogleMapDelegate) map(IGoogleMapDelegate.class, idle)));

        // The geocoder finds nothing: the point can't be sent without its address.
        settle(idle[0]);
        picker.findViewById(R.id.mc_send_location_button).performClick();
        // With no address found, the send click does not finish the picker.
        assertFalse(picker.isFinishing());

        Address address = new Address(new Locale("es", "ES"));
        address.setAddressLine(0, "Plaza Mayor, 1, 28012 Madrid, España");
        address.setThoroughfare("Plaza Mayor");
        address.setSubThoroughfare("1");
        // The activity's Geocoder is private. Its shadow is given one address, so the next lookup
        // returns it.
        java.lang.reflect.Field geocoder = LocationActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(picker)).setFromLocation(List.of(address));
        // Fires the idle listener again, so the activity repeats the lookup and now gets the
        // address.
        settle(idle[0]);
        waitFor(() -> "Plaza Mayor, 1".contentEquals(((android.widget.TextView) picker.findViewById(R.id.mc_location_marker_title)).getText()));
        picker.findViewById(R.id.mc_send_location_button).performClick();
        assertTrue(picker.isFinishing());

        // Hands the picker's result intent to the conversation as the result of the original
        // request.
        shadowOf(conversation).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> "ApiLocationMessage".equals(last("c-9001-1002").type));
        assertEquals("Plaza Mayor, 1", last("c-9001-1002").typeAttributes.get("name"));
        assertEquals("Plaza Mayor, 1, 28012 Madrid, España", last("c-9001-1002").typeAttributes.get("address"));
        // The latitude is the 40.4155 that the proxy's getCameraPosition returns, stored as a
        // string.
        assertEquals("40.4155", last("c-9001-1002").typeAttributes.get("latitude"));
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        waitFor(() -> texts(messages).contains("Plaza Mayor, 1|Plaza Mayor, 1, 28012 Madrid, España|"));
    }

    static Object map(Class<?> type, Object[] idle) {
        // Any method returning an interface gets a nested proxy that shares the same idle array.
        // Boolean methods return false and everything else returns null, so a method returning
        // another primitive type would fail on unboxing.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // A fixed camera at latitude 40.4155, longitude -3.7074 and zoom 15, with no tilt or
            // bearing.
            if (method.getName().equals("getCameraPosition")) return new CameraPosition(new LatLng(40.4155, -3.7074), 15, 0, 0);
            // There is no return here: the call falls through and, being void, ends with null.
            if (method.getName().equals("setOnCameraIdleListener")) idle[0] = args[0];
            if (method.getReturnType().isInterface()) return map(method.getReturnType(), idle);
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /** MessagingJobsTest.waitFor, given up to 30 s: the screens are slower when four test processes run at once. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                MessagingJobsTest.waitFor(condition);
                return;
            } catch (AssertionError e) {
                // The first two timeouts are swallowed and the wait starts over. The third
                // AssertionError propagates, so a condition gets up to three full rounds of 600
                // polls.
                if (i == 2) throw e;
            }
        }
    }

    static void settle(Object idleListener) throws Exception {
        ((com.google.android.gms.maps.internal.zzn) idleListener).onCameraIdle();
        // Runs on the main looper whatever the listener posted, before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTemplateIsSentAndAnIntegrationOpensItsFlowFromTheConversation() throws Exception {
        ConversationActivity conversation = openBikeConversation();
        RecyclerView actions = conversation.findViewById(R.id.mc_recycler_view_input_action);
        // Ana's templates as the seller, less the one she already sent.
        waitFor(() -> texts(actions).equals("Visita|Lo siento, ya está vendido.|"));
        // Child 1 of the action list is the template and child 0 is the integration.
        actions.getChildAt(1).findViewById(R.id.mc_text_view_message_template).performClick();
        // After it is sent, the template leaves the action list, which then shows only the
        // integration.
        waitFor(() -> "Lo siento, ya está vendido.".equals(last("c-9001-1002").text) && texts(actions).equals("Visita|"));
        assertEquals("1001", last("c-9001-1002").from);

        actions.getChildAt(0).findViewById(R.id.mc_text_view_integration_provider).performClick();
        IntegrationWebViewFragment[] flow = new IntegrationWebViewFragment[1];
        // Waits for the fragment by its tag, then for its view, then for a URL loaded in its web
        // view.
        waitFor(() -> (flow[0] = (IntegrationWebViewFragment) conversation.getSupportFragmentManager()
                .findFragmentByTag(IntegrationWebViewFragment.Companion.getTAG())) != null && flow[0].getView() != null
                && shadowOf((WebView) flow[0].getView().findViewById(R.id.mc_web_view_integration)).getLastLoadedUrl() != null);
        WebView web = flow[0].getView().findViewById(R.id.mc_web_view_integration);
        String url = shadowOf(web).getLastLoadedUrl();
        // The flow URL carries the item and partner ids and a token parameter.
        assertTrue(url, url.startsWith("https://api.marketplace.example/cc_proxy/integrations/visit/flow?itemId=9001&partnerId=1002&token="));
        // The flow ends on the callback URL, which closes the web view.
        String callback = android.net.Uri.parse(url).getQueryParameter("callback");
        // shouldOverrideUrlLoading returning true means the web view client handles the callback
        // URL itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        waitFor(() -> conversation.getSupportFragmentManager().findFragmentByTag(IntegrationWebViewFragment.Companion.getTAG()) == null);
    }

    @Test
    public void anIntegrationUnderWayOffersItsActionInsteadOfStartingAgain() throws Exception {
        ConversationActivity conversation = openConversation(0, "Flat with terrace");
        RecyclerView actions = conversation.findViewById(R.id.mc_recycler_view_input_action);
        // Ana is the buyer here: the buyer's templates, and the visit she asked for instead of a new one.
        waitFor(() -> texts(actions).equals("Ver visita|¿Sigue disponible?|¿Cuál es el precio final?|"));
        // Taps the action of the integration already under way, not the provider button that would
        // start a new one.
        actions.getChildAt(0).findViewById(R.id.mc_text_view_integration_action).performClick();
        IntegrationWebViewFragment[] flow = new IntegrationWebViewFragment[1];
        waitFor(() -> (flow[0] = (IntegrationWebViewFragment) conversation.getSupportFragmentManager()
                .findFragmentByTag(IntegrationWebViewFragment.Companion.getTAG())) != null && flow[0].getView() != null);
        // Exact match, with the callback URL-encoded as a query parameter.
        assertEquals("https://api.marketplace.example/cc_proxy/integrations/visit?callback=http%3A%2F%2Fapi.messaging.example%2Fintegrations%2Fvisit",
                shadowOf((WebView) flow[0].getView().findViewById(R.id.mc_web_view_integration)).getLastLoadedUrl());
    }
}
