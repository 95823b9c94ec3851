/*
 * Lets a citizen look up the outstanding borrow balance for a phone number and pay it off with a
 * prepaid card. The check button runs BorrowValue, which fills the hidden details panel and sets
 * isViolation and v_value. The complete button runs CheckCardTask, which validates the card
 * against that stored value and only then starts PayBorrowTask. The three tasks run one after
 * another, each started from the previous step's UI callback, and share the activity's fields and
 * views.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.autoparkzarqaa.API.CheckCardStatus.Bean_CardStatus;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.HelperClasses.WrittenBalance;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

/**
 * Each of the three buttons uses this activity as its click listener, and onClick routes to the
 * matching action by view id.
 */
public class PayBorrowActivity extends AppCompatActivity implements View.OnClickListener {

    private AutoCompleteTextView phone;

    private Button action_check, completePayment, cancelPayment;
    private EditText car_number, written_balance, balance, date, card_number;
    /**
     * Container for the balance details; hidden while a request runs and shown only after a
     * successful balance lookup.
     */
    private LinearLayout all;

    private String user_phone;
    /**
     * Set by BorrowValue and read by PayAction; true only after the server reported a balance for
     * the phone.
     */
    private boolean isViolation;
    /**
     * Balance parsed from the first line of the lookup reply; CheckCardTask compares the card
     * value against it.
     */
    private double v_value;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_borrow);

        // Runs after setContentView because the font crawler walks the inflated content view.
        setArabicFont();
        LinkXML();

        // Must follow LinkXML, since it writes into the phone field that LinkXML looks up.
        autoSearch();
    }

    private void LinkXML() {

        phone = (AutoCompleteTextView) findViewById(R.id.phone);

        action_check = (Button) findViewById(R.id.action_check);
        completePayment = (Button) findViewById(R.id.completePayment);
        cancelPayment = (Button) findViewById(R.id.cancelPayment);

        written_balance = (EditText) findViewById(R.id.written_balance);
        balance = (EditText) findViewById(R.id.balance);
        date = (EditText) findViewById(R.id.date);
        car_number = (EditText) findViewById(R.id.car_number);
        card_number = (EditText) findViewById(R.id.card_number);

        action_check.setOnClickListener(this);
        completePayment.setOnClickListener(this);
        cancelPayment.setOnClickListener(this);

        all = (LinearLayout) findViewById(R.id.all);

    }

    private void autoSearch() {

        try {

            // getExtras() is null when the activity was started without extras; the resulting
            // exception is swallowed and the phone field stays empty.
            user_phone = getIntent().getExtras().getString("phone");
            phone.setText(user_phone);

        } catch (Exception ex) {

        }

    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /** ACTION CHECK BUTTON */
            case R.id.action_check:

                check(v);

                break;

            /** CANCEL PAYMENT BUTTON */
            case R.id.cancelPayment:
                cancelPayment();

                break;

            /** COMPLETE PAYMENT BUTTON */
            case R.id.completePayment:
                PayAction();

                break;

        }
    }

    /**
     * Needs both a card number and a prior successful lookup. With isViolation false the panel is
     * hidden and no request is sent.
     */
    private void PayAction() {

        if (!card_number.getText().toString().isEmpty()) {

            all.setVisibility(View.INVISIBLE);

            if(isViolation){

                new CheckCardTask(card_number.getText().toString()).execute();

            }

        } else {

            showMessage("أدخل رقم البطاقة");

        }

    }

    /**
     * Check the borrow value for the entered phone number
     */
    private void check(View view) {

        // Hides the soft keyboard using the clicked button's window token so the progress dialog
        // and results are not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        if (!phone.getText().toString().isEmpty()) {

            all.setVisibility(View.INVISIBLE);

            //Ask the server about the borrow value for this number
            new BorrowValue(phone.getText().toString()).execute();

        } else {

            showMessage("أدخل رقم الهاتف للإستعلام");

        }

    }

    /**
     * After confirmation this clears the car number and hides the panel. isViolation and v_value
     * keep their values, so a later payment still compares against the last looked-up balance.
     */
    private void cancelPayment() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("إلغاء الدفع")
                .setMessage("هل أنت متأكد إلغاء عملية تسديد مخالفاتك ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        car_number.setText("");
                        all.setVisibility(View.INVISIBLE);

                        showMessage("تم إلغاء العملية ..");

                    }
                }).setNegativeButton("لا", null)
                .show();

    }

    /**
     * FOR CHECKING CARD STATUS AND VALUE
     */

    public class CheckCardTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled from the JSON reply in onPostExecute; a null reply makes Gson return null, and
         * the following getter call falls into the catch.
         */
        private Bean_CardStatus bean_CardStatus;

        /**
         * Created when the task is constructed, which happens on the UI thread inside PayAction.
         */
        private ProgressDialog dialog = new ProgressDialog(PayBorrowActivity.this, R.style.MyProgressDialogTheme);

        private String cardNo;

        CheckCardTask(String cardNo) {

            this.cardNo = cardNo;

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // The card number is URL-encoded. vehicleNo is sent as the fixed value "1".
                HttpGet getReq = new HttpGet(getResources().getString(R.string.api) + "CheckCardStatus?cardNo=" + URLEncoder.encode(cardNo, "UTF-8") + "&vehicleNo=" + "1");

                HttpResponse response = httpClient.execute(getReq);
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);

                return result;


            } catch (Exception ex) {

                // The error is shown in onPostExecute on the UI thread
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dialog.dismiss();

            try {

                Gson gson = new GsonBuilder().create();
                // Only the exact API message string counts as a valid card; any other message from
                // the server is shown to the user as is.
                bean_CardStatus = gson.fromJson(result, Bean_CardStatus.class);

                if (bean_CardStatus.getAPIMessage().equals("وضع البطاقة سليم")) {

                    // Card value must equal the borrow value
                    if(bean_CardStatus.getCarrdValue() == v_value){

                        new PayBorrowTask(card_number.getText().toString(), phone.getText().toString()).execute();

                    }else{

                        String message = "قيمة البطاقة غير مساوية لقيمة رصيدك الدائن";
                        showMessage(message);

                    }

                } else {

                    showMessage(bean_CardStatus.getAPIMessage());

                }

            } catch (Exception ex) {

                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.show();
        }
    }


    /**
     * FOR PAYING BORROW VALUE
     */
    public class PayBorrowTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(PayBorrowActivity.this, R.style.MyProgressDialogTheme);

        private String cardNo, phone;

        PayBorrowTask(String cardNo, String phone) {

            this.cardNo = cardNo;
            this.phone = phone;

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // Both query values are URL-encoded, so a phone such as "+962 7" is sent as
                // "%2B962+7".
                HttpGet getReq = new HttpGet("http://api.example/autopark/Borrow/zarqaa/pay.php?phone_number=" + URLEncoder.encode(phone, "UTF-8") + "&card=" + URLEncoder.encode(cardNo, "UTF-8"));

                HttpResponse response = httpClient.execute(getReq);
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);

                return result;


            } catch (Exception ex) {

                // The error is shown in onPostExecute on the UI thread
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dialog.dismiss();

            try {

                // the borrow pages answer "error" to a request they refuse
                if (result.equals("error")) {
                    showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
                } else {
                    showMessage("تم تسديد الرصيد بنجاح ، شكرا");
                }

            } catch (Exception ex) {

                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.show();
        }
    }


    /**
     * ASKS THE SERVER FOR THE BORROW VALUE OF A PHONE NUMBER
     */
    public class BorrowValue extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(PayBorrowActivity.this, R.style.MyProgressDialogTheme);

        private String user_phone;

        BorrowValue(String user_phone) {

            this.user_phone = user_phone;

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // Returns the raw body text; onPostExecute decides between a "not found" reply and
                // a newline-separated balance record.
                HttpGet getReq = new HttpGet("http://api.example/autopark/Borrow/zarqaa/check.php?phone=" + URLEncoder.encode(user_phone, "UTF-8"));

                HttpResponse response = httpClient.execute(getReq);
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);

                return result;


            } catch (Exception ex) {

                // The error dialog is shown in onPostExecute on the UI thread
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dialog.dismiss();

            try {

                // Any reply containing "not found" counts as no balance, wherever the phrase
                // appears.
                if (result.contains("not found")) {

                    isViolation = false;

                    new AlertDialog.Builder(PayBorrowActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("لا يوجد رصيد دائن عليك" +
                                    "\n" +
                                    "\n" +
                                    "شكرا لإستعلامك")
                            .setPositiveButton("موافق", null)
                            .setNegativeButton("إستعلام عن حالة أخرى", new DialogInterface.OnClickListener() {
                                // This button clears only the car number field; the phone entry
                                // stays as typed.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    car_number.setText("");
                                }
                            })
                            .setNeutralButton("العودة للرئيسية", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Closes the activity and returns to the previous screen.
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();

                } else {

                    // isViolation and panel visibility are set before parsing. If parsing then
                    // fails, the error dialog appears but the flag stays true and the panel stays
                    // shown with its earlier contents.
                    isViolation = true;

                    // Expected layout is balance, car number and date on three lines. Fewer than
                    // three lines throws ArrayIndexOutOfBoundsException, which the catch turns
                    // into the connection error dialog.
                    String[] message = result.split("\n");

                    all.setVisibility(View.VISIBLE);

                    v_value = Double.parseDouble(message[0]);
                    car_number.setText(message[1]);
                    date.setText(message[2]);

                    // Double-to-string concatenation: a reply of "12.5" shows "12.5", and "10"
                    // shows "10.0".
                    balance.setText(v_value + "");
                    written_balance.setText(WrittenBalance.getViolationBalance(v_value));

                }


            } catch (Exception ex) {

                new AlertDialog.Builder(PayBorrowActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("خطأ في الإتصال بالسيرفر ، أعد المحاولة")
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("جاري الإتصال بالسيرفر ..");
            // Non-cancelable so the user cannot dismiss the dialog and act on the panel while the
            // lookup is still running.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void showMessage(String s) {
        // The snackbar is created with the intent's "errorMessage" extra, but its text view is
        // then overwritten with s, so s is what appears.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setText(s);
        textView.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }


}
