/*
 * Drives the citizen's user page against the localhost server: cards, parking in and out,
 * car-number and phone edits, amounts in figures and words, menu dialogs, logout and exit. open()
 * commits the login and the saved card before building the activity, then settle() waits until no
 * progress dialog shows, and tests call settle() again after steps that start a request. Results
 * are read from view texts, snackbars, toasts, the "login" and "currentUser" preferences and the
 * server's own answers through api(). Cars 222222, 333333, 444444 and 666666 differ in the server
 * data they start with, such as unpaid parking, card and balance.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.Activities.CommonActivities.MainActivity;
import com.telteza.autoparkzarqaa.Activities.CommonActivities.PayViolationActivity;
import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The citizen's page on open, cards, park in and out, car number, phone, balance and the menu's dialogs. */
public class UserPageTest extends ScreenTestSupport {

    /**
     * Compared with R.id.status to tell whether the page shows the car as parked.
     */
    private static final String PARKED = "المركبة في عملية اصطفاف طبيعي";
    private static final String NOT_PARKED = "المركبة ليست في حالة اصطفاف";

    /** Opens the page as the launcher does for a signed-up citizen (with the card an earlier visit saved, if any). */
    private static UserPageActivity open(String car, String phone, String card) throws Exception {
        // The same keys the launcher reads to route a saved citizen login to this page.
        prefs("login").edit().putBoolean("isUser", true).putString("id", car).putString("phone", phone).commit();
        // A null card removes the key, because SharedPreferences treats putString with null as
        // remove.
        prefs("currentUser").edit().putString("cardNumber", card).commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class)
                .putExtra("id", car).putExtra("phone", phone);
        UserPageActivity a = Robolectric.buildActivity(UserPageActivity.class, i).setup().get();
        // The page starts its look-ups when it opens, so the tests first wait for them to end.
        settle();
        return a;
    }

    /** Waits until no progress dialog shows: the tasks the screen started have all ended. */
    private static void settle() throws Exception {
        waitUntil(() -> settled());
    }

    private static String text(UserPageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void nav(UserPageActivity a, int item) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        // Calls the activity's handler with the menu item, without going through the
        // NavigationView's own dispatch.
        a.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    private static void click(UserPageActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types into the newest dialog's field and presses its button. */
    private static void answer(String typed, int button) {
        // Types into the first EditText of the newest dialog.
        find(dialog().getWindow().getDecorView(), EditText.class).get(0).setText(typed);
        press(button);
    }

    private static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    private static String api(String call) throws Exception {
        return get("http://localhost/api/" + call);
    }

    private static void waitSnackbar(UserPageActivity a, String text) throws Exception {
        // Polled until the snackbar text matches exactly, because the message comes after a server
        // answer.
        waitUntil(() -> snackbar(a).equals(text));
    }

    @Test
    public void openShowsCarStatusUnpaidParkingAndCardBalance() throws Exception {
        UserPageActivity a = open("222222", "0792222222", "10000000000002");
        assertEquals("222222", text(a, R.id.car_number));
        assertEquals(NOT_PARKED, text(a, R.id.status));
        // Car 222222 owes 1.5 dinars, and the next line spells the same amount out in words.
        assertEquals("1.5", text(a, R.id.violationBalance));
        assertEquals("[  إصطفاف غير مدفوع بقيمة : دينار واحد وخمسون قرش. ]", text(a, R.id.UnPayedwrittenBalance));
        assertEquals("10000000000002", text(a, R.id.show_card_number));
        // The card saved by open() is shown with its balance of 5.0.
        assertEquals("5.0", text(a, R.id.balance));
        assertEquals("[   رصيدك الحالي خمسة دنانير ]", text(a, R.id.writtenBalance));
        // Opening the page saves the car number under currentUser.
        assertEquals("222222", prefs("currentUser").getString("carNumber", ""));
    }

    @Test
    public void twentyTwoAndTwentyThreeQirshAreJoinedToTheDinarsByAnd() throws Exception {
        UserPageActivity a = open("666666", "0796666666", "10000000000007");
        // Car 666666 owes 1 dinar 22 qirsh and has 5 dinars 23 qirsh; the test checks how these
        // qirsh values are joined to the dinars.
        assertEquals("[  إصطفاف غير مدفوع بقيمة : دينار واحد واثنان وعشرون قرش. ]", text(a, R.id.UnPayedwrittenBalance));
        assertEquals("[   رصيدك الحالي خمسة دنانير وثلاثة وعشرون قرش. ]", text(a, R.id.writtenBalance));
    }

    @Test
    public void addACardThenRechargeFromTheCardFieldAndTheBalanceDialog() throws Exception {
        UserPageActivity a = open("333333", "0791111111", null);
        // No card was saved, so the card field starts empty.
        assertEquals("", text(a, R.id.show_card_number));
        nav(a, R.id.nav_card);
        assertTrue(dialogTexts().contains("أدخل رقم بطاقة الشحن المكون من 14 خانة"));
        answer("10000000000005", YES);
        waitSnackbar(a, "تمت إضافة البطاقة إلى حسابك بنجاح");
        settle();
        assertEquals("10000000000005", text(a, R.id.show_card_number));
        assertEquals("10000000000005", prefs("currentUser").getString("cardNumber", ""));
        // 2.0 is the balance of the new card 10000000000005.
        assertEquals("2.0", text(a, R.id.balance));
        // the new card is now the car's: another car can't take it
        assertTrue(api("CheckCardStatus?cardNo=10000000000005&vehicleNo=444444").contains("هذه البطاقة مسجلة على مركبة أخرى"));

        // Tapping the card number opens the card dialog again to replace the card.
        click(a, R.id.show_card_number);
        answer("10000000000001", YES);
        // Waits on the balance, since 10.0 is the balance of card 10000000000001.
        waitUntil(() -> text(a, R.id.balance).equals("10.0"));
        settle();
        assertEquals("10000000000001", text(a, R.id.show_card_number));

        // The balance dialog's YES leads to the card field, answered after settle().
        click(a, R.id.balance);
        assertTrue(dialogMessage().startsWith("رصيدك الحالي هو : 10.0 دينار"));
        press(YES);
        settle();
        answer("10000000000003", YES);
        // 3.0 is the balance of card 10000000000003, which is then saved.
        waitUntil(() -> text(a, R.id.balance).equals("3.0"));
        settle();
        assertEquals("10000000000003", prefs("currentUser").getString("cardNumber", ""));
    }

    // cards that are refused leave the saved card as it was
    @Test
    public void aCardOfAnotherCarAnEmptyCardOrAWrongNumberIsRefused() throws Exception {
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        nav(a, R.id.nav_card);
        // A card the server holds for another car.
        answer("10000000000002", YES);
        waitSnackbar(a, "هذه البطاقة مسجلة على مركبة أخرى");
        nav(a, R.id.nav_card);
        // A card with no balance on it.
        answer("10000000000006", YES);
        waitSnackbar(a, "لا يوجد رصيد في هذه البطاقة");
        nav(a, R.id.nav_card);
        // Five digits instead of 14.
        answer("12345", YES);
        waitSnackbar(a, "رقم البطاقة غير صحيح");
        settle();
        // After the three refusals, card 10000000000003 and its balance of 3.0 are kept.
        assertEquals("10000000000003", text(a, R.id.show_card_number));
        assertEquals("10000000000003", prefs("currentUser").getString("cardNumber", ""));
        assertEquals("3.0", text(a, R.id.balance));
    }

    @Test
    public void parkInAfterConfirmingTakesTheFeeFromTheCard() throws Exception {
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        // The park button asks for confirmation before anything is sent.
        click(a, R.id.park);
        settle();
        assertEquals("تفعيل الإصطفاف للسيارة رقم 333333 ؟ ", dialogMessage());
        press(YES);
        // The fee is 0.5: the card goes from 3.0 to 2.5.
        waitSnackbar(a, "تم الاصطفاف للمركبة 333333 ، الرصيد المتبقي في البطاقة 2.5 دينار");
        settle();
        assertEquals(PARKED, text(a, R.id.status));
        assertEquals("2.5", text(a, R.id.balance));
        // The server now has the car parked in.
        assertTrue(api("CheckVehicleStatus?userId=333333&vehicleNo=333333").contains("\"ParkInStatus\":true"));

        // Parking again while parked only shows the already-parked snackbar.
        nav(a, R.id.nav_park);
        settle();
        waitSnackbar(a, "أنت في حالة تفعيل للوقوف بالفعل");
    }

    // unpaid parking sends to payment; no card saved is refused by the server
    @Test
    public void parkInWithUnpaidParkingSendsToPaymentAndWithoutACardIsRefused() throws Exception {
        UserPageActivity a = open("222222", "0792222222", "10000000000002");
        nav(a, R.id.nav_park);
        settle();
        press(YES);
        // Confirming with 1.5 owed brings up the pay-first dialog instead of parking.
        assertTrue(dialogTexts().contains("يجب دفع الاصطفاف السابق أولا"));
        assertTrue(dialogMessage().contains("بقيمة 1.5 دينار"));
        // YES opens PayViolationActivity with the car and the card as extras.
        press(YES);
        Intent pay = started(a);
        assertEquals(PayViolationActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("222222", pay.getStringExtra("car"));
        assertEquals("10000000000002", pay.getStringExtra("card"));
        // The car was not parked.
        assertTrue(api("CheckVehicleStatus?userId=222222&vehicleNo=222222").contains("\"ParkInStatus\":false"));

        // Car 444444 with no saved card: the server refuses with the wrong-card-number message and
        // the car stays unparked.
        UserPageActivity b = open("444444", "0794444444", null);
        click(b, R.id.park);
        settle();
        press(YES);
        waitSnackbar(b, "رقم البطاقة غير صحيح");
        settle();
        assertEquals(NOT_PARKED, text(b, R.id.status));
    }

    @Test
    public void parkOutAfterConfirming() throws Exception {
        // Parks the car on the server first, so the page opens in the parked state.
        api("ParkInByCard?employeeNo=333333&paymentType=1&cardNo=10000000000003&vehicleNo=333333&checkByBarcode=false");
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        assertEquals(PARKED, text(a, R.id.status));
        click(a, R.id.cancel_park);
        settle();
        assertEquals("إلغاء الإصطفاف للسيارة رقم 333333 ؟ ", dialogMessage());
        press(YES);
        waitUntil(() -> snackbar(a).contains("شكرا"));
        settle();
        assertEquals(NOT_PARKED, text(a, R.id.status));
        assertTrue(api("CheckVehicleStatus?userId=333333&vehicleNo=333333").contains("\"ParkInStatus\":false"));

        // Cancelling while unparked shows a snackbar and no dialog.
        nav(a, R.id.nav_canclepark);
        settle();
        waitSnackbar(a, "أنت لست حالة تفعيل للوقوف");
        assertNull(dialog());
    }

    @Test
    public void editTheCarNumberAsksForItsUnpaidParkingAgain() throws Exception {
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        // Car 333333 owes nothing.
        assertEquals("0.0", text(a, R.id.violationBalance));
        click(a, R.id.car_number);
        assertTrue(dialogMessage().startsWith("رقم مركبتك الحالية : 333333"));
        // An empty number is refused and the car number stays as it was.
        answer("", YES);
        waitSnackbar(a, "لا يجوز ترك رقم السيارة بدون إدخال");
        settle();
        assertEquals("333333", text(a, R.id.car_number));

        click(a, R.id.edit_carnumber);
        settle();
        // "222-222" is saved as 222222, so the dash is dropped; the new car's 1.5 owed is then
        // loaded.
        answer("222-222", YES);
        waitSnackbar(a, "تم حفط الرقم");
        settle();
        assertEquals("222222", text(a, R.id.car_number));
        assertEquals("1.5", text(a, R.id.violationBalance));
        assertEquals("[  إصطفاف غير مدفوع بقيمة : دينار واحد وخمسون قرش. ]", text(a, R.id.UnPayedwrittenBalance));
        assertEquals("222222", prefs("currentUser").getString("carNumber", ""));
        // The login id follows the new car number.
        assertEquals("222222", prefs("login").getString("id", ""));
        // The card is written as "", not removed, since the default null would otherwise come
        // back.
        assertEquals("", prefs("currentUser").getString("cardNumber", null)); // the old car's card is dropped
    }

    // a parked car's number can't be changed
    @Test
    public void aParkedCarsNumberCannotBeEdited() throws Exception {
        // The car is parked before the page opens.
        api("ParkInByCard?employeeNo=333333&paymentType=1&cardNo=10000000000003&vehicleNo=333333&checkByBarcode=false");
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        click(a, R.id.car_number);
        waitSnackbar(a, "لا يجوز تعديل رقم المركبة وأنت في حالة إصطفاف");
        settle();
        // The edit dialog never opens and the car number is unchanged.
        assertNull(dialog());
        assertEquals("333333", prefs("currentUser").getString("carNumber", ""));
    }

    @Test
    public void updateThePhoneNumberButNotToTheSameOrABadOne() throws Exception {
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        nav(a, R.id.nav_profile);
        assertTrue(dialogMessage().contains("0791111111"));
        answer("0791111111", YES);
        // The toast is asserted without waiting, so this refusal is shown before any request.
        assertEquals("أنت تستخدم الرقم الحالي !!", ShadowToast.getTextOfLatestToast());
        nav(a, R.id.nav_profile);
        // A number starting 06 is refused.
        answer("0691234567", YES);
        assertEquals("رقم الهاتف خطأ", ShadowToast.getTextOfLatestToast());
        nav(a, R.id.nav_profile);
        // A number too short is refused.
        answer("07912", YES);
        assertEquals("رقم الهاتف خطأ", ShadowToast.getTextOfLatestToast());
        // None of the refusals changed the saved phone.
        assertEquals("0791111111", prefs("login").getString("phone", ""));

        nav(a, R.id.nav_profile);
        answer("0799999999", YES);
        waitUntil(() -> "تم تعديل رقم الهاتف بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        // After the accepted change the new number is saved.
        assertEquals("0799999999", prefs("login").getString("phone", ""));
        // the server knows the citizen by the new phone now (the borrow follows its owner)
        assertTrue(get("http://localhost/autopark/Borrow/zarqaa/check.php?phone=0799999999").startsWith("2.0\n333333"));

        // a network failure is told, and the phone kept is still the one the server knows
        get("http://localhost/standin/drop?path=/autopark/SMS/zarqaa/update_user.php");
        // With update_user.php dropped by the server, the change fails with the error toast.
        nav(a, R.id.nav_profile);
        answer("0798888888", YES);
        waitUntil(() -> "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال".equals(ShadowToast.getTextOfLatestToast()));
        // The saved phone is still the last one the server accepted.
        assertEquals("0799999999", prefs("login").getString("phone", ""));
    }

    @Test
    public void balanceCardsPriceAndAboutDialogs() throws Exception {
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        nav(a, R.id.nav_balance);
        // The balance of 3.0 in figures, then in words.
        assertEquals("رصيدك الحالي هو : 3.0 دينار\n\n[ ثلاثة دنانير ]", dialogMessage());
        press(NO);
        settle();
        assertNull(dialog());

        nav(a, R.id.nav_cards_price);
        Dialog prices = dialog();
        assertTrue(dialogTexts().contains("أسعار البطاقات"));
        // The prices dialog's WebView was given this URL.
        assertEquals("https://service.example/autopark/Ads/cardsprice.html",
                shadowOf(find(prices.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        // Dismissed by hand, since no button of this dialog is pressed.
        prices.dismiss();

        nav(a, R.id.nav_about);
        assertTrue(dialogTexts().contains("شركــة الســــاعة للمواقف العمومية"));
        assertTrue(dialogMessage().contains("رؤيتنا :"));
    }

    @Test
    public void logoutGoesBackToTheLauncherAndExitClosesTheApp() throws Exception {
        UserPageActivity a = open("333333", "0791111111", "10000000000003");
        nav(a, R.id.nav_out);
        assertEquals("هل أنت متأكد من إغلاق النظام ؟", dialogMessage());
        // NO keeps the activity running.
        press(NO);
        assertFalse(a.isFinishing());
        nav(a, R.id.nav_out);
        assertEquals(0, pressToExit(YES));
        assertTrue(a.isFinishing());

        UserPageActivity b = open("333333", "0791111111", "10000000000003");
        // Logout is reached from the options menu rather than the drawer.
        shadowOf(b).clickMenuItem(R.id.action_logout);
        assertEquals("هل أنت متأكد من تسجل خروجك ؟", dialogMessage());
        press(YES);
        assertTrue(b.isFinishing());
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        // Read with default true, so false means the flag was written false and not removed.
        assertFalse(prefs("login").getBoolean("isUser", true));
        // Car and card are both cleared to "".
        assertEquals("", prefs("currentUser").getString("carNumber", null));
        assertEquals("", prefs("currentUser").getString("cardNumber", null));
        // the launcher now stays on its sign-in screen
        assertNull(started(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
