// Stand-in for com.google.android.gms.vision.text.TextRecognizer of Google's play-services-vision,
// which is not served here. Only the members the app's Camera helper calls. The reading is done
// by Debian's tesseract-ocr: the frame's bitmap is written to a temporary PNG and
// `tesseract <png> stdout` is run; each non-empty line it prints becomes a TextBlock.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {

    private static final String TESSERACT = "tesseract";

    private TextRecognizer() {
    }

    // True when a tesseract program is found on the PATH
    public boolean isOperational() {
        String path = System.getenv("PATH");
        if (path == null)
            return false;
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, TESSERACT).canExecute())
                return true;
        }
        return false;
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null)
            return blocks;
        File png = null;
        try {
            png = File.createTempFile("vision-frame", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder(TESSERACT, png.getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty())
                        blocks.append(blocks.size(), new TextBlock(line.trim()));
                }
            }
            process.waitFor();
        } catch (Exception e) {
            // nothing read: the caller gets no blocks
        } finally {
            if (png != null)
                png.delete();
        }
        return blocks;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
