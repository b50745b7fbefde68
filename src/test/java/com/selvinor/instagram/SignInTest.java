/*
 * Runs the sign-in flow end to end under Robolectric, against the local API server that
 * WithApiStub starts for each test. The tests cover splash routing by stored token, a full
 * authorize, redirect and code-exchange sign-in, a refused or failed sign-in, and logout. Instead
 * of a browser, the tests hand the login WebView's client the redirect URL themselves. They pump
 * the main looper with waitFor until background work shows, and build the activity that was
 * started with next().
 */
package com.selvinor.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SignInTest extends WithApiStub {

    @Test
    public void splashOpensLoginWithoutTokenAndDashBoardWithOne() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the paused main looper's clock by three seconds, so work that Splash posts with
        // a delay up to that long runs before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        next(splash, InstaLogin.class);
        assertTrue(splash.isFinishing());

        // Stores a token that the server really issued, so the second Splash finds one and routes
        // to DashBoard instead of InstaLogin.
        signIn();
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        next(splash, DashBoard.class);
    }

    /** Taps Login and returns the fragment's WebView, which has loaded the authorize page. */
    static ShadowWebView openSignInPage(InstaLogin login) {
        login.findViewById(R.id.loginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) login.findViewById(R.id.loginWebView));
    }

    /** Asks the stand-in's authorize page for a code, as a browser would, and returns the redirect. */
    static String authorize(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Without this, the connection would follow the 302 to the redirect URL; the test needs
        // the Location header itself, which carries the fresh code.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void signInStoresTheUserAndOpensDashBoard() throws Exception {
        final InstaLogin login = Robolectric.buildActivity(InstaLogin.class).setup().get();
        ShadowWebView web = openSignInPage(login);
        assertEquals(Constants.AUTH_URL + "?client_id=" + Constants.INSTA_CLIENT_ID + "&redirect_uri="
                + Constants.INSTA_REDIRECT_URL + "&response_type=code", web.getLastLoadedUrl());
        // The start() method of the stub rewrote the http URLs of Constants to the local server,
        // so AUTH_URL now begins with its loopback base.
        assertTrue(web.getLastLoadedUrl().startsWith("http://127.0.0.1:"));

        String redirect = authorize(web.getLastLoadedUrl());
        // A true result means the login client took the redirect over itself; the null WebView
        // argument shows the client does not use it here.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null, redirect));
        // The exchange finishes off the main thread, so this polls, idling the looper each time,
        // until the login activity has finished.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        AppManager manager = new AppManager(login);
        assertEquals("Selvi Nor", manager.getName());
        assertEquals("selvi.nor", manager.getUsername());
        assertEquals("100", manager.getId());
        DashBoard dash = next(login, DashBoard.class);
        assertEquals("Selvi Nor", ((TextView) dash.findViewById(R.id.dash_userName)).getText().toString());
    }

    @Test
    public void refusedSignInOrFailedExchangeStaysOnLogin() throws Exception {
        InstaLogin login = Robolectric.buildActivity(InstaLogin.class).setup().get();
        ShadowWebView web = openSignInPage(login);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null,
                Constants.INSTA_REDIRECT_URL + "?error=access_denied&error_reason=user_denied"));

        // The denied redirect is checked by its single log line under the tag Activity: the
        // message is the error parameter's value.
        assertEquals("access_denied", ShadowLog.getLogsForTag("Activity").get(0).msg);

        // A code that the sign-in service never issued fails at the exchange.
        web.getWebViewClient().shouldOverrideUrlLoading(null, Constants.INSTA_REDIRECT_URL + "?code=not-issued");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The failed exchange is seen as a second log entry under the same tag; nothing
                // else changes that the test could wait on.
                return ShadowLog.getLogsForTag("Activity").size() == 2;
            }
        });
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new AppManager(login).getAccessToken());
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws Exception {
        signIn();
        ActivityController<DashBoard> controller = Robolectric.buildActivity(DashBoard.class).setup();
        DashBoard dash = controller.get();
        dash.findViewById(R.id.dash_logoutBtn).performClick();
        assertNull(new AppManager(dash).getAccessToken());
        assertTrue(dash.isFinishing());
        next(dash, InstaLogin.class);
        // The activity is destroyed so that the following check sees what its teardown left queued
        // on the main looper.
        controller.destroy();
        assertFalse(dash.h.hasCallbacks(dash.r));
    }
}
