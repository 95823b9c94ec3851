/*
 * Employee screen that asks the server to move one card's balance to another card. onCreate takes
 * the employee id from the launching intent; tapping the transfer button checks both card fields
 * and starts a TransferBalance task. The task shows a progress dialog in onPreExecute, sends a GET
 * with the employee and both card numbers in doInBackground, and in onPostExecute dismisses the
 * dialog and shows either the server's message or a connection error in a snackbar.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Employee;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.API.ParkOut.Bean_ParkOut;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TransferBalanceActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText from_card_number, to_card_number;
    private Button action_transfer;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_balance);
        // Read once; every transfer started from this screen sends it as employeeNo.
        id = getIntent().getStringExtra("id");
        LinkXML();
        setArabicFont();
    }

    private void LinkXML() {
        from_card_number = (EditText) findViewById(R.id.from_card_number);
        to_card_number = (EditText) findViewById(R.id.to_card_number);
        action_transfer = (Button) findViewById(R.id.action_transfer);
        action_transfer.setOnClickListener(this);
    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_transfer:
                transfer();
                break;
        }
    }

    private void transfer() {
        // Only emptiness is checked here; any other rule on the card numbers is left to the
        // server's answer.
        if (from_card_number.getText().toString().isEmpty() || to_card_number.getText().toString().isEmpty())
            showMessage("يجب إدخال رقم البطاقتين قبل البدء بالعملية");
        else
            new TransferBalance(id, from_card_number.getText().toString(), to_card_number.getText().toString()).execute();
    }

    /**
     * The TextView found by R.id.snackbar_text is the bar's message view; setting its text
     * replaces the bar's initial text.
     */
    private void showMessage(String msg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setText(msg);
        textView.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * MOVES THE VALUE OF ONE CARD TO ANOTHER
     */
    public class TransferBalance extends AsyncTask<Void, Void, String> {
        /**
         * Values are captured at construction, so edits made while the request runs do not change
         * it.
         */
        private final String employeeNo, fromCardNo, toCardNo;
        /**
         * Built when the task is constructed on the UI thread and tied to this activity as its
         * window.
         */
        private ProgressDialog dialog = new ProgressDialog(TransferBalanceActivity.this, R.style.MyProgressDialogTheme);

        TransferBalance(String employeeNo, String fromCardNo, String toCardNo) {
            this.employeeNo = employeeNo;
            this.fromCardNo = fromCardNo;
            this.toCardNo = toCardNo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Built by concatenation, e.g. employee 12, cards 111 and 222 give the api base +
                // "TransferBalance?employeeNo=12&fromCardNo=111&toCardNo=222"; the card text goes
                // in as typed.
                String api = getResources().getString(R.string.api) + "TransferBalance?employeeNo=" + employeeNo + "&fromCardNo=" + fromCardNo + "&toCardNo=" + toCardNo;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                // The body is handed to onPostExecute as a string; any exception, network or URL,
                // turns into null instead.
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // The error is shown in onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismissed first, so the dialog closes on every outcome.
            dialog.dismiss();
            try {
                // Gson returns null for a null string, so a failed request makes getAPIMessage
                // throw into the catch below; a body that isn't JSON ends there too. Otherwise the
                // server's message is shown whether it reports success or refusal.
                Bean_ParkOut bean_ParkOut = new GsonBuilder().create().fromJson(response, Bean_ParkOut.class);
                showMessage(bean_ParkOut.getAPIMessage());
            } catch (Exception ex) {
                showMessage("خطأ في الإتصال بالسيرفر ، أعد المحاولة");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot close it while the request runs; only
            // onPostExecute dismisses it.
            dialog.setMessage("جاري الإتصال بالسيرفر ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
