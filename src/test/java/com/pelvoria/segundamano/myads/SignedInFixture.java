package com.pelvoria.segundamano.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.follow.objectlocator.FollowObjectLocator;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;
import com.renvivan.vibbo.myads.datasource.cache.MyAdsCache;
import com.renvivan.vibbo.myads.datasource.cache.MyAdsDeleted;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the my-ads, ratings and follow tests share: Ana signed in against stand-ins back at their
 * first state, and the helpers that drive the screens the program opens or record what a Ui got.
 */
public final class SignedInFixture {

    /** Calls a Ui received, as "method" and its first argument. */
    public final List<Object[]> calls = new ArrayList<>();

    /** Signs Ana in (as the sign-in screen does) with the stand-ins and the process caches reset. */
    public static StubServer logIn() throws Exception {
        StubServer server = StubServer.start();
        // The legacy command is AES/PKCS7-padded, which a device's platform provider offers.
        Security.addProvider(new BouncyCastleProvider());
        UserStub.reset();
        MyAdsStub.reset();
        Application app = RuntimeEnvironment.getApplication();
        AuthObjectLocator auth = new AuthObjectLocator(app, Constants.apiGatewayUrl);
        auth.getVibboAuthSession().clear();
        auth.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        TermsAndConditionsCache.get(app).setAcceptTermsAndConditions(true);
        // What the process keeps of my ads starts empty, as in a new process.
        MyAdsCache.INSTANCE.clear();
        MyAdsDeleted.INSTANCE.clear();
        // So do the follow states the follow locator keeps (the previous test's Application made it).
        Field follow = FollowObjectLocator.class.getDeclaredField("instance");
        follow.setAccessible(true);
        follow.set(null, null);
        return server;
    }

    /** Runs the main looper until done holds (up to 30 s, for a loaded machine). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** MainActivity started on a bottom-bar position, as a launcher or a notification starts it. */
    public static MainActivity openTab(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentTo", position);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** The next activity of the given type that from started (skipping e.g. the permission screen), started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** The shown view under root whose text is text (a button, a row of a list). */
    public static View button(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = button(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A Ui of the given type that records each call in calls. */
    @SuppressWarnings("unchecked")
    public <T> T ui(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
            return null;
        });
    }

    /** Runs the main looper until the Ui got `name` (count times in all), then returns that call's argument. */
    public Object awaitCall(String name, int count) throws InterruptedException {
        List<Object> args = new ArrayList<>();
        await(() -> {
            args.clear();
            for (Object[] c : calls) if (c[0].equals(name)) args.add(c[1]);
            return args.size() >= count;
        });
        return args.get(count - 1);
    }

    public long count(String name) {
        return calls.stream().filter(c -> c[0].equals(name)).count();
    }
}
