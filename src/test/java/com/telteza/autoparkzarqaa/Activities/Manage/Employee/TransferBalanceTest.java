/*
 * Reaches TransferBalanceActivity through the employee screen's button and builds it from the very
 * intent that button started, so the id extra arrives as it would in the app. Card values are read
 * from CheckCardStatus after each attempt to show whether value moved.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Employee;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The employee screen's transfer_balance opens TransferBalanceActivity, which moves one card's value to another. */
public class TransferBalanceTest extends ScreenTestSupport {

    private static TransferBalanceActivity openFromEmployeeScreen() throws Exception {
        MainActivity main = EmployeeMainTest.open("1001");
        main.findViewById(R.id.transfer_balance).performClick();
        Intent next = started(main);
        assertEquals(TransferBalanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("id"));
        // Building from next keeps the id extra checked above.
        return Robolectric.buildActivity(TransferBalanceActivity.class, next).setup().get();
    }

    private static void transfer(TransferBalanceActivity t, String from, String to) {
        ((EditText) t.findViewById(R.id.from_card_number)).setText(from);
        ((EditText) t.findViewById(R.id.to_card_number)).setText(to);
        t.findViewById(R.id.action_transfer).performClick();
    }

    private static String value(String card) throws Exception {
        String status = get("http://localhost/api/CheckCardStatus?cardNo=" + card + "&vehicleNo=");
        // Pulls the number after "CarrdValue": out of the reply text; if the field is missing,
        // replaceAll returns the whole reply unchanged.
        return status.replaceAll(".*\"CarrdValue\":([0-9.]+).*", "$1");
    }

    @Test
    public void transferMovesTheValueToTheOtherCard() throws Exception {
        TransferBalanceActivity t = openFromEmployeeScreen();
        transfer(t, "10000000000005", "10000000000001");
        // The whole 2.0 on 10000000000005 moves across, so 10.0 + 2.0 = 12.0 on 10000000000001 and
        // the source drops to 0.0.
        waitUntil(() -> snackbar(t).equals("تم تحويل 2.0 دينار إلى البطاقة 10000000000001 ، رصيدها الآن 12.0 دينار"));
        assertEquals("0.0", value("10000000000005"));
        assertEquals("12.0", value("10000000000001"));
    }

    @Test
    public void transferRefusesAnEmptyFieldTheSameCardAndAnUnknownCard() throws Exception {
        TransferBalanceActivity t = openFromEmployeeScreen();
        transfer(t, "10000000000005", "");
        // An empty field is refused at once; the same card and an unknown target are answered only
        // after a request, hence the waits.
        assertEquals("يجب إدخال رقم البطاقتين قبل البدء بالعملية", snackbar(t));

        transfer(t, "10000000000005", "10000000000005");
        waitUntil(() -> snackbar(t).equals("لا يمكن التحويل إلى البطاقة نفسها"));
        transfer(t, "10000000000005", "10000000000009");
        waitUntil(() -> snackbar(t).equals("رقم البطاقة المحول إليها غير صحيح"));
        // None of the refusals moved value, so 10000000000005 keeps 2.0.
        assertEquals("2.0", value("10000000000005"));
    }
}
