/*
 * Drives the citizen phone-verification screen under Robolectric against an HTTP server on
 * localhost. Each test opens the screen with the sign-up extras and polls the SMS endpoint until a
 * message for the phone is there. It then types a code into the pin field, clicks submit, and
 * checks the intent that was started, the "login" preferences, toasts and the server's user and
 * vehicle answers. Calls that make the server fail a path or forget the sent SMS change what the
 * later requests in the same test get back.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The citizen proves the phone with the SMS code, and is registered and signed in. */
public class PhoneVerificationTest extends ScreenTestSupport {

    /**
     * Written as the local number that sign-up passes on; the screen shows it as +962-791234567,
     * dropping the leading 0 after the country code.
     */
    private static final String PHONE = "0791234567";
    /**
     * The endpoint that returns the text last sent to PHONE; open() and the resend step poll it
     * until the message starts with the code prefix.
     */
    private static final String SMS = "http://localhost/standin/sms?phone=" + PHONE;

    /** Opens the screen as the launcher's sign-up does, and waits for the SMS to reach the phone. */
    private static PhoneVerificationActivity open() throws Exception {
        // The keys id, phone and username match what the launcher puts on the intent when it
        // starts this screen.
        Intent signUp = new Intent(RuntimeEnvironment.getApplication(), PhoneVerificationActivity.class)
                .putExtra("id", "555555").putExtra("phone", PHONE).putExtra("username", "سعيد");
        // setup() runs create, start and resume, so the screen has already asked for the SMS by
        // the time this returns.
        PhoneVerificationActivity a = Robolectric.buildActivity(PhoneVerificationActivity.class, signUp).setup().get();
        // The SMS arrives outside the test thread, so reading the code before this wait ends would
        // find no message.
        waitUntil(() -> get(SMS).startsWith("رمز التحقق"));
        return a;
    }

    /** The code as the citizen reads it in the SMS. */
    private static String codeInSms() throws Exception {
        // Keeps only the digits 0–9, so the result is the code only when the message holds no
        // other digits.
        return get(SMS).replaceAll("[^0-9]", "");
    }

    private static void submit(PhoneVerificationActivity a, String code) {
        ((TextView) a.findViewById(R.id.pinView)).setText(code);
        a.findViewById(R.id.submit).performClick();
    }

    private static String text(PhoneVerificationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCodeFromTheSmsRegistersTheCitizenAndOpensTheUserPage() throws Exception {
        PhoneVerificationActivity a = open();
        // The number built from PHONE: "0791234567" loses its leading 0 and gains the "+962-"
        // prefix.
        assertEquals("+962-791234567", text(a, R.id.phonenumberText));
        submit(a, codeInSms());
        // A one-element array lets the lambda store the intent it finds, because a lambda can
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        // Polled because registration answers asynchronously, so no intent is started yet when the
        // click returns.
        waitUntil(() -> (next[0] = started(a)) != null);
        assertEquals(UserPageActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("555555", next[0].getStringExtra("id"));
        assertEquals(PHONE, next[0].getStringExtra("phone"));

        // The saved login is what LauncherTest's saved-login case reads to go straight to the user
        // page.
        SharedPreferences login = prefs("login");
        assertTrue(login.getBoolean("isUser", false));
        assertEquals("555555", login.getString("id", ""));
        assertEquals(PHONE, login.getString("phone", ""));
        // the stand-in now knows the citizen and the car, with this phone
        assertEquals("هذا الرقم مسجل مسبقا",
                get("http://localhost/autopark/SMS/zarqaa/update_user.php?car_number=555555&user_number=" + PHONE));
        // The vehicle look-up now finds car 555555 under user 555555.
        assertTrue(get("http://localhost/api/CheckVehicleStatus?userId=555555&vehicleNo=555555")
                .contains("\"IsVehicleExist\":true"));
    }

    @Test
    public void aRegistrationTheServerFailsIsToldAndNeitherSavesTheLoginNorOpensTheUserPage() throws Exception {
        PhoneVerificationActivity a = open();
        get("http://localhost/standin/fail?path=/autopark/SMS/zarqaa/add_user.php");
        submit(a, codeInSms());
        waitUntil(() -> "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال".equals(ShadowToast.getTextOfLatestToast()));
        // On that failure nothing is started and isUser stays false.
        assertNull(started(a));
        assertFalse(prefs("login").getBoolean("isUser", false));
    }

    @Test
    public void aWrongCodeIsRefusedAndANewCodeComesOnlyAfterTheCountdown() throws Exception {
        PhoneVerificationActivity a = open();
        submit(a, "00000"); // never sent: the code is a number written without leading zeros
        // Three seconds of main-looper time let the check and its toast run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("رمز التحقق الذي أدخلته غير صحيح !", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        // The server still reports the car unregistered, so a refused code registers nothing.
        assertEquals("المركبة غير مسجلة على النظام",
                get("http://localhost/autopark/SMS/zarqaa/update_user.php?car_number=555555&user_number=" + PHONE));

        // While the resend wait runs the label reads 00:ss, and pressing resend only shows the
        // please-wait toast.
        assertTrue(text(a, R.id.countdown).matches("00:\\d+"));
        a.findViewById(R.id.resendCode).performClick();
        assertEquals("الرجاء الانتظار لحين طلب رمز آخر", ShadowToast.getTextOfLatestToast());

        // Sixty seconds of looper time run the countdown out, after which the label asks for a new
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("الرجاء إعادة طلب الرمز", text(a, R.id.countdown));
        get("http://localhost/standin/reset"); // forget the first SMS, to see the second one come
        a.findViewById(R.id.resendCode).performClick();
        waitUntil(() -> get(SMS).startsWith("رمز التحقق"));
        // The resend starts a new countdown.
        assertTrue(text(a, R.id.countdown).matches("00:\\d+"));
        // The second code is accepted, so the earlier wrong one does not block the screen.
        submit(a, codeInSms());
        waitUntil(() -> started(a) != null);
    }

    @Test
    public void termsAndPrivacyPagesShowAndLeadToTheCallCentre() throws Exception {
        PhoneVerificationActivity a = open();
        // Each link opens a dialog holding a WebView; shownPage() reads the URL it was given.
        a.findViewById(R.id.TermsAndConditions).performClick();
        assertEquals("https://service.example/autopark/terms/TermsAndConditions.html", shownPage());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Terms And Conditions"));
        // NEUTRAL closes the dialog without opening anything else, while YES opens the call-centre
        // list.
        press(NEUTRAL);
        assertNull(dialog());

        a.findViewById(R.id.PrivacyAndPolicy).performClick();
        assertEquals("https://service.example/autopark/terms/PrivacyAndPolicy.html", shownPage());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Privacy Policy"));
        press(YES);
        // The first text line of the list dialog is its title.
        assertEquals("جميع ارقام خدمات المشتركين", texts(dialog().getWindow().getDecorView()).split("\n")[0]);
        // Row 1 is the second number, 0790000002.
        pick(1);
        assertEquals("tel:0790000002", started(a).getData().toString());

        a.findViewById(R.id.TermsAndConditions).performClick();
        press(YES);
        // Row 3 of this list holds 0790000004, and the intent is ACTION_DIAL, which opens the
        // dialler with the number filled in.
        pick(3); // the engineer, for technical faults
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0790000004", dial.getData().toString());
    }

    /** The page the newest dialog's web view loaded. */
    private static String shownPage() {
        return shadowOf(findWebView(dialog().getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first match
     * among its children in order, or null when the tree holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
