package com.telteza.autoparkzarqaa.Activities.Manage.Employee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.R;
import com.telteza.autoparkzarqaa.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 28: a photo of a plate or a card fills the car or card field (Camera.getTextFromImage, tesseract). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmployeePhotoTest extends ScreenTestSupport {

    /** The camera's part: the number written black on white into the photo file the screen asked for. */
    private static void photograph(MainActivity a, int button, String number, float textSize) throws Exception {
        a.findViewById(button).performClick();
        Bitmap photo = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        canvas.drawText(number, 40, 130, paint);
        File file = new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void photosOfAPlateAndACardFillTheirFields() throws Exception {
        MainActivity a = EmployeeMainTest.open("1002");
        photograph(a, R.id.action_camera_car, "123456", 80);
        assertEquals("123456", ((TextView) a.findViewById(R.id.car_number)).getText().toString());
        photograph(a, R.id.action_camera_card, "10000000000003", 50);
        assertEquals("10000000000003", ((TextView) a.findViewById(R.id.card_number)).getText().toString());
        assertEquals("123456", ((TextView) a.findViewById(R.id.car_number)).getText().toString());
    }
}
