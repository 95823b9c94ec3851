/*
 * Shows a contact screen whose five numbers each open the phone dialer when tapped. onCreate
 * inflates the layout, then LinkXML binds each number's TextView and registers the activity as its
 * click listener, and setArabicFont restyles the whole tree. onClick maps the tapped view's id to
 * a number fixed in code, and call hands that number to the dialer.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView sales_number, subscribers_number1, subscribers_number2, subscribers_number3, support_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        LinkXML();
        setArabicFont();
    }

    /**
     * Must run after setContentView, since findViewById only finds views of the inflated layout; a
     * missing id would fail here on setOnClickListener.
     */
    private void LinkXML() {
        sales_number = (TextView) findViewById(R.id.sales_number);
        sales_number.setOnClickListener(this);
        subscribers_number1 = (TextView) findViewById(R.id.subscribers_number1);
        subscribers_number1.setOnClickListener(this);
        subscribers_number2 = (TextView) findViewById(R.id.subscribers_number2);
        subscribers_number2.setOnClickListener(this);
        subscribers_number3 = (TextView) findViewById(R.id.subscribers_number3);
        subscribers_number3.setOnClickListener(this);
        support_number = (TextView) findViewById(R.id.support_number);
        support_number.setOnClickListener(this);
    }

    /**
     * Crawls the content root, so it only reaches views that are already inflated when it runs.
     */
    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    @Override
    public void onClick(View v) {
        // The dialed number comes from this switch, not from the TextView's text, so changing the
        // layout text does not change what is dialed; an unlisted id does nothing.
        switch (v.getId()) {
            case R.id.sales_number:
                call("0790000000");
                break;
            case R.id.subscribers_number1:
                call("0790000001");
                break;
            case R.id.subscribers_number2:
                call("0790000002");
                break;
            case R.id.subscribers_number3:
                call("0790000003");
                break;
            case R.id.support_number:
                call("0790000004");
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call;
     * fromParts("tel", "0790000002", null) gives the URI "tel:0790000002".
     */
    private void call(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }
}
