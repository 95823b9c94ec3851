/*
 * Drives PayViolationActivity under Robolectric against the local server, opening it with the car,
 * id and card extras its callers pass. Each test first looks a car up, which shows the all panel
 * with the balance. It then fills show_card_number through getCardNumber before completePayment or
 * cancelPayment. Server state is read back through CheckVehicleStatus and CheckCardStatus after
 * each step, so a test proves both what the screen says and whether money moved. Drop and reset
 * requests to the server make single calls fail, which covers the error paths.
 */
package com.telteza.autoparkzarqaa.Activities.CommonActivities;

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

/** Look up a car's unpaid parking, take the card, pay it, or cancel. */
public class PayViolationTest extends ScreenTestSupport {

    /** The screen as UserPageActivity (id = the car) or the employee screen (id = the staff id) open it. */
    private static PayViolationActivity open(String car, String id, String card) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayViolationActivity.class)
                .putExtra("car", car).putExtra("id", id).putExtra("card", card);
        // setup() runs create, start and resume, so the returned activity already has its views
        // built and the extras applied.
        return Robolectric.buildActivity(PayViolationActivity.class, i).setup().get();
    }

    private static EditText field(PayViolationActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static void lookUp(PayViolationActivity a) throws Exception {
        a.findViewById(R.id.action_check_car).performClick();
        // The lookup answers asynchronously, so the click alone shows nothing; the all panel
        // turning visible marks that the balance fields are filled.
        waitUntil(() -> a.findViewById(R.id.all).getVisibility() == View.VISIBLE);
    }

    private static String vehicle(String car) throws Exception {
        // Always asks as staff 1001, so the violation value read here comes from the server
        // whoever opened the screen.
        return get("http://localhost/api/CheckVehicleStatus?userId=1001&vehicleNo=" + car);
    }

    @Test
    public void paysTheUnpaidParkingWithTheCarsCard() throws Exception {
        PayViolationActivity a = open("222222", "222222", "10000000000002");
        // The screen copies the car extra into car_number; the test never types it.
        assertEquals("222222", field(a, R.id.car_number).getText().toString());
        lookUp(a);
        assertEquals("1.5", field(a, R.id.balance).getText().toString());
        assertTrue(field(a, R.id.written_balance).getText().toString().contains("دينار واحد"));

        a.findViewById(R.id.getCardNumber).performClick();
        // getCardNumber fills show_card_number from the card extra.
        assertEquals("10000000000002", field(a, R.id.show_card_number).getText().toString());
        a.findViewById(R.id.completePayment).performClick();
        // The receipt dialog appears only after the payment returns, and by then the server shows
        // the violation at 0.0 and the card at 3.5.
        waitUntil(() -> dialogMessage().contains("الرصيد المدفوع : 1.5"));
        assertTrue(dialogMessage().contains("رقم المركبة : 222222"));
        assertTrue(vehicle("222222").contains("\"ViolationValue\":0.0"));
        assertTrue(get("http://localhost/api/CheckCardStatus?cardNo=10000000000002&vehicleNo=222222")
                .contains("\"CarrdValue\":3.5"));

        // Confirming the receipt shows the success snackbar and clears car_number for the next
        // car.
        press(YES);
        assertEquals("تم تسديد الرصيد بنجاح .. شكرا لك", snackbar(a));
        assertEquals("", field(a, R.id.car_number).getText().toString());
    }

    @Test
    public void twentyTwoQirshAreJoinedToTheDinarsByAnd() throws Exception {
        PayViolationActivity a = open("666666", "666666", "10000000000007");
        lookUp(a);
        assertEquals("دينار واحد واثنان وعشرون قرش.", field(a, R.id.written_balance).getText().toString());
    }

    @Test
    public void aPaymentLooksTheCarUpAgainAndPaysNothingWhenThatFails() throws Exception {
        // Opened as staff 1001 for car 222222, and the field is switched to 666666 after the
        // lookup, so only a fresh lookup at payment time can see the new car.
        PayViolationActivity a = open("222222", "1001", "10000000000007");
        lookUp(a);
        field(a, R.id.car_number).setText("666666");
        a.findViewById(R.id.getCardNumber).performClick();
        get("http://localhost/standin/drop?path=/api/CheckVehicleStatus");
        // With CheckVehicleStatus cut off, the repeat lookup fails and the payment stops with the
        // server-error dialog.
        a.findViewById(R.id.completePayment).performClick();
        waitUntil(() -> settled() && dialogMessage().equals(SERVER_ERROR));
        // The card still holds 5.23, so nothing was taken.
        assertTrue(get("http://localhost/api/CheckCardStatus?cardNo=10000000000007&vehicleNo=666666")
                .contains("\"CarrdValue\":5.23"));
    }

    @Test
    public void aCardCheckOrPaymentThatFailsIsToldAndPaysNothing() throws Exception {
        PayViolationActivity a = open("222222", "222222", "10000000000002");
        lookUp(a);
        a.findViewById(R.id.getCardNumber).performClick();
        get("http://localhost/standin/drop?path=/api/CheckCardStatus");
        // A failed card check is reported with the authentication-error snackbar, not the
        // server-error dialog.
        a.findViewById(R.id.completePayment).performClick();
        waitUntil(() -> settled() && snackbar(a).equals("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال"));

        get("http://localhost/standin/reset");
        get("http://localhost/standin/drop?path=/api/PayViolation");
        // After the reset only PayViolation fails, so the card check passes and the error comes
        // from the payment call itself.
        a.findViewById(R.id.completePayment).performClick();
        waitUntil(() -> settled() && dialogMessage().equals(SERVER_ERROR));
        assertTrue(vehicle("222222").contains("\"ViolationValue\":1.5"));
    }

    private static final String SERVER_ERROR = "خطأ في الإتصال بالسيرفر ، أعد المحاولة";

    @Test
    public void cancelClearsTheCarOnlyWhenConfirmed() throws Exception {
        PayViolationActivity a = open("222222", "222222", "10000000000002");
        lookUp(a);
        // Cancel asks first; NO keeps the car in the field.
        a.findViewById(R.id.cancelPayment).performClick();
        assertEquals("هل أنت متأكد إلغاء عملية التسديد ؟", dialogMessage());
        press(NO);
        assertEquals("222222", field(a, R.id.car_number).getText().toString());

        a.findViewById(R.id.cancelPayment).performClick();
        // YES clears the field and hides the panel, and the unchanged 1.5 shows nothing was paid.
        press(YES);
        assertEquals("تم إلغاء العملية ..", snackbar(a));
        assertEquals("", field(a, R.id.car_number).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.all).getVisibility());
        assertTrue(vehicle("222222").contains("\"ViolationValue\":1.5"));
    }

    @Test
    public void refusesACardOfAnotherCarEmptyFieldsAndACarWithNothingUnpaid() throws Exception {
        // Card 10000000000003 is registered to another car than 222222.
        PayViolationActivity a = open("222222", "1001", "10000000000003");
        lookUp(a);
        // Before getCardNumber the card field is empty, so the payment is refused at once, with no
        // wait.
        a.findViewById(R.id.completePayment).performClick();
        assertEquals("أدخل رقم البطاقة", snackbar(a));

        a.findViewById(R.id.getCardNumber).performClick();
        a.findViewById(R.id.completePayment).performClick();
        // The foreign card is refused only after the card check returns, and the violation stays
        // unpaid.
        waitUntil(() -> snackbar(a).equals("هذه البطاقة مسجلة على مركبة أخرى"));
        assertTrue(vehicle("222222").contains("\"ViolationValue\":1.5"));

        field(a, R.id.car_number).setText("");
        // An empty car field is refused on the spot, without a lookup.
        a.findViewById(R.id.action_check_car).performClick();
        assertEquals("أدخل رقم المركبة للإستعلام", snackbar(a));

        field(a, R.id.car_number).setText("333333");
        a.findViewById(R.id.action_check_car).performClick();
        // A car with nothing unpaid gets a dialog instead of the panel.
        waitUntil(() -> dialogMessage().equals("لا يوجد إصطفاف غير مدفوع على هذه المركبة\n\nشكرا لإستعلامك"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.all).getVisibility());
    }
}
