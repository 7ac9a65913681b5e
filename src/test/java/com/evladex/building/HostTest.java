/*
 * Checks alice's level in 朝阳花园 and her application to become its host. openLevel goes from the
 * home tab to the level screen. openApplication goes one step further and waits until the apply
 * button shows its application label, meaning her rank has loaded. The tests set audit state,
 * move-ins and application records straight in the server's store before or during the screens.
 * They then follow the path from application through the real-name form to review, including a
 * refusal, a network loss, data already under review and a rejected application.
 */
package com.evladex.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.gui.fragments.ApplyHostHelpFragment;
import com.evladex.gui.fragments.LoloFragmentManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** A resident's level in a building and the application to become its host. */
public class HostTest extends AppTest {

    /** From the home tab: the building's details, then its level row. */
    private static void openLevel(Activity a) throws InterruptedException {
        Ui.openDetails(a, "朝阳花园");
        Ui.click(a, R.id.fragment_building_details_tv_detailLevel);
    }

    /** From the level row: the host application, once it shows her rank. */
    private static void openApplication(Activity a) throws InterruptedException {
        openLevel(a);
        Ui.click(a, R.id.ll_user_detail_apply_host);
        // The apply button shows btn_apply_host_leg only after the rank has loaded, so tests that
        // start here can click it at once.
        Ui.until("rank", () -> a.getString(R.string.btn_apply_host_leg).equals(Ui.text(a, R.id.btn_apply)));
    }

    @Test
    public void myLevelInTheBuilding() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        String uid = Ui.uid(server, "alice");
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, which the level screen must show as 01:02:05.
        // The bump gives her 2 posts.
        server.store().moveIn(uid, "C100001").stayingMs = 3725000L;
        server.store().bump(uid, "C100001", "post", 2);
        openLevel(a);
        Ui.until("stats", () -> "2".equals(Ui.text(a, R.id.tv_user_detail_post_send)));
        assertEquals(a.getString(R.string.my_fragment_money_count_text, 11), Ui.text(a, R.id.tv_user_detail_experiences));
        assertEquals("01:02:05", Ui.text(a, R.id.tv_user_detail_time4) + ":" + Ui.text(a, R.id.tv_user_detail_time5)
                + ":" + Ui.text(a, R.id.tv_user_detail_time6));
    }

    @Test
    public void applyToBeHost() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        openLevel(a);
        Ui.click(a, R.id.ll_user_detail_apply_host);
        Ui.until("rank", () -> a.getString(R.string.text_rank, "1").equals(Ui.text(a, R.id.tv_rank)));
        assertEquals(a.getString(R.string.btn_apply_host_leg), Ui.text(a, R.id.btn_apply));
        Ui.clickText(a, a.getString(R.string.text_help));
        // The help link opens ApplyHostHelpFragment on top, and back returns to the application.
        assertTrue("help page", LoloFragmentManager.getInstance().getFragmentOnTop() instanceof ApplyHostHelpFragment);
        a.onBackPressed();
        Ui.settle();
        Ui.click(a, R.id.btn_apply);
        Ui.until("real-name form", () -> a.getString(R.string.btn_submit_host_leg).equals(Ui.text(a, R.id.btn)));
        Store.User alice = server.store().userByName("alice");
        // Clicking apply records the application under alice's id on the place before the
        // real-name form is filled.
        assertTrue(server.store().places.get("C100001").hostApplications.containsKey(alice.id));
        Ui.type(a, R.id.et_name, "Alice Wang");
        Ui.type(a, R.id.et_tel, "13800138000");
        Ui.type(a, R.id.et_adr, "1 Chaoyang Road");
        Ui.click(a, R.id.btn);
        // auditState 0 is read as under review, and the submitted address is stored on the user.
        Ui.until("under review", () -> alice.auditState == 0);
        assertEquals("1 Chaoyang Road", alice.address);
        Ui.until("applying", () -> a.getString(R.string.btn_applying).equals(Ui.text(a, R.id.btn_apply)));
    }

    /** The server refusing the application, here because she moved out meanwhile, says why. */
    @Test
    public void anApplicationTheServerRefusesSaysWhy() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        openApplication(a);
        // Her move-in is removed under the store's lock after the application screen has loaded.
        // The refusal can therefore come only from the server when apply is clicked.
        synchronized (server.store()) {
            server.store().moveIns.get(Ui.uid(server, "alice")).remove("C100001");
        }
        Ui.click(a, R.id.btn_apply);
        Ui.until("refused", () -> "您还没有入住该楼宇".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A request the server never gets gives the send button back, and it sends once the server answers. */
    @Test
    public void aRealNameFormLostOnTheNetworkCanBeSentAgain() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        openApplication(a);
        Ui.click(a, R.id.btn_apply);
        Ui.until("real-name form", () -> a.getString(R.string.btn_submit_host_leg).equals(Ui.text(a, R.id.btn)));
        Ui.type(a, R.id.et_name, "Alice Wang");
        Ui.type(a, R.id.et_tel, "13800138000");
        Ui.type(a, R.id.et_adr, "1 Chaoyang Road");
        serverUnreachable();
        Ui.click(a, R.id.btn);
        // After the failed send, the button must show its submit label and be clickable again.
        Ui.until("send again", () -> a.getString(R.string.btn_submit_host_leg).equals(Ui.text(a, R.id.btn))
                && Ui.shown(a, R.id.btn).isClickable());
        serverReachable();
        Ui.click(a, R.id.btn);
        Store.User alice = server.store().userByName("alice");
        Ui.until("under review", () -> alice.auditState == 0 && "1 Chaoyang Road".equals(alice.address));
    }

    /** With real-name data already under review, the application goes straight to review. */
    @Test
    public void applyWhileRealNameDataIsUnderReview() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        // With the real-name data already under review, apply goes straight to the applying state
        // without the form.
        server.store().userByName("alice").auditState = 0;
        openApplication(a);
        Ui.click(a, R.id.btn_apply);
        Ui.until("applying", () -> a.getString(R.string.btn_applying).equals(Ui.text(a, R.id.btn_apply)));
    }

    /** A rejected application shows the reviewer's opinion; the form sends nothing while a field is empty. */
    @Test
    public void rejectedApplicationIsSentAgain() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Store.User alice = server.store().userByName("alice");
        // An existing application and real-name data with auditState 1 and an opinion set up a
        // rejected application.
        server.store().places.get("C100001").hostApplications.put(alice.id, 1L);
        alice.realName = "Alice";
        alice.authPhone = "13800138000";
        alice.address = "nowhere";
        alice.auditState = 1;
        alice.auditOpinion = "address unknown";
        openLevel(a);
        Ui.click(a, R.id.ll_user_detail_apply_host);
        // A rejected application shows btn_wait_for_authorize on the apply button.
        Ui.until("rejected", () -> a.getString(R.string.btn_wait_for_authorize).equals(Ui.text(a, R.id.btn_apply)));
        Ui.click(a, R.id.btn_apply);
        Ui.until("opinion", () -> "address unknown".equals(Ui.text(a, R.id.tv_audit)));
        // The form is filled from the stored real-name data.
        assertEquals("Alice", Ui.text(a, R.id.et_name));
        // An address of a single space counts as empty: a warning toast appears and auditState
        // stays 1.
        Ui.type(a, R.id.et_adr, " ");
        Ui.click(a, R.id.btn);
        assertEquals(a.getString(R.string.text_address_null_waring), ShadowToast.getTextOfLatestToast());
        assertEquals(1, alice.auditState);
        Ui.type(a, R.id.et_adr, "1 Chaoyang Road");
        Ui.click(a, R.id.btn);
        // A real address sends the form again and puts it back under review.
        Ui.until("under review", () -> alice.auditState == 0 && "1 Chaoyang Road".equals(alice.address));
    }
}
