/*
 * Robolectric tests for BorrowActivity that reach the server through ScreenTestSupport's get at
 * localhost URLs. One test requests a 2 JD card for a car, waits for the 14-digit number on
 * screen, checks the server's borrow record, copies the number to the clipboard, then charges the
 * card and confirms it is saved and bound to that car. The other presses each button with no
 * input, then asks for a card for a phone the server refuses and checks that no number is shown or
 * stored.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A citizen borrows a card, copies its number and charges it to the car. */
public class BorrowTest extends ScreenTestSupport {

    /** The screen as UserPageActivity's nav_borrow opens it. */
    private static BorrowActivity open(String car, String phone) {
        // The extras "phone" and "car" are the screen's only inputs; setup() runs the lifecycle
        // through resume, so the views are ready to click.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BorrowActivity.class)
                .putExtra("phone", phone).putExtra("car", car);
        return Robolectric.buildActivity(BorrowActivity.class, i).setup().get();
    }

    private static String cardNumber(BorrowActivity a) {
        return ((TextView) a.findViewById(R.id.card_number)).getText().toString();
    }

    @Test
    public void borrowsACardCopiesItAndChargesItToTheCar() throws Exception {
        BorrowActivity a = open("222222", "0792222222");
        assertTrue(texts(a.findViewById(android.R.id.content)).contains("0792222222"));
        a.findViewById(R.id.balance_2jd).performClick();
        a.findViewById(R.id.request).performClick();
        // The number arrives asynchronously, so the test polls until it is exactly 14 digits;
        // reading at once would see empty text.
        waitUntil(() -> cardNumber(a).matches("\\d{14}"));
        String card = cardNumber(a);
        // substring(0, 11) keeps "2.0\n" (4 characters) plus "222222\n" (7), so it checks the
        // borrowed value and the car while ignoring the rest of the record.
        assertEquals("2.0\n222222\n", get("http://localhost/autopark/Borrow/zarqaa/check.php?phone=0792222222")
                .substring(0, 11));

        a.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the shown number, and the toast must echo that
        // same number.
        assertEquals(card, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم النسخ " + card, ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.charge).performClick();
        waitUntil(() -> snackbar(a).equals("تم شحن البطاقة على مركبتك بنجاح"));
        // The default "" makes the assertion fail if the number was never saved under
        // "currentUser".
        assertEquals(card, a.getSharedPreferences("currentUser", Context.MODE_PRIVATE).getString("cardNumber", ""));
        // the stand-in now holds the card as this car's: another car may not use it
        assertTrue(get("http://localhost/api/CheckCardStatus?cardNo=" + card + "&vehicleNo=333333")
                .contains("هذه البطاقة مسجلة على مركبة أخرى"));
    }

    @Test
    public void withoutACardNumberOrAValueNothingIsAskedAndARefusedRequestLeavesNoNumber() throws Exception {
        BorrowActivity a = open("333333", "0791111111");
        a.findViewById(R.id.charge).performClick();
        // Each of these refusals is shown synchronously, so the latest toast can be read right
        // after the click.
        assertEquals("لا يوجد رقم بطاقة لشحنه !", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.copy).performClick();
        assertEquals("لا يوجد رقم بطاقة لنسخه !", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.request).performClick();
        assertEquals("الرجاء تحديد قيمة البطاقة", ShadowToast.getTextOfLatestToast());

        // this phone still owes a borrowed card: the server answers "error"
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.balance_1jd).performClick();
        a.findViewById(R.id.request).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // After the refusal the number field stays empty and nothing is saved for the car.
        assertEquals("", cardNumber(a));
        assertEquals("", a.getSharedPreferences("currentUser", Context.MODE_PRIVATE).getString("cardNumber", ""));
    }
}
