package com.evladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.building.BuildingStateManager;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.MapFragment;
import com.evladex.service.location.LocationController;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 26: the map lights the building a new user moved into; after the light an unnamed one asks for a name. */
public class LightTest extends AppTest {

    /** Runs the app while the light plays: its count reaches 100 %, its back image shows, then goes. */
    private static boolean lightPlays(Activity activity) throws InterruptedException {
        BooleanSupplier backShown = () -> activity.findViewById(R.id.iv_light_cion) != null
                && activity.findViewById(R.id.iv_light_cion).isShown();
        return MapSession.await(backShown, 10000)
                && "100%".equals(((TextView) activity.findViewById(R.id.tv_pro)).getText().toString())
                && MapSession.await(() -> !backShown.getAsBoolean(), 5000);
    }

    @Test
    public void movedInBuildingIsLitThenNamed() throws Exception {
        String phone = Encryptor.encode("13800000021");
        synchronized (server.store()) {
            server.store().verifiedPhones.add(phone);
        }
        String uid = MapSession.call(server, "user/register/", "phone", phone, "password", Encryptor.encode("secret"), "name", "bob").get("id").getAsString();
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        Activity activity = StartSession.launch(3000);
        // what a building home's move-in button does for a user not logged in: the move-in waits on the phone
        BuildingStateManager.getInstance().moveInToBuilding("C100003", "未命名", "C001", LocationController.getInstance(), 1, true, null);

        activity.findViewById(R.id.group_bar_page_container_2).performClick();
        assertTrue("light on opening the map", lightPlays(activity));
        // then the building's home, which asks to log in; the login sends the move-in up
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_dialog_user_name)).setText("13800000021");
        ((EditText) login.findViewById(R.id.login_dialog_password)).setText("secret");
        login.findViewById(R.id.login_dialog_confirm).performClick();
        assertTrue("moved in", MapSession.await(() -> MapSession.moveIn(server, uid, "C100003") != null, 10000));

        MapSession.pause();
        tap(activity);
        assertTrue("light on showing the building", lightPlays(activity));
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        field(naming.getWindow().getDecorView()).setText("东坝公寓");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("name sent", MapSession.await(() -> "东坝公寓".equals(MapSession.moveIn(server, uid, "C100003").nickName), 10000));

        assertTrue("its home", MapSession.await(() -> MapSession.top() instanceof BuildingHomeFragment, 5000));

        // named now: back on the map, the building is lit again and then its home opens
        while (!(MapSession.top() instanceof MapFragment)) {
            activity.onBackPressed();
            StartSession.settle(1000);
        }
        MapSession.pause();
        tap(activity);
        assertTrue("light on the named building", lightPlays(activity));
        assertTrue("home", MapSession.await(() -> MapSession.top() instanceof BuildingHomeFragment, 5000));
        assertEquals("C100003", MapSession.top().getArguments().getString("building_id"));
        assertTrue("its name", MapSession.await(() -> MapSession.shows(activity.getWindow().getDecorView(), "东坝公寓"), 5000));
    }

    /** A tap on the map, which the engine answers with the building shown last; the app is left to run. */
    private static void tap(Activity activity) {
        View map = MapSession.mapView(activity.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private static EditText field(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText f = field(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
