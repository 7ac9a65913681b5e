/*
 * Covers three notification-settings screens: by type, opened from the Messages tab's More menu;
 * per building, reached from the building list; and the older message/comment screen. Tests tap
 * rows or switch containers and leave through the title's back button. They then wait until the
 * local PreferenceStore or the server store reflects the choice. flags renders one type's server
 * flags as a short string to compare, and marks renders the building switches' check marks.
 */
package com.evladex.settings;

import static com.evladex.settings.Settings.click;
import static com.evladex.settings.Settings.shown;
import static com.evladex.settings.Settings.text;
import static com.evladex.settings.Settings.titleBack;
import static com.evladex.settings.Settings.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.crypto.Encryptor;
import com.evladex.gui.fragments.BuildingNotificationsListFragment;
import com.evladex.gui.fragments.NotificationSettingsFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** Notification settings: by type (Messages menu), per building, and the older message/comment screen. */
public class NotificationTest extends AppTest {

    private Store.User alice() throws Exception {
        // The store is searched with the encoded form of the phone used to register.
        return server.store().userByPhone(Encryptor.encode(Settings.PHONE));
    }

    private static PreferenceStore prefs() {
        return AppConfig.getInstance().getPreferenceStore();
    }

    /** Messages tab, its "More" menu, "Notification settings"; returns the list of rows. */
    private static ListView openByType(Activity a) throws Exception {
        click(a, R.id.group_bar_page_container_3);
        // The More menu opens a popup after a short wait, and the setting item is clicked inside
        // the latest popup's content view. The settle lets the settings fragment load before its
        // list is read.
        text(a, "More").performClick();
        Thread.sleep(300);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_notification_setting_text).performClick();
        StartSession.settle(1000);
        return (ListView) shown(a, R.id.notificationsetting_setting_listview);
    }

    /** Rows: topic 0-3, neighbour 4-6, comment 7-10, lucky 11-14, activity 15-18, vote 19-22; a header, then its options. */
    private static void tap(ListView list, int... rows) {
        // Item clicks are passed with no view, using the row number as both position and id. For
        // example, tap(list, 3, 6) picks the last option under the topic header (row 0) and under
        // the neighbour header (row 4).
        for (int row : rows) list.performItemClick(null, row, row);
    }

    /**
     * Takes every notify entry whose key starts with the type and a dot, strips that prefix and
     * appends the value. Entries come in the map's iteration order. For example, topic.close=1,
     * topic.everyone=0 and topic.neighbors=0 give "close1 everyone0 neighbors0".
     */
    private String flags(String type) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Integer> e : alice().notify.entrySet()) {
            if (e.getKey().startsWith(type + ".")) b.append(e.getKey().substring(type.length() + 1)).append(e.getValue()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void turningTopicsAndNewNeighboursOffReachesTheServer() throws Exception {
        Activity a = Settings.login(server);
        ListView list = openByType(a);
        // Rows 3 and 6 leave close set to 1 for topic and for neighbour on the server, and the
        // local topic and neighbour prefs become 2 and 1.
        tap(list, 3, 6);
        titleBack(a, R.id.notificationsetting_titleview);
        waitFor(() -> prefs().getIntPref("notification_topic") == 2);
        assertEquals("close1 everyone0 neighbors0", flags("topic"));
        assertEquals("close1 accept0", flags("neighbor"));
        assertEquals(1, prefs().getIntPref("notification_neighbor"));
        assertEquals("Notification settings saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachOptionSendsItsFlags() throws Exception {
        Settings.register(server, Settings.PHONE, "Alice");
        // Server flags preset before login, which the later taps must override: row 21 is the
        // second option under the vote header at 19 and turns vote from close1 into everyone1.
        alice().notify.put("vote.close", 1);
        alice().notify.put("vote.everyone", 0);
        alice().notify.put("neighbor.close", 1);
        alice().notify.put("neighbor.accept", 0);
        Activity a = Settings.login(server, false);
        ListView list = openByType(a);
        // Row 1 gives topic neighbors1, row 5 neighbour accept1 and row 14 lucky close1. Comment
        // and activity are not tapped and come back with everyone1.
        tap(list, 1, 5, 14, 21);
        titleBack(a, R.id.notificationsetting_titleview);
        waitFor(() -> prefs().getIntPref("notification_vote") == 1);
        assertEquals("close0 everyone0 neighbors1", flags("topic"));
        assertEquals("close0 accept1", flags("neighbor"));
        assertEquals("close0 everyone1 neighbors0", flags("comment"));
        assertEquals("close1 everyone0 neighbors0", flags("lucky"));
        assertEquals("close0 everyone1 neighbors0", flags("activity"));
        assertEquals("close0 everyone1 neighbors0", flags("vote"));
    }

    /**
     * One character per switch, in the order new topic, corridor, participated topics, mute all: a
     * check mark when its mark view has any text, else "-". "√---" means only new topic is on.
     */
    private static String marks(Activity a) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[] {R.id.fragment_notifications_settings_new_topic, R.id.fragment_notifications_settings_corridor,
                R.id.fragment_notifications_settings_participate_topics, R.id.fragment_notifications_settings_mute_all}) {
            b.append(((TextView) shown(a, id)).getText().length() > 0 ? "√" : "-");
        }
        return b.toString();
    }

    /** The building list, then the settings of its first (only) building. */
    private static void openBuildingSettings(Activity a) throws Exception {
        Settings.open(BuildingNotificationsListFragment.class, null);
        ListView list = (ListView) shown(a, R.id.fragment_notication_building_list);
        assertEquals("朝阳花园", ((TextView) list.getChildAt(0).findViewById(R.id.building_name)).getText().toString());
        Thread.sleep(300);
        // The first row is clicked by position with the adapter's own id, after a short wait for
        // the list to settle.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        StartSession.settle(1000);
    }

    @Test
    public void buildingSettingsReachTheServer() throws Exception {
        Activity a = Settings.loginMovedIn(server, "C100001");
        openBuildingSettings(a);
        // The building starts with only new topic on. Adding corridor and saving stores
        // masterSwitch 3 on the server.
        assertEquals("√---", marks(a));
        click(a, R.id.fragment_notifications_settings_corridor_container);
        titleBack(a, R.id.fragment_notifications_title_view);
        waitFor(() -> "Building notification settings saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.store().moveIn(Settings.uid(server), "C100001").masterSwitch);
    }

    @Test
    public void eachBuildingSwitchHasItsBit() throws Exception {
        Activity a = Settings.loginMovedIn(server, "C100001");
        openBuildingSettings(a);
        // Mute all clears the others and any other switch clears mute all. New topic on, then
        // participated topics, then new topic off leaves participated topics alone, which the
        // server stores as 4.
        click(a, R.id.fragment_notifications_settings_mute_all_container);
        assertEquals("---√", marks(a));
        click(a, R.id.fragment_notifications_settings_new_topic_container);
        assertEquals("√---", marks(a));
        click(a, R.id.fragment_notifications_settings_participate_topics_container);
        assertEquals("√-√-", marks(a));
        click(a, R.id.fragment_notifications_settings_new_topic_container);
        assertEquals("--√-", marks(a));
        titleBack(a, R.id.fragment_notifications_title_view);
        Store.MoveIn move = server.store().moveIn(Settings.uid(server), "C100001");
        waitFor(() -> move.masterSwitch == 4);
    }

    @Test
    public void olderScreenSetsMessageAndCommentNotices() throws Exception {
        Activity a = Settings.login(server);
        Settings.open(NotificationSettingsFragment.class, null);
        // sx02 and sx01 share one choice: picking sx02 sets its mark and clears sx01's. Both local
        // prefs and the server's ntcMessage and ntcComment take the chosen values 1 and 2.
        click(a, R.id.set_notify_sx02);
        waitFor(() -> prefs().getNoticeSixin() == 1);
        click(a, R.id.set_notify_no_at);
        waitFor(() -> prefs().getNoticeAt() == 2);
        assertEquals(1, alice().ntcMessage);
        assertEquals(2, alice().ntcComment);
        assertEquals("√", ((TextView) shown(a, R.id.set_notify_sx02_queding)).getText().toString());
        assertEquals("", ((TextView) shown(a, R.id.set_notify_sx01_queding)).getText().toString());
        // The set_notify_lb row switches the voice preference off.
        click(a, R.id.set_notify_lb);
        assertEquals(false, prefs().isVoice());
    }
}
