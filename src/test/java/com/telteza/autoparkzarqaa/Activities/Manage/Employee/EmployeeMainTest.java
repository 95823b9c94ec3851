/*
 * Tests the employee MainActivity as the launcher leaves it. Sign-in details are written to the
 * login preferences before the activity is built, and open then waits for the asynchronous
 * UserLogin answer that fills currentEmployee. The same actions run under staff 1001 and 1002 to
 * show which are allowed and which are refused. Each test types into the car and card fields,
 * clicks an action, then waits for a dialog, a snackbar or a started intent. It confirms server
 * effects by querying the local server directly. The static helpers are shared with the photo and
 * transfer tests in this package.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.Activities.Citizens.POSProfileActivity;
import com.telteza.autoparkzarqaa.Activities.CommonActivities.PayViolationActivity;
import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The employee screen as the launcher leaves it for staff 1001 (all privileges) or 1002, and on a lost network. */
public class EmployeeMainTest extends ScreenTestSupport {

    /**
     * The preferences file the screen reads its sign-in from, and which the logout test reads
     * back.
     */
    static SharedPreferences login() {
        return prefs("login");
    }

    /** Opens the screen after a sign-in of staff 1001 or 1002. */
    static MainActivity start(String id) {
        // Any id other than 1001 gets the second password and name, so this helper fits only 1001
        // and 1002.
        login().edit().putBoolean("isEmpl", true).putString("id", id).putString("pw", id.equals("1001") ? "1234" : "5678")
                .putString("name", id.equals("1001") ? "أحمد محمود" : "خالد يوسف").commit();
        // Built without an intent, as the launcher starts it, so everything it needs comes from
        // the preferences.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen as start does and waits for its privileges (UserLogin). */
    static MainActivity open(String id) throws Exception {
        MainActivity a = start(id);
        // currentEmployee stays null until UserLogin answers, and tests that read privileges or
        // use guarded actions need it set.
        waitUntil(() -> a.currentEmployee != null);
        return a;
    }

    static void type(MainActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String field(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** All texts of the newest showing dialog: title, message, buttons. */
    static String dialogTexts() {
        // Gives "" instead of null when no dialog shows, so waitUntil conditions can call contains
        // before the dialog appears.
        return dialog() == null ? "" : texts(dialog().getWindow().getDecorView());
    }

    /** The rows of the newest showing list dialog. */
    static List<String> rows() {
        // The newest dialog must be a support-library AlertDialog with a list; another kind fails
        // the cast, and none at all fails with a NullPointerException.
        ListAdapter adapter = ((android.support.v7.app.AlertDialog) dialog()).getListView().getAdapter();
        List<String> rows = new ArrayList<>();
        // String.valueOf turns each adapter item into its text; a null item becomes "null".
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    private static String vehicle(String car) throws Exception {
        // Always asks as staff 1001, so the answer does not depend on who is signed in.
        return get("http://localhost/api/CheckVehicleStatus?userId=1001&vehicleNo=" + car);
    }

    @Test
    public void openShowsNameAndPictureAndRefusesWhatStaffMayNotDo() throws Exception {
        MainActivity a = open("1002");
        assertEquals("تم دخول الموظف : خالد يوسف", field(a, R.id.current_username));
        // The picture loads asynchronously; a bitmap 64 pixels wide shows the server's image has
        // replaced the placeholder.
        waitUntil(() -> ((ImageView) a.findViewById(R.id.profile_picture)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) a.findViewById(R.id.profile_picture)).getDrawable()).getBitmap().getWidth() == 64);
        // Staff 1002 may park cars but may not pay violations.
        assertTrue(a.currentEmployee.isParkInPrivilege());
        assertFalse(a.currentEmployee.isPayViolationPrivilege());

        type(a, R.id.car_number, "222222");
        // The refusal is immediate: a snackbar, with no activity started and no dialog.
        click(a, R.id.action_pay_violation);
        assertEquals("لا تملك صلاحيات إستخدام هذه الخاصية", snackbar(a));
        assertNull(started(a));
        assertNull(dialog());
    }

    @Test
    public void openOnALostNetworkTellsItShowsThePlainPictureAndParksNothing() throws Exception {
        get("http://localhost/standin/drop?path=/api/UserLogin");
        get("http://localhost/standin/drop?path=/autopark/employee/1001.png");
        // start, not open, because open waits for currentEmployee, which this test does not expect
        // to be set.
        MainActivity a = start("1001");
        waitUntil(() -> "غير متصل بالإنترنت".equals(ShadowToast.getTextOfLatestToast())); // after the picture's task
        // Idling the main looper runs what the failed picture task posted, so the placeholder is
        // in place before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView picture = a.findViewById(R.id.profile_picture);
        // getCreatedFromResId names the resource the drawable came from, here the ic_menu_profile
        // placeholder.
        assertEquals(R.drawable.ic_menu_profile, shadowOf(picture.getDrawable()).getCreatedFromResId());

        type(a, R.id.car_number, "333333");
        click(a, R.id.action_parking);
        // Without the sign-in answer, parking is refused with the authentication-error snackbar.
        assertEquals("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال", snackbar(a));
    }

    @Test
    public void parkInByCardTakesTheFeeFromTheCard() throws Exception {
        MainActivity a = open("1001");
        type(a, R.id.car_number, "333333");
        // Card 10000000000003 belongs to car 333333, so the fee is taken from the card.
        type(a, R.id.card_number, "10000000000003");
        click(a, R.id.action_parking);
        waitUntil(() -> dialogMessage().startsWith("تم الاصطفاف للمركبة 333333"));
        // The last CheckVehicleStatus query the server saw carries the employee id and the car, so
        // park-in looks the car up before parking it.
        assertEquals("userId=1001&vehicleNo=333333", get("http://localhost/standin/last?path=/api/CheckVehicleStatus"));
        assertTrue(vehicle("333333").contains("\"ParkInStatus\":true"));
        // The card ends at 2.5 after the fee.
        assertTrue(get("http://localhost/api/CheckCardStatus?cardNo=10000000000003&vehicleNo=333333").contains("\"CarrdValue\":2.5"));
    }

    @Test
    public void unpaidParkingIsWarnedOnTheCardFieldAndSendsToPayment() throws Exception {
        MainActivity a = open("1001");
        type(a, R.id.car_number, "222222");
        // Focusing the card field alone starts the unpaid-parking check for the typed car, before
        // any button is pressed.
        a.findViewById(R.id.card_number).requestFocus();
        waitUntil(() -> dialogTexts().contains("يجب دفع الاصطفاف السابق أولا"));
        assertTrue(dialogMessage().contains("1.5 دينار"));
        // NO only dismisses the warning; the park attempt below brings the same warning back.
        press(NO);

        type(a, R.id.card_number, "10000000000002");
        click(a, R.id.action_parking);
        waitUntil(() -> dialogTexts().contains("يجب دفع الاصطفاف السابق أولا"));
        // YES passes the car, the signed-in id and the typed card on to the payment screen, and
        // the car stays unparked.
        press(YES);
        Intent pay = started(a);
        assertEquals(PayViolationActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("222222", pay.getStringExtra("car"));
        assertEquals("1001", pay.getStringExtra("id"));
        assertEquals("10000000000002", pay.getStringExtra("card"));
        assertTrue(vehicle("222222").contains("\"ParkInStatus\":false"));
    }

    @Test
    public void parkInRefusesEmptyFieldsAParkedCarAndACardOfAnotherCar() throws Exception {
        MainActivity a = open("1001");
        type(a, R.id.car_number, "333333");
        click(a, R.id.action_parking);
        // A missing card is refused at once, with no request.
        assertEquals("يجب إدخال رقم البطاقة قبل البدء بالعملية", snackbar(a));

        get("http://localhost/api/ParkInByCard?employeeNo=1001&paymentType=1&cardNo=10000000000003&vehicleNo=333333&checkByBarcode=false");
        // Car 333333 was parked through the API just above, so the screen refuses it with a
        // snackbar and no dialog.
        type(a, R.id.card_number, "10000000000003");
        click(a, R.id.action_parking);
        waitUntil(() -> snackbar(a).equals("هذه المركبة في حالة إصطفاف"));
        assertNull(dialog());

        type(a, R.id.car_number, "444444");
        // Card 10000000000002 belongs to car 222222, so parking 444444 on it is refused in a
        // dialog and 444444 stays unparked.
        type(a, R.id.card_number, "10000000000002");
        click(a, R.id.action_parking);
        waitUntil(() -> dialogMessage().equals("هذه البطاقة مسجلة على مركبة أخرى"));
        assertTrue(vehicle("444444").contains("\"ParkInStatus\":false"));
    }

    @Test
    public void parkOutEndsTheParkingAndRefusesACarNotParked() throws Exception {
        get("http://localhost/api/ParkInByCard?employeeNo=1001&paymentType=1&cardNo=10000000000003&vehicleNo=333333&checkByBarcode=false");
        // The car was parked through the API before the screen opened, and staff 1002 may still
        // end the parking.
        MainActivity a = open("1002");
        type(a, R.id.car_number, "333333");
        click(a, R.id.action_cancel_parking);
        waitUntil(() -> dialogMessage().contains("شكرا"));
        // On success the car field is cleared and the server shows the car no longer parked.
        assertEquals("", field(a, R.id.car_number));
        assertTrue(vehicle("333333").contains("\"ParkInStatus\":false"));
        press(YES);

        type(a, R.id.car_number, "333333");
        // A second park-out of the same car is refused as not parked.
        click(a, R.id.action_cancel_parking);
        waitUntil(() -> dialogMessage().equals("خطأ ، هذه السيارة ليست في حالة إصطفاف"));
    }

    @Test
    public void checkByStaffWithoutTheOpenCheckAndTodaysCarsList() throws Exception {
        // Staff 1002 lacks the open check, so check_car shows the short status dialog.
        MainActivity a = open("1002");
        type(a, R.id.car_number, "111111"); // VIP: apii says legal, the answer comes from vip/viewresults.php
        click(a, R.id.action_check_car);
        waitUntil(() -> dialogTexts().contains("رقم المركبة : 111111"));
        assertTrue(dialogMessage().startsWith("حالة المركبة : وقوف قانوني"));
        assertTrue(dialogMessage().contains("(VIP)"));
        press(YES);

        type(a, R.id.car_number, "222222"); // not legal: the API's CheckVehicleStatusWithParkIn
        click(a, R.id.action_check_car);
        waitUntil(() -> dialogTexts().contains("رقم المركبة : 222222"));
        assertTrue(dialogMessage().startsWith("حالة المركبة : وقوف مخالف"));
        assertTrue(dialogMessage().contains("قيمة الأصطفاف غير المدفوع : 1.5"));
        press(YES);

        // lstCarsView lists the two cars checked above in the order they were checked, and picking
        // a row puts it back in the car field.
        click(a, R.id.clear);
        assertEquals("", field(a, R.id.car_number));
        click(a, R.id.lstCarsView);
        assertEquals(List.of("111111", "222222"), rows());
        pick(0);
        assertEquals("111111", field(a, R.id.car_number));
    }

    @Test
    public void openCheckForStaffWithItsPrivilege() throws Exception {
        MainActivity a = open("1001");
        click(a, R.id.action_check_car);
        // Even with the open-check privilege, an empty car field is refused before any request.
        assertEquals("يجب إدخال رقم المركبة قبل البدء بالعملية", snackbar(a));

        type(a, R.id.car_number, "333333");
        click(a, R.id.action_check_car);
        // The open check reports registration and VIP flags instead of the park status.
        waitUntil(() -> dialogTexts().contains("إستعلام مفتوح عن المركبة : 333333"));
        assertTrue(dialogMessage().contains("المركبة مسجلة على النظام : نعم"));
        assertTrue(dialogMessage().contains("مركبة خاصة بالشخصيات الهامة : لا"));
        press(YES);

        get("http://localhost/standin/drop?path=/api/CheckVehicleStatusWithParkIn");
        // The field still holds 333333, so the repeat check reaches the cut-off
        // CheckVehicleStatusWithParkIn and shows the server-error dialog.
        click(a, R.id.action_check_car);
        waitUntil(() -> dialogMessage().equals("خطأ في الإتصال بالسيرفر ، أعد المحاولة"));
    }

    @Test
    public void payUnpaidParkingOpensThePaymentScreen() throws Exception {
        MainActivity a = open("1001");
        type(a, R.id.car_number, "222222");
        type(a, R.id.card_number, "10000000000002");
        // With the privilege, pay_violation opens the payment screen at once, carrying car, id and
        // card as extras.
        click(a, R.id.action_pay_violation);
        Intent pay = started(a);
        assertEquals(PayViolationActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("222222", pay.getStringExtra("car"));
        assertEquals("1001", pay.getStringExtra("id"));
        assertEquals("10000000000002", pay.getStringExtra("card"));
    }

    @Test
    public void registerACitizenAndRefuseABadPhone() throws Exception {
        MainActivity a = open("1001");
        // Queried after each attempt, this update URL tells whether car 555555 with that phone is
        // already on record.
        String known = "http://localhost/autopark/SMS/zarqaa/update_user.php?car_number=555555&user_number=0795555555";
        click(a, R.id.add_user);
        // The dialog's three fields are name, car and phone, in that order.
        List<EditText> in = find(dialog().getWindow().getDecorView(), EditText.class);
        in.get(0).setText("سعيد خالد");
        in.get(1).setText("555555");
        in.get(2).setText("0695555555");
        // A phone starting 069 is refused on the spot, and the record stays absent.
        press(YES);
        assertEquals("إدخال خاطئ", snackbar(a));
        assertEquals("المركبة غير مسجلة على النظام", get(known));

        click(a, R.id.add_user);
        in = find(dialog().getWindow().getDecorView(), EditText.class);
        in.get(0).setText("سعيد خالد");
        in.get(1).setText("555555");
        in.get(2).setText("0795555555");
        press(YES);
        // The success snackbar names the signed-in employee, and the update URL now answers
        // differently because the record exists.
        waitUntil(() -> snackbar(a).equals("تم إضافة المواطن بنجاح عبر : أحمد محمود"));
        assertEquals("هذا الرقم مسجل مسبقا", get(known));
    }

    @Test
    public void pointsOfSaleLeadToAPointsProfile() throws Exception {
        MainActivity a = open("1002");
        // Two list dialogs come in turn: the streets, then the points of sale in the chosen
        // street.
        click(a, R.id.pos);
        waitUntil(() -> dialogTexts().contains("إختار الشارع :"));
        assertEquals(List.of("شارع السعادة", "شارع الملك عبدالله"), rows());
        pick(0);
        waitUntil(() -> dialogTexts().contains("نقاط البيع في شارع السعادة :"));
        assertEquals(List.of("مكتبة النور", "سوبرماركت الأمل"), rows());
        pick(1);
        // Picking a point opens POSProfileActivity with the point's name as the pointName extra.
        Intent profile = started(a);
        assertEquals(POSProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("سوبرماركت الأمل", profile.getStringExtra("pointName"));
    }

    @Test
    public void callCentreDialsThePickedNumberAndClearEmptiesTheCard() throws Exception {
        MainActivity a = open("1002");
        click(a, R.id.call);
        assertEquals("0790000001", rows().get(0));
        // Picking the second number starts ACTION_DIAL with a tel: URI, which opens the dialer
        // without placing the call.
        pick(1);
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0790000002", dial.getDataString());

        type(a, R.id.card_number, "10000000000003");
        // clearCard empties only the card field.
        click(a, R.id.clearCard);
        assertEquals("", field(a, R.id.card_number));
    }

    @Test
    public void logoutForgetsTheSignInAndOpensTheLauncher() throws Exception {
        MainActivity a = open("1001");
        click(a, R.id.logout);
        press(NO);
        // NO leaves the sign-in stored.
        assertTrue(login().getBoolean("isEmpl", false));
        click(a, R.id.logout);
        assertEquals("هل أنت متأكد من تسجل خروجك ؟", dialogMessage());
        press(YES);
        // YES sets isEmpl to false and overwrites id and pw with empty strings instead of removing
        // them, since reads with a null default return "".
        assertFalse(login().getBoolean("isEmpl", true));
        assertEquals("", login().getString("id", null));
        assertEquals("", login().getString("pw", null));
        // The launcher is the common MainActivity, a different class from this package's
        // MainActivity, so the full name is needed.
        assertEquals(com.telteza.autoparkzarqaa.Activities.CommonActivities.MainActivity.class.getName(),
                started(a).getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws Exception {
        MainActivity a = open("1002");
        a.onBackPressed();
        assertEquals("إغلاق ؟", dialogMessage());
        // NO closes the prompt and leaves the screen open.
        press(NO);
        assertNull(dialog());

        a.onBackPressed();
        assertEquals(1, pressToExit(YES));
    }

    @Test
    public void tapOnThePictureShowsItWhole() throws Exception {
        MainActivity a = open("1001");
        ImageView picture = a.findViewById(R.id.profile_picture);
        // The test waits for the downloaded bitmap first, so the dialog has the real picture to
        // show.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
        picture.performClick();
        // Idling lets the dialog opened by the click be laid out and shown.
        shadowOf(Looper.getMainLooper()).idle();
        boolean whole = false;
        for (ImageView v : find(dialog().getWindow().getDecorView(), ImageView.class))
            whole |= v.getDrawable() == picture.getDrawable() && v.isShown();
        assertTrue(whole);
    }
}
