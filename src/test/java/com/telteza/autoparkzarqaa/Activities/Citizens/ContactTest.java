/*
 * Checks the path from the user page's navigation menu to ContactActivity, and from each tapped
 * number to a dial intent. The test reads the intent each step launches with started and feeds it
 * back into Robolectric to build the next screen.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The user page's "contact the management" opens the contact screen, whose numbers open the dialer. */
public class ContactTest extends ScreenTestSupport {

    @Test
    public void theManagementItemOpensTheContactsAndANumberOpensTheDialer() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class)
                .putExtra("id", "333333").putExtra("phone", "0791111111");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, login).setup().get();
        ((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_management, 0);
        Intent next = started(page);
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());

        ContactActivity a = Robolectric.buildActivity(ContactActivity.class, next).setup().get();
        String shown = texts(a.findViewById(android.R.id.content));
        // All five numbers must be on screen; the clicks below check three of them, and each
        // expected tel URI must match the number ContactActivity.onClick dials for that view.
        for (String number : new String[]{"0790000000", "0790000001", "0790000002", "0790000003", "0790000004"})
            assertTrue(shown.contains(number));
        // E.g. subscribers_number2 must dial "tel:0790000002"; each click starts a fresh intent
        // that started returns.
        a.findViewById(R.id.subscribers_number2).performClick();
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0790000002", dial.getData().toString());
        a.findViewById(R.id.support_number).performClick();
        assertEquals("tel:0790000004", started(a).getData().toString());
        a.findViewById(R.id.sales_number).performClick();
        assertEquals("tel:0790000000", started(a).getData().toString());
    }
}
