/*
 * Covers the Discovery tab: hot topics of other buildings copied into the local topic table, and
 * the banner advert that opens in a web view. Setup goes through the test server with
 * Session.register and Session.call, and Session.login then brings the app up signed in. Results
 * are read from the TopicContract provider, from the fragment on top of LoloFragmentManager and
 * from the web view's shadow. The advert tests also fetch the loaded page and call the page's
 * JavaScript bridge object by reflection, as the page's own script would.
 */
package com.evladex.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.TopicContract;
import com.evladex.gui.fragments.AdvertisementFragment;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.DiscoveryFragment;
import com.evladex.gui.fragments.HomeFragment;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.MapFragment;
import com.evladex.gui.widgets.RoundImageView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Discovery tab: hot topics of all buildings, and the adverts of its banner. */
public class DiscoveryTest extends AppTest {

    /**
     * Counts cached topics whose source column is 1 and whose contents match exactly.
     */
    private int hotRows(String content) {
        try (Cursor c = app.getContentResolver().query(TopicContract.topicUri, new String[] {"t_topic_id"},
                "t_topic_source = ? AND t_contents = ?", new String[] {"1", content}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void hotTopicsOfOtherBuildingsShow() throws Exception {
        String bob = Session.register(server, "13800000002", "Bob", "C100002");
        // Bob posts two topics in his building that differ only in publicStatus; the test expects
        // only the one with 1 to reach other buildings.
        Session.call(server, "topic/post-topic/C100002/" + server.store().userByName("Bob").id + "/400",
                "sessionid", bob, "content", "Free piano to a good home", "publicStatus", "1");
        Session.call(server, "topic/post-topic/C100002/" + server.store().userByName("Bob").id + "/400",
                "sessionid", bob, "content", "Only for my neighbours", "publicStatus", "2");
        // Alice lives in another building, so whatever she sees of Bob's came in as a hot topic.
        Session.register(server, Session.PHONE, "Alice", "C100001");
        Activity a = Session.login();
        Session.click(a, R.id.group_bar_page_container_1);
        // The local row is awaited first, then the same text on screen.
        Session.until("hot topics", () -> hotRows("Free piano to a good home") == 1);
        assertEquals(0, hotRows("Only for my neighbours"));
        Session.until("on screen", () -> Session.findText(a.getWindow().getDecorView(), "Free piano to a good home") != null);
    }

    private static Fragment top() {
        return LoloFragmentManager.getInstance().getFragmentOnTop();
    }

    private static View banner(View v) {
        if (!v.isShown()) return null;
        // Searches depth-first from the first child and returns the first shown RoundImageView.
        if (v instanceof RoundImageView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = banner(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** From the Discovery tab, taps the banner's advert; the web view it opens. */
    private static WebView openAdvert(Activity a) throws Exception {
        return openAdvert(a, null);
    }

    /** The same, with the banner's link first set to link when it is not null. */
    private static WebView openAdvert(Activity a, String link) throws Exception {
        Session.click(a, R.id.group_bar_page_container_1);
        // After the banner shows, 350 ms of real time pass so the click is not dropped as a screen
        // start within 300 ms of the last.
        Session.until("banner", () -> banner(a.getWindow().getDecorView()) != null);
        Thread.sleep(350);
        View ad = banner(a.getWindow().getDecorView());
        // The click reads its link from this tag, so overwriting it sends the banner to a
        // different address.
        if (link != null) ad.setTag(R.id.advertisement_web_link, link);
        ad.performClick();
        StartSession.settle(1500);
        // Every caller gets this check that the advert screen is on top.
        assertEquals(AdvertisementFragment.class, top().getClass());
        return (WebView) Session.shown(a, R.id.fragment_advertisement_webview);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the page's script hands the app: Client.passParams(value) through the object the fragment registers. */
    private static void passParams(WebView page, String value) throws Exception {
        // The bridge is the object the fragment registered under "Client"; its method is looked up
        // and made accessible by reflection, since its class is not visible here.
        Object client = shadowOf(page).getJavascriptInterface("Client");
        Method m = client.getClass().getMethod("passParams", String.class);
        m.setAccessible(true);
        Thread.sleep(350); // a person reads the page: the app drops a screen started within 300 ms of the last
        m.invoke(client, value);
        StartSession.settle(1500);
    }

    @Test
    public void bannerOpensTheAdvertPageWithTheSession() throws Exception {
        Session.register(server, Session.PHONE, "Alice", "C100001");
        Activity a = Session.login();
        String url = shadowOf(openAdvert(a)).getLastLoadedUrl();
        // The advert path gets the current session id appended as a query parameter; the fetched
        // page greets Alice, so the server knew whose session it was.
        assertEquals(server.baseUrl() + "adverts/summer-fair?sessionid="
                + AppConfig.getInstance().getPreferenceStore().getSession(), url);
        assertTrue(fetch(url).contains("Hello, Alice"));
    }

    @Test
    public void anAdvertOnAnotherSiteOpensWithoutTheSession() throws Exception {
        Session.register(server, Session.PHONE, "Alice", "C100001");
        Activity a = Session.login();
        WebView page = openAdvert(a, "http://fair.example.org/summer");
        // An address on another host is loaded unchanged, without the session id.
        assertEquals("http://fair.example.org/summer", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void advertLinksMoveTheAppThroughTheBridge() throws Exception {
        Session.register(server, Session.PHONE, "Alice", "C100001");
        Activity a = Session.login();
        WebView page = openAdvert(a);
        List<String> actions = new ArrayList<>();
        // Collects the quoted argument of each Client.passParams('…') in the page source:
        // "Client.passParams('4')" yields "4".
        Matcher m = Pattern.compile("Client\\.passParams\\('([^']*)'\\)").matcher(fetch(shadowOf(page).getLastLoadedUrl()));
        while (m.find()) actions.add(m.group(1));
        // The page must offer exactly these four actions, in this order.
        assertEquals(List.of("2,C100001", "1,C100001", "4", "5"), actions);

        passParams(page, "5");
        // "5" returns to the home screen.
        assertEquals(HomeFragment.class, top().getClass());

        // the map, once opened, shows where the user is (no fix yet: it asks for one) or the advert's building
        Session.click(a, R.id.group_bar_page_container_2);
        // Toasts are reset so the location toast checked next comes from this step.
        ShadowToast.reset();
        passParams(openAdvert(a), "4");
        assertEquals(MapFragment.class, top().getClass());
        assertEquals("Getting your location…", Session.toast());

        passParams(openAdvert(a), "1,C100001");
        assertEquals(MapFragment.class, top().getClass());
        // The map opens on the building given after the comma, and its name shows in the hexagon
        // view.
        Session.until("the building's menu", () -> Session.findText(Session.shown(a, R.id.mapHexagonView), "朝阳花园") != null);

        passParams(openAdvert(a), "x");
        // An action the app does not know gives the invalid-link toast and leaves Discovery on
        // top.
        assertEquals(a.getString(R.string.label_invalidated_link), Session.toast());
        assertEquals(DiscoveryFragment.class, top().getClass());

        passParams(openAdvert(a), "2,C100001");
        assertEquals(BuildingHomeFragment.class, top().getClass());
        // "2," followed by a building id opens that building's home, with the id passed as
        // building_id.
        assertEquals("C100001", top().getArguments().getString("building_id"));
    }
}
