/*
 * Robolectric tests for POSProfileActivity, opened with the extras the points-of-sale list sends,
 * against the server at localhost. The first test waits for the loaded image and fields, then
 * checks the dial, map and toast actions and the sales line. The second checks the rating label
 * for several values, and that a rating reaches the server only after the confirm dialog's yes,
 * and not once the rating path is dropped. The third opens an unknown point and checks that the
 * server's answer is shown and the actions start nothing.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A point of sale's profile, its phone, location, manager, the sales line, and rating it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class POSProfileTest extends ScreenTestSupport {

    /** The profile as the user page's points-of-sale list opens it. */
    private static POSProfileActivity open(String point) {
        // The point name is what the profile is looked up by; "street" is sent as "0".
        Intent chosen = new Intent(RuntimeEnvironment.getApplication(), POSProfileActivity.class)
                .putExtra("street", "0").putExtra("pointName", point);
        return Robolectric.buildActivity(POSProfileActivity.class, chosen).setup().get();
    }

    private static String text(POSProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsWithItsImageAndItsPhoneLocationManagerAndSalesLineWork() throws Exception {
        POSProfileActivity a = open("مكتبة النور");
        ImageView image = a.findViewById(R.id.pos_image);
        // the stand-in's 64-pixel picture in place of the layout's 48-pixel one
        waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("مكتبة النور", text(a, R.id.pos_name));
        assertEquals("0795550001", text(a, R.id.pos_phone));
        assertEquals("الزرقاء - شارع السعادة - بجانب البلدية", text(a, R.id.pos_address));
        assertEquals("يوسف النجار", text(a, R.id.pos_manager));

        // Each click acts on the loaded profile: the phone gives ACTION_DIAL with a tel URI, and
        // the location gives ACTION_VIEW with a geo URI of latitude and longitude.
        a.findViewById(R.id.pos_phone).performClick();
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0795550001", dial.getData().toString());
        a.findViewById(R.id.pos_location).performClick();
        Intent map = started(a);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:32.0728,36.0880", map.getData().toString());
        a.findViewById(R.id.pos_manager).performClick();
        // The manager click shows a toast built from the point's name and its manager instead of
        // starting an activity.
        assertEquals("المدير العام [ مكتبة النور ] : يوسف النجار", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.contact_sales).performClick();
        assertEquals("tel:0790000000", started(a).getData().toString());
    }

    @Test
    public void aRatingIsLabelledAndSentOnlyWhenConfirmed() throws Exception {
        POSProfileActivity a = open("مكتبة النور");
        waitUntil(() -> text(a, R.id.pos_name).equals("مكتبة النور"));
        RatingBar bar = a.findViewById(R.id.bar);
        bar.setRating(5f);
        // setRating fires the change listener synchronously, so the label can be read at once: 5
        // gives the best label, 1.5 the acceptable one, 4 the very-good one.
        assertEquals("تقييم نقطة المبيعات / ممتاز [ أفضل تقييم ]", text(a, R.id.viewRate));
        bar.setRating(1.5f);
        assertEquals("تقييم نقطة المبيعات / مقبول", text(a, R.id.viewRate));
        bar.setRating(4f);
        assertEquals("تقييم نقطة المبيعات / جيد جدا", text(a, R.id.viewRate));

        // Reads the ratings the server recorded for this point; it answers "" before any is sent.
        String ratings = "http://localhost/standin/ratings?pointname=%D9%85%D9%83%D8%AA%D8%A8%D8%A9%20%D8%A7%D9%84%D9%86%D9%88%D8%B1";
        a.findViewById(R.id.rate).performClick();
        assertTrue(dialogMessage().endsWith("مكتبة النور\nتقييم :4.0"));
        // Answering no must leave the server with no rating.
        press(NO);
        assertEquals("", get(ratings));

        a.findViewById(R.id.rate).performClick();
        // The last value set, 4, is sent, and the dialog then thanks the user.
        press(YES);
        waitUntil(() -> dialogMessage().equals("تم تقييم مكتبة النور\n\nشكرا لك .."));
        assertEquals("4.0", get(ratings));

        // The yes closes the thank-you dialog; then the server's rating path is dropped, so the
        // next confirmed rating gets the error message and the recorded value stays "4.0".
        press(YES);
        get("http://localhost/standin/drop?path=/autopark/pos/zarqaa/rating.php");
        a.findViewById(R.id.rate).performClick();
        press(YES);
        waitUntil(() -> dialogMessage().equals("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال"));
        assertEquals("4.0", get(ratings));
    }

    @Test
    public void anUnknownPointShowsTheServersAnswerAndHasNoLocationPhoneOrManager() throws Exception {
        POSProfileActivity a = open("نقطة مغلقة");
        // The server's answer for an unknown point is shown in a dialog, and after yes no dialog
        // remains.
        waitUntil(() -> dialogMessage().equals("نقطة البيع غير موجودة"));
        press(YES);
        assertNull(dialog());
        a.findViewById(R.id.pos_location).performClick();
        // With no profile loaded the location click shows a toast, while the phone and manager
        // clicks start no activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("تعذر الحصول على الموقع"));
        a.findViewById(R.id.pos_phone).performClick();
        a.findViewById(R.id.pos_manager).performClick();
        assertNull(started(a));
    }
}
