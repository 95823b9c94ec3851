/*
 * Drives the police MainActivity after a police sign-in stored in the login preferences. A plate
 * check asks the apii lookup first and, when that answer is not legal, the ParkIn lookup. The
 * result shows as status text in green, red or black. Other tests cover plate photos, including
 * one handed to a recreated activity, and the logout and exit prompts. The activity controller is
 * kept in a static field so a test can rebuild the screen.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The police screen checks a car, reads a plate from a photo, clears, logs out and exits. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoliceMainTest extends ScreenTestSupport {

    /**
     * Expected status colours: green for legal parking, red for illegal.
     */
    private static final int GREEN = Color.parseColor("#FF4CAE25"), RED = Color.parseColor("#FFD35C4C");

    private static SharedPreferences login() {
        return prefs("login");
    }

    /**
     * Holds the last built controller, so recreate can rebuild the same screen.
     */
    private static ActivityController<MainActivity> screen;

    /** The screen as the launcher leaves it after the police sign-in. */
    private static MainActivity open() {
        login().edit().putBoolean("isPoli", true).putString("id", "2001").putString("pw", "4321")
                .putString("name", "سامر علي").commit();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    private static TextView status(Activity a) {
        return a.findViewById(R.id.carStatus);
    }

    private static String plateLine(Activity a) {
        return ((TextView) a.findViewById(R.id.carNumberStatus)).getText().toString();
    }

    private static void check(Activity a, String plate) {
        ((TextView) a.findViewById(R.id.check_car_number)).setText(plate);
        a.findViewById(R.id.check_car).performClick();
    }

    private static void waitForStatus(Activity a, String text) throws Exception {
        // The status changes only when the asynchronous lookup answers, so tests wait for the
        // exact text.
        waitUntil(() -> status(a).getText().toString().equals(text));
    }

    @Test
    public void checksACarLegalByTheFirstAnswerIllegalByTheParkInLookup() throws Exception {
        MainActivity a = open();
        assertTrue(texts(a.getWindow().getDecorView()).contains("تم تسجيل دخول الشرطي : سامر علي"));

        // 111111 is legal on the first answer; 222222 goes on to the ParkIn lookup, which finds it
        // illegal.
        check(a, "111111");
        waitForStatus(a, "إصطفاف قانوني");
        assertEquals(GREEN, status(a).getCurrentTextColor());
        assertEquals("حالة المركبة رقم : 111111", plateLine(a));

        check(a, "222222");
        waitForStatus(a, "إصطفاف مخالف");
        assertEquals(RED, status(a).getCurrentTextColor());
        assertEquals("حالة المركبة رقم : 222222", plateLine(a));
    }

    @Test
    public void aCarParkedWhileTheFirstAnswerSaysNoIsLegalByTheParkInLookup() throws Exception {
        MainActivity a = open();
        // The polling below waits at most 400 × 50 ms, about 20 seconds, for the server to record
        // this first check.
        check(a, "333333");
        // the first (apii) answer for the unparked car has gone out (the server remembers that check); the main
        // looper stays still meanwhile, so the screen has not heard it yet
        for (int i = 0; i < 400 && !get("http://localhost/autopark/vip/viewresults.php").contains("المركبة ليست في حالة اصطفاف"); i++)
            Thread.sleep(50);
        // an employee parks the car before the screen hears the answer; the ParkIn lookup then finds it parked
        assertTrue(get("http://localhost/api/ParkInByCard?employeeNo=1001&paymentType=1&cardNo=10000000000003"
                + "&vehicleNo=333333&checkByBarcode=0").contains("\"IsError\":false"));
        waitForStatus(a, "إصطفاف قانوني");
        assertEquals(GREEN, status(a).getCurrentTextColor());
        assertEquals("حالة المركبة رقم : 333333", plateLine(a));
    }

    @Test
    public void anEmptyPlateIsNotSentAndAnUnreadableAnswerIsAQueryError() throws Exception {
        MainActivity a = open();
        // An empty plate is refused with a dialog; the status text stays and the server has no
        // check on record.
        String before = status(a).getText().toString();
        check(a, "");
        assertEquals("أدخل رقم المركبة للإستعلام !", dialogMessage());
        press(YES);
        assertEquals(before, status(a).getText().toString());
        assertTrue(get("http://localhost/autopark/vip/viewresults.php").contains("لا يوجد استعلام سابق"));

        // a server whose data lacks the vehicle register fails its lookups with a plain-text error page
        File broken = File.createTempFile("standin-broken", ".json");
        // The data has cards but no vehicle register.
        Files.write(broken.toPath(), "{\"cards\": {}}".getBytes("UTF-8"));
        String data = System.getProperty("standin.data");
        // The data-file property is swapped only inside this try, and finally restores it and
        // resets the server even when an assertion fails.
        System.setProperty("standin.data", broken.getPath());
        try {
            get("http://localhost/standin/reset");
            check(a, "333333");
            waitForStatus(a, "خطأ في الإستعلام !");
            // An unreadable answer shows the query-error text in black, along with the error
            // snackbar.
            assertEquals(Color.BLACK, status(a).getCurrentTextColor());
            assertEquals("حالة المركبة رقم : 333333", plateLine(a));
            assertEquals("خطأ", snackbar(a));
        } finally {
            // clearProperty is needed when the property was unset before, since System.setProperty
            // rejects a null value.
            if (data == null) System.clearProperty("standin.data");
            else System.setProperty("standin.data", data);
            get("http://localhost/standin/reset");
            broken.delete();
        }
    }

    @Test
    public void aFirstLookupThatLosesItsConnectionFallsBackToTheParkInLookup() throws Exception {
        MainActivity a = open();
        get("http://localhost/standin/drop?path=/apii/CheckVehicleStatusWithParkIn");
        // With the apii path cut off, the check still ends on the ParkIn lookup's illegal result.
        check(a, "222222");
        waitForStatus(a, "إصطفاف مخالف");
        assertEquals("حالة المركبة رقم : 222222", plateLine(a));
    }

    @Test
    public void aPhotoHandedBackToTheScreenTheSystemRecreatedFillsThePlate() throws Exception {
        open().findViewById(R.id.camera).performClick();
        MainActivity b = screen.recreate().get(); // while the camera app was open
        // The photo result must reach the rebuilt instance b, not the one that opened the camera.
        photograph(b, "123456");
        assertEquals("123456", ((TextView) b.findViewById(R.id.check_car_number)).getText().toString());
    }

    @Test
    public void photographsAPlateAndClearsIt() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.camera).performClick();
        photograph(a, "123456");
        TextView plate = a.findViewById(R.id.check_car_number);
        assertEquals("123456", plate.getText().toString());

        a.findViewById(R.id.clear).performClick();
        // clear empties the plate field.
        assertEquals("", plate.getText().toString());
    }

    @Test
    public void logsOutFromTheMenuOrTheLogoutButtonAfterConfirming() {
        MainActivity a = open();
        // The menu item and the logout button lead to the same confirmation.
        shadowOf(a).clickMenuItem(R.id.action_logout);
        assertEquals("هل أنت متأكد من تسجل خروجك ؟", dialogMessage());
        press(NO);
        assertTrue(login().getBoolean("isPoli", false));
        // NO keeps the sign-in and starts nothing.
        assertNull(started(a));

        a.findViewById(R.id.logout).performClick();
        press(YES);
        // YES clears isPoli and blanks id and pw, then opens the launcher.
        assertFalse(login().getBoolean("isPoli", true));
        assertEquals("", login().getString("id", null));
        assertEquals("", login().getString("pw", null));
        assertEquals(com.telteza.autoparkzarqaa.Activities.CommonActivities.MainActivity.class.getName(),
                started(a).getComponent().getClassName());
    }

    @Test
    public void backAsksToCloseAndYesEndsTheApp() {
        MainActivity a = open();
        a.onBackPressed();
        assertEquals("إغلاق ؟", dialogMessage());
        assertEquals(1, pressToExit(YES));
    }
}
