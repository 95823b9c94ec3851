/*
 * Exercises the citizen's user page under Robolectric with native graphics. It covers
 * photographing a charging card into the card dialog, also after the activity is recreated, the
 * camera button and a cancelled photo, the two-step point-of-sale lists and the call-centre
 * dialler. Each test saves a login for car 333333 and opens the page through open(), which keeps
 * the controller in a static field so a test can recreate the activity. The helpers read the
 * newest dialog's title and list rows, and nav fires a drawer item by its id.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** On the citizen's page: photograph a card, points of sale, call centre. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPagePhotoAndPosTest extends ScreenTestSupport {

    /**
     * Static so that a test gets the activity from open() and can still recreate it through the
     * controller; each call to open() replaces it.
     */
    private static ActivityController<UserPageActivity> page;

    /** The user page of citizen 333333, as the launcher opens it, once its first look-ups are done. */
    private static UserPageActivity open() throws Exception {
        // Committed before the activity is built, so the saved login is already in place when the
        // page starts.
        prefs("login").edit()
                .putBoolean("isUser", true).putString("id", "333333").putString("phone", "0791111111").commit();
        Intent login = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class)
                .putExtra("id", "333333").putExtra("phone", "0791111111");
        page = Robolectric.buildActivity(UserPageActivity.class, login).setup();
        UserPageActivity a = page.get();
        // This status text is the sign that the first look-up has answered; car 333333 starts
        // unparked.
        waitUntil(() -> ((TextView) a.findViewById(R.id.status)).getText().toString().equals("المركبة ليست في حالة اصطفاف"));
        return a;
    }

    private static void nav(UserPageActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** The rows of the newest list dialog. */
    private static List<String> rows() {
        // The cast requires the newest dialog to be a support AlertDialog with a list, and each
        // adapter item is cast to String.
        ListAdapter adapter = ((AlertDialog) dialog()).getListView().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add((String) adapter.getItem(i));
        return rows;
    }

    private static String title() {
        // The first text line of the dialog's view tree is its title.
        return texts(dialog().getWindow().getDecorView()).split("\n")[0];
    }

    @Test
    public void aPhotographedCardFillsTheCardDialog() throws Exception {
        UserPageActivity a = open();
        a.findViewById(R.id.listAllCards).performClick();
        // The page has to read the 14 digits from the photo and put them in the card dialog's
        // field.
        photograph(a, "10000000000001");
        waitUntil(() -> dialog() != null);
        assertEquals("أدخل رقم بطاقة الشحن المكون من 14 خانة", title());
        assertEquals("10000000000001", find(dialog().getWindow().getDecorView(), EditText.class).get(0).getText().toString());
    }

    @Test
    public void aPhotoHandedBackToThePageTheSystemRecreatedFillsTheCardDialog() throws Exception {
        open().findViewById(R.id.listAllCards).performClick();
        // recreate() tears the activity down and builds a new one, as the system can while the
        // camera app is in front, so the result reaches instance b.
        UserPageActivity b = page.recreate().get(); // while the camera app was open
        photograph(b, "10000000000001");
        waitUntil(() -> dialog() != null);
        assertEquals("10000000000001", find(dialog().getWindow().getDecorView(), EditText.class).get(0).getText().toString());
    }

    @Test
    public void theCardDialogsCameraButtonTakesAPhotoAndACancelledPhotoFillsNothing() throws Exception {
        UserPageActivity a = open();
        nav(a, R.id.nav_card);
        press(NO); // "تصوير البطاقة"
        assertNull(dialog());
        // The camera press closes the card dialog and starts ACTION_IMAGE_CAPTURE for a result.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A RESULT_CANCELED with no data must leave no dialog open.
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(dialog());
    }

    @Test
    public void pointsOfSaleListStreetsThenPointsThenOpenTheChosenProfile() throws Exception {
        UserPageActivity a = open();
        a.findViewById(R.id.explore_pos).performClick();
        waitUntil(() -> dialog() != null);
        assertEquals("إختار الشارع :", title());
        // Streets come first; picking row 0 lists the points of that street.
        assertEquals(List.of("شارع السعادة", "شارع الملك عبدالله"), rows());
        pick(0);
        waitUntil(() -> dialog() != null);
        assertEquals("نقاط البيع في شارع السعادة :", title());
        assertEquals(List.of("مكتبة النور", "سوبرماركت الأمل"), rows());
        pick(1);
        Intent profile = started(a);
        assertEquals(POSProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("سوبرماركت الأمل", profile.getStringExtra("pointName"));
        assertEquals("0", profile.getStringExtra("street")); // the street's row in the list

        nav(a, R.id.nav_employee); // the drawer's "نقاط البيع" does the same
        waitUntil(() -> dialog() != null);
        // Row 1 is the second street, which has a single point of sale.
        pick(1);
        waitUntil(() -> dialog() != null);
        assertEquals(List.of("صيدلية الشفاء"), rows());
    }

    @Test
    public void theCallCentreButtonDialsThePickedNumber() throws Exception {
        UserPageActivity a = open();
        a.findViewById(R.id.fab).performClick();
        assertEquals("جميع ارقام خدمات المشتركين", title());
        assertEquals(List.of("0790000001", "0790000002", "0790000003"), rows());
        // Row 2 is the third number, 0790000003.
        pick(2);
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0790000003", dial.getData().toString());
    }
}
