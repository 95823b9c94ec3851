/*
 * Robolectric tests for PayBorrowActivity against the server at localhost. lookUp presses the
 * check button and waits for the details group to appear, and pay types a card number and presses
 * the payment button; the tests chain them to cover a successful payment, a refused one, a card of
 * the wrong value, empty fields and a phone that owes nothing. After each outcome on screen the
 * test reads the server's records to confirm what did or did not change.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A citizen looks up the borrowed balance by phone and pays it with a card of the same value. */
public class PayBorrowTest extends ScreenTestSupport {

    /** The screen as UserPageActivity's nav_pay_borrow opens it. */
    private static PayBorrowActivity open(String phone) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayBorrowActivity.class).putExtra("phone", phone);
        return Robolectric.buildActivity(PayBorrowActivity.class, i).setup().get();
    }

    private static String field(PayBorrowActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * The lookup is asynchronous, so the details group R.id.all turning visible is the sign that
     * the fields are filled.
     */
    private static void lookUp(PayBorrowActivity a) throws Exception {
        a.findViewById(R.id.action_check).performClick();
        waitUntil(() -> a.findViewById(R.id.all).getVisibility() == View.VISIBLE);
    }

    /**
     * No waiting here; callers wait on the snackbar text the payment produces.
     */
    private static void pay(PayBorrowActivity a, String card) {
        ((EditText) a.findViewById(R.id.card_number)).setText(card);
        a.findViewById(R.id.completePayment).performClick();
    }

    @Test
    public void paysTheBorrowWithACardOfItsValue() throws Exception {
        PayBorrowActivity a = open("0791111111");
        assertEquals("0791111111", field(a, R.id.phone));
        lookUp(a);
        assertEquals("2.0", field(a, R.id.balance));
        assertEquals("333333", field(a, R.id.car_number));
        assertEquals("2026-12-01", field(a, R.id.date));
        // The written balance spells the amount in Arabic words; for 2.0 that includes the dual
        // form checked here.
        assertTrue(field(a, R.id.written_balance).contains("ديناران"));

        // This card matches the 2.0 borrow; afterwards check.php answers "not found" and the
        // card's "CarrdValue" reads 0.0.
        pay(a, "10000000000005");
        waitUntil(() -> snackbar(a).equals("تم تسديد الرصيد بنجاح ، شكرا"));
        assertEquals("not found", get("http://localhost/autopark/Borrow/zarqaa/check.php?phone=0791111111"));
        assertTrue(get("http://localhost/api/CheckCardStatus?cardNo=10000000000005&vehicleNo=1")
                .contains("\"CarrdValue\":0.0"));
    }

    @Test
    public void aPaymentTheServerRefusesIsNotToldAsPaid() throws Exception {
        // the citizen borrowed a 1 JD card, and tries to pay the borrow back with that very card
        String borrowed = get("http://localhost/autopark/Borrow/zarqaa/request.php?card_value=1&phone_number=0792222222&car_number=222222");
        PayBorrowActivity a = open("0792222222");
        lookUp(a);
        pay(a, borrowed);
        waitUntil(() -> snackbar(a).equals("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال"));
        // The refused payment leaves the borrow record starting with "1.0\n".
        assertTrue(get("http://localhost/autopark/Borrow/zarqaa/check.php?phone=0792222222").startsWith("1.0\n"));
    }

    @Test
    public void refusesACardOfAnotherValueAndEmptyFields() throws Exception {
        PayBorrowActivity a = open("0791111111");
        // With the card box empty, the payment is refused locally before any lookup.
        a.findViewById(R.id.completePayment).performClick();
        assertEquals("أدخل رقم البطاقة", snackbar(a));

        lookUp(a);
        // This card's value differs from the 2.0 borrow, so it is refused and the record still
        // starts with "2.0\n".
        pay(a, "10000000000001");
        waitUntil(() -> snackbar(a).equals("قيمة البطاقة غير مساوية لقيمة رصيدك الدائن"));
        assertTrue(get("http://localhost/autopark/Borrow/zarqaa/check.php?phone=0791111111").startsWith("2.0\n"));

        ((EditText) a.findViewById(R.id.phone)).setText("");
        a.findViewById(R.id.action_check).performClick();
        assertEquals("أدخل رقم الهاتف للإستعلام", snackbar(a));
    }

    @Test
    public void anUnknownPhoneIsToldItOwesNothing() throws Exception {
        PayBorrowActivity a = open("0799999999");
        // An unknown phone gets a dialog, the details group stays INVISIBLE rather than GONE, and
        // the neutral button finishes the activity.
        a.findViewById(R.id.action_check).performClick();
        waitUntil(() -> dialogMessage().equals("لا يوجد رصيد دائن عليك\n\nشكرا لإستعلامك"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.all).getVisibility());
        press(NEUTRAL);
        assertTrue(a.isFinishing());
    }
}
