/*
 * Photos of printed text are read into the employee screen's fields. Native graphics mode draws
 * real pixels, which gives the text recognition an image to read.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Employee;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A photo of a plate or a card fills the car or card field (Camera.getTextFromImage, tesseract). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmployeePhotoTest extends ScreenTestSupport {

    @Test
    public void photosOfAPlateAndACardFillTheirFields() throws Exception {
        MainActivity a = EmployeeMainTest.open("1002");
        a.findViewById(R.id.action_camera_car).performClick();
        photograph(a, "123456");
        assertEquals("123456", ((TextView) a.findViewById(R.id.car_number)).getText().toString());
        a.findViewById(R.id.action_camera_card).performClick();
        photograph(a, "10000000000003");
        assertEquals("10000000000003", ((TextView) a.findViewById(R.id.card_number)).getText().toString());
        // The card photo fills only the card field, and the plate read earlier stays.
        assertEquals("123456", ((TextView) a.findViewById(R.id.car_number)).getText().toString());
    }
}
