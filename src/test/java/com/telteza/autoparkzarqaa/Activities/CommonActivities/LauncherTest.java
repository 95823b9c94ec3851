/*
 * Tests the launcher: with a saved login it starts the matching screen right away and finishes,
 * isUser leading to the citizen page and isPoli to the police screen. Without a saved login it
 * stays and offers staff sign-in and citizen sign-up. A staff sign-in the server accepts saves
 * role flags, id, password and name under "login" and starts the employee or police screen.
 * Citizen sign-up checks the phone on the device and passes id, phone and username on to phone
 * verification.
 */
package com.telteza.autoparkzarqaa.Activities.CommonActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.telteza.autoparkzarqaa.Activities.Citizens.PhoneVerificationActivity;
import com.telteza.autoparkzarqaa.Activities.Citizens.UserPageActivity;
import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher routes a saved login, signs staff in and sends a citizen to phone verification. */
public class LauncherTest extends ScreenTestSupport {

    /**
     * The same "login" preferences that the citizen screens write.
     */
    private static SharedPreferences login() {
        return prefs("login");
    }

    private static MainActivity open() {
        // Built with no extras, as a launch from the home screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void type(MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void savedLoginGoesStraightOnToItsScreen() {
        login().edit().putBoolean("isUser", true).putString("id", "333333").putString("phone", "0791111111").commit();
        MainActivity a = open();
        // Read without waiting, so a saved login is routed during setup.
        Intent next = started(a);
        assertEquals(UserPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("333333", next.getStringExtra("id"));
        assertEquals("0791111111", next.getStringExtra("phone"));
        assertTrue(a.isFinishing());

        // clear() is applied before the puts of the same commit, so only isPoli remains.
        login().edit().clear().putBoolean("isPoli", true).commit();
        assertEquals(com.telteza.autoparkzarqaa.Activities.Manage.Police.MainActivity.class.getName(),
                started(open()).getComponent().getClassName());
    }

    @Test
    public void employeeSignsInAndIsRemembered() throws Exception {
        MainActivity a = open();
        // With no saved login nothing is started.
        assertNull(started(a));
        // 1001 with 1234 is an employee account on the server.
        type(a, R.id.employee_id, "1001");
        type(a, R.id.password, "1234");
        a.findViewById(R.id.action_login).performClick();
        // Sign-in answers asynchronously, so the test waits until the launcher finishes.
        waitUntil(a::isFinishing);
        assertEquals(com.telteza.autoparkzarqaa.Activities.Manage.Employee.MainActivity.class.getName(),
                started(a).getComponent().getClassName());
        assertTrue(login().getBoolean("isEmpl", false));
        // Read with default true, so false shows the flag was written.
        assertFalse(login().getBoolean("isPoli", true));
        assertEquals("1001", login().getString("id", ""));
        assertEquals("1234", login().getString("pw", ""));
        assertEquals("أحمد محمود", login().getString("name", ""));
    }

    @Test
    public void policeSignInOpensThePoliceScreen() throws Exception {
        MainActivity a = open();
        // 2001 with 4321 is a police account.
        type(a, R.id.employee_id, "2001");
        type(a, R.id.password, "4321");
        a.findViewById(R.id.action_login).performClick();
        waitUntil(a::isFinishing);
        assertEquals(com.telteza.autoparkzarqaa.Activities.Manage.Police.MainActivity.class.getName(),
                started(a).getComponent().getClassName());
        assertTrue(login().getBoolean("isPoli", false));
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() throws Exception {
        MainActivity a = open();
        type(a, R.id.employee_id, "1001");
        a.findViewById(R.id.action_login).performClick();
        // An empty password is refused on the device, so the snackbar is already there.
        assertEquals("أدخل رقم الموظف وكلمة المرور", snackbar(a));

        type(a, R.id.password, "9999");
        a.findViewById(R.id.action_login).performClick();
        // For the wrong password 9999 the server's message is shown, and the launcher neither
        // finishes nor saves a role.
        waitUntil(() -> snackbar(a).equals("رقم المستخدم أو كلمة المرور غير صحيحة"));
        assertFalse(a.isFinishing());
        assertFalse(login().getBoolean("isEmpl", false));
    }

    @Test
    public void citizenSignUpGoesToPhoneVerificationOnlyWithAGoodPhone() {
        MainActivity a = open();
        type(a, R.id.username, "سعيد");
        type(a, R.id.car_number, "555555");
        type(a, R.id.phone, "0691234567");
        a.findViewById(R.id.action_signup).performClick();
        // 0691234567 breaks the ten-digit 07 rule, so nothing starts.
        assertNull(started(a));
        assertEquals("رقم الهاتف يجب أن يتكون من 10 أرقام ويبدأ بـ 07", snackbar(a));

        type(a, R.id.phone, "0791234567");
        a.findViewById(R.id.action_signup).performClick();
        // With a good phone the verification screen starts without a server call.
        Intent next = started(a);
        assertEquals(PhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("555555", next.getStringExtra("id"));
        assertEquals("0791234567", next.getStringExtra("phone"));
        assertEquals("سعيد", next.getStringExtra("username"));
    }
}
