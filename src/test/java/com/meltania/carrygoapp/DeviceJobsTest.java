package com.meltania.carrygoapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import fragments.NewOrdersForVehicleFragment;
import notifications.MyGcmListenerService;
import notifications.MySendService;
import notifications.RegistrationIntentService;

import static com.meltania.carrygoapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the device and the push service: push registration, a vehicle owner's new orders, version check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class DeviceJobsTest {

    @Before
    public void backend() {
        BackendServer.start();
    }

    @After
    public void quiet() {
        settle();
    }

    /** The last start of the service that the app asked for. */
    static Intent started(Class<?> service) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) found = i;
        assertNotNull(service.getSimpleName() + " not started", found);
        return found;
    }

    @Test
    public void loginRegistersForPushes() throws Exception {
        String[] a = account(3);
        login(a[0], a[1], FragmentActivity.class);
        Robolectric.buildIntentService(MySendService.class, started(MySendService.class)).create().handleIntent();
        Robolectric.buildIntentService(RegistrationIntentService.class, started(RegistrationIntentService.class)).create().handleIntent();
        await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("pushid", false));
    }

    @Test
    public void newOrderPushShowsTheOwnersNewOrders() throws Exception {
        String[] owner = account(1);
        FragmentActivity home = login(owner[0], owner[1], FragmentActivity.class);
        settle();
        String order = orderAtBackend(account(3)[3], null);
        List<String> pushes = BackendServer.pushes(owner[3]);
        Bundle push = new Bundle();
        push.putString("message", pushes.get(pushes.size() - 1));
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived("gcm", push);
        FragmentActivity shown = next(FragmentActivity.class);
        assertTrue(UserJobsTest.shown(shown) instanceof NewOrdersForVehicleFragment);
        ListView orders = find(UserJobsTest.shown(shown).getView(), ListView.class);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        assertTrue(AdminJobsTest.rowText(orders, 0).contains(order));
    }

    @Test
    public void olderVersionIsOfferedTheUpdate() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionName = "0.9";
        String[] a = account(3);
        FragmentActivity home = login(a[0], a[1], FragmentActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvQue) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tvQue)).getText().toString().contains("new version"));
        offer.findViewById(R.id.btnDone).performClick();
        assertTrue(nextIntent().getDataString().contains("id=com.meltania.carrygoapp"));
    }

    /** A GPS fix handed to the app's location listeners. */
    static void fix(double lat, double lng) {
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }

    /** Waits for the service's next 5 s tick, which runs on its own timer thread. */
    static void tick() throws InterruptedException {
        Thread.sleep(services.DistanceCalculationService.NOTIFY_INTERVAL + 300);
        idleFor(100);
    }

    @Test
    public void distanceServiceAddsUpTheMovesOfTheVehicle() throws Exception {
        String[] owner = account(1);
        login(owner[0], owner[1], FragmentActivity.class);
        android.content.SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        org.robolectric.android.controller.ServiceController<services.DistanceCalculationService> service =
                Robolectric.buildService(services.DistanceCalculationService.class, started(services.DistanceCalculationService.class));
        try {
            service.create().startCommand(0, 1);
            idleFor(100);
            fix(12.9716, 77.5946);
            tick();                                    // the first fix is where it starts
            idleFor(5000);
            fix(12.9806, 77.5946);                     // 1 km north
            tick();
            assertEquals(1.0, Double.parseDouble(login.getString("travelled_distance", "0")), 0.01);
            idleFor(5000);
            fix(12.9808, 77.5946);                     // 22 m: a GPS jitter, not a move
            tick();
            assertEquals(1.0, Double.parseDouble(login.getString("travelled_distance", "0")), 0.01);
        } finally {
            service.destroy();
        }
    }
}
