package com.pelvoria.segundamano.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsObjectLocator;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsPresenter;
import com.pelvoria.segundamano.interlocutors.InterlocutorsViewModel;
import com.pelvoria.segundamano.rating.dto.RatingViewModel;
import com.pelvoria.segundamano.rating.presenter.RatingsPresenter;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Ratings with next-link paging and choosing the buyer after a sale, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingsAndInterlocutorsTest {

    private StubServer server;
    /** Calls the screens' Ui received, as "method" and its first argument. */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        UserStub.reset();
        MyAdsStub.reset();
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.pelvoria.segundamano.chuck.provider");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AuthObjectLocator auth = new AuthObjectLocator(app, Constants.apiGatewayUrl);
        auth.getVibboAuthSession().clear();
        auth.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
    }

    @SuppressWarnings("unchecked")
    private <T> T ui(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
            return null;
        });
    }

    /** Runs the main looper until the Ui got `name` (count times in all), then returns its last argument. */
    private Object await(String name, int count) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Object> args = new ArrayList<>();
            for (Object[] c : calls) if (c[0].equals(name)) args.add(c[1]);
            if (args.size() >= count) return args.get(count - 1);
            Thread.sleep(20);
        }
        throw new AssertionError(name + " not called " + count + " times: " + calls.size() + " calls");
    }

    @Test
    public void ratingsLoadPageByPageFollowingTheNextLinkUntilNoneIsLeft() throws Exception {
        RatingsPresenter presenter = UserRatingObjectLocator.getInstance(RuntimeEnvironment.getApplication())
                .createRatingsPresenter(1001L, ui(RatingsPresenter.Ui.class));
        presenter.loadRatings();
        List<RatingViewModel> first = (List<RatingViewModel>) await("showRatings", 1);
        assertEquals(2, first.size());
        assertEquals("Luis", first.get(0).getName());

        presenter.loadNextPage();
        List<RatingViewModel> second = (List<RatingViewModel>) await("showRatings", 2);
        assertEquals(1, second.size());
        assertEquals(Float.valueOf(3f), second.get(0).getScore());
        assertEquals("2", server.received.get(server.received.size() - 1).query.get("page"));

        int sent = server.received.size();
        presenter.loadNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no next link after the last page", sent, server.received.size());
        assertFalse(calls.stream().anyMatch(c -> c[0].equals("showError")));
    }

    @Test
    public void sellerSeesWhoContactedAboutTheAdAndDeletesItWithoutChoosingABuyer() throws Exception {
        AdInterlocutorsPresenter presenter = AdInterlocutorsObjectLocator.getInstance(RuntimeEnvironment.getApplication())
                .createPresenter(ui(AdInterlocutorsPresenter.Ui.class), "5001");
        presenter.start(null);
        List<InterlocutorsViewModel> contacts = (List<InterlocutorsViewModel>) await("showInterlocutors", 1);
        assertEquals(2, contacts.size());
        assertEquals("Marta", contacts.get(1).getName());

        presenter.deleteAd();
        assertEquals(Integer.valueOf(900), await("onAdDeleted", 1));
        assertNull(MyAdsStub.ads.get("5001"));
        assertEquals("5001", MyAdsStub.surveys.get(0).get("advertisement_id").getAsString());
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/users/1001/contacts")
                && "5001".equals(r.query.get("advertisementId"))));
    }
}
