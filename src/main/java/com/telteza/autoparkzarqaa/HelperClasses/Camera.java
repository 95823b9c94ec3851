/*
 * Static helpers that read digits from a photo: getTextFromImage decodes the image file, runs the
 * Play services text recognizer on it, and passes the joined text through getNum to keep only the
 * digits.
 */
package com.telteza.autoparkzarqaa.HelperClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

public class Camera {

    // Keeps only the digits, e.g. "12-3456" gives "123456"
    public static String getNum(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    // Reads the text on the photo at path and returns its digits
    public static String getTextFromImage(String path, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        // An unreadable file and a recognizer that is not ready both give "", so a caller cannot
        // tell them apart.
        if (bitmap == null || !textRecognizer.isOperational())
            return "";

        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<TextBlock> items = textRecognizer.detect(frame);
        StringBuilder text = new StringBuilder();
        // Blocks are joined with no separator, e.g. "AB 12" and "3-4" give "AB 123-4", then
        // "1234", so digits from separate blocks run together.
        for (int i = 0; i < items.size(); i++) {
            text.append(items.valueAt(i).getValue());
        }
        return getNum(text.toString());
    }
}
