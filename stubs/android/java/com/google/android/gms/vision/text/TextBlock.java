// Stand-in for com.google.android.gms.vision.text.TextBlock of Google's play-services-vision,
// which is not served here. Only the members the app's Camera helper calls.
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
