/*
 * Looks up the unpaid parking balance on a vehicle and pays it from a card, using three chained
 * background HTTP requests whose JSON replies are parsed with Gson. The check button runs
 * ViolationValue with no card and only displays the balance; the pay button runs ViolationValue
 * with the card number, which on a positive balance starts GetCardBalance, which on an assigned
 * card starts PayViolationValue. The tasks share state through the activity: userId, the vehicle
 * number field, and the balance field, whose text one task writes and the next parses. Each lookup
 * hides the result panel first, and the panel is shown again only when a positive balance comes
 * back.
 */
package com.telteza.autoparkzarqaa.Activities.CommonActivities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.API.CheckCardStatus.Bean_CardStatus;
import com.telteza.autoparkzarqaa.API.CheckVehicleStatus.Bean_VehicleStatus;
import com.telteza.autoparkzarqaa.API.PayViolation.Bean_PayViolation;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.HelperClasses.WrittenBalance;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

public class PayViolationActivity extends AppCompatActivity implements View.OnClickListener {
    private Button action_check_car, completePayment, cancelPayment;
    private AutoCompleteTextView car_number;
    private ImageView getCardNumber;
    private EditText show_card_number, balance, written_balance;
    private LinearLayout all;
    /**
     * userId comes from the "id" extra and is sent with every request, as userId or employeeNo; it
     * is empty when the intent has no extras.
     */
    private String userId, vehicleNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_violation);
        // Views must be bound before getCheckInfo writes into car_number, and the font pass runs
        // last so the crawler sees the views already filled in.
        LinkXML();
        getCheckInfo();
        setArabicFont();
    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        // The crawler gets the root content view, which holds the layout inflated in onCreate.
        fontChanger.replaceFonts((ViewGroup) this
                .findViewById(android.R.id.content));
    }

    /**
     * The Snackbar is created with the intent's "errorMessage" extra as its first text, which is
     * then replaced with message. Callers therefore always see message, shown in the chosen colour
     * and centred.
     */
    private void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setText(message);
        tv.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Four views are clickable, and all of them go to onClick. This must run before any other
     * method reads the view fields.
     */
    private void LinkXML() {
        car_number = findViewById(R.id.car_number);
        action_check_car = findViewById(R.id.action_check_car);
        action_check_car.setOnClickListener(this);
        completePayment = findViewById(R.id.completePayment);
        completePayment.setOnClickListener(this);
        cancelPayment = findViewById(R.id.cancelPayment);
        cancelPayment.setOnClickListener(this);
        getCardNumber = findViewById(R.id.getCardNumber);
        getCardNumber.setOnClickListener(this);
        all = findViewById(R.id.all);
        balance = findViewById(R.id.balance);
        written_balance = findViewById(R.id.written_balance);
        show_card_number = findViewById(R.id.show_card_number);
    }

    /**
     * When the intent has no extras, getExtras() returns null, the getString call throws, and the
     * catch resets both values to empty. A missing "car" or "id" key does not throw: getString
     * returns null for it.
     */
    private void getCheckInfo() {
        try {
            car_number.setText(getIntent().getExtras().getString("car"));
            vehicleNo = getIntent().getExtras().getString("car");
            userId = getIntent().getExtras().getString("id");
        } catch (Exception e) {
            car_number.setText(null);
            vehicleNo = "";
            userId = "";
        }
    }

    @Override
    public void onClick(View view) {
        // Views whose ids are not listed fall through and are ignored.
        switch (view.getId()) {
            case R.id.action_check_car:
                checkCar(view);
                break;
            case R.id.completePayment:
                payAction();
                break;
            case R.id.cancelPayment:
                cancelPayment();
                break;
            case R.id.getCardNumber:
                getCard();
                break;
        }
    }

    /**
     * The catch runs only when the intent has no extras at all. A missing "card" key gives null,
     * which leaves the field empty and shows no message.
     */
    private void getCard() {
        try {
            show_card_number.setText(getIntent().getExtras().getString("card"));
        } catch (Exception e) {
            showMessage("لا يوجد بطاقة مدخلة");
        }
    }

    private void checkCar(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard uses the clicked button's window token, so the keyboard closes
        // before the panel and dialogs appear.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (!car_number.getText().toString().isEmpty()) {
            all.setVisibility(View.INVISIBLE);
            // Passing a null card makes this a lookup alone. ViolationValue shows the balance but
            // starts no card check or payment.
            new ViolationValue(userId, car_number.getText().toString(), null).execute();
        } else {
            showMessage("أدخل رقم المركبة للإستعلام");
        }
    }

    /**
     * Choosing "no" only closes the dialog. Choosing "yes" clears the vehicle number and hides the
     * panel, while the balance and card fields keep their old text.
     */
    private void cancelPayment() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("إلغاء الدفع")
                .setMessage("هل أنت متأكد إلغاء عملية التسديد ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        car_number.setText("");
                        all.setVisibility(View.INVISIBLE);
                        showMessage("تم إلغاء العملية ..");
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    private void payAction() {
        // Only the card field is checked here; the vehicle number is sent as it is typed.
        if (!show_card_number.getText().toString().isEmpty()) {
            all.setVisibility(View.INVISIBLE);
            //get violation value data as this value will be the paid amount; the lookup checks the
            // card value as the reduced amount once it has found unpaid parking on this vehicle
            new ViolationValue(userId, car_number.getText().toString(), show_card_number.getText().toString()).execute();
        } else {
            showMessage("أدخل رقم البطاقة");
        }
    }

    //get card value
    public class GetCardBalance extends AsyncTask<Void, Void, String> {
        /**
         * The dialog is built with the activity as context when the task is created, shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(PayViolationActivity.this, R.style.MyProgressDialogTheme);
        private String cardNo, vehicleNo;
        private Bean_CardStatus bean_CardStatus;

        GetCardBalance(String cardNo, String vehicleNo) {
            this.cardNo = cardNo;
            this.vehicleNo = vehicleNo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The URL is the api string resource plus the endpoint name, with both values
                // URL-encoded as UTF-8. An encoding or network failure lands in the catch.
                String url = getResources().getString(R.string.api) + "CheckCardStatus?" +
                        "cardNo=" + URLEncoder.encode(cardNo, "UTF-8") + "&" +
                        "vehicleNo=" + URLEncoder.encode(vehicleNo, "UTF-8");
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);
                // execute does not throw on an HTTP error status, so an error page body is
                // returned as well and then fails to parse in onPostExecute.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                // onPostExecute shows the error for the null result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing so it closes even when the response is null
            // or malformed; both end in the catch below.
            dialog.dismiss();
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // Gson returns null for a null string, so a failed request makes the next line
                // throw and ends in the catch with the connection message.
                bean_CardStatus = gson.fromJson(s, Bean_CardStatus.class);
                if (bean_CardStatus.isCardAssigned()){
                    // The amount paid is the smaller of the card value and the displayed violation
                    // balance. For example, a card value of 3.5 against a balance of 5.0 pays 3.5,
                    // while a card value of 10 against 5.0 pays 5.0. The balance text is parsed as
                    // a double, so it must hold the number ViolationValue writes.
                    if (bean_CardStatus.getCarrdValue() < Double.parseDouble(balance.getText().toString())) {
                        // The card value becomes a string by concatenation, for example 3.5
                        // becomes "3.5". The PayViolationValue constructor parses it back to a
                        // double.
                        new PayViolationValue(userId, car_number.getText().toString(), show_card_number.getText().toString(),bean_CardStatus.getCarrdValue()+"").execute();
                    } else {
                        // Here the balance text is passed unchanged, so the payment equals the
                        // whole displayed balance.
                        new PayViolationValue(userId, car_number.getText().toString(), show_card_number.getText().toString(),balance.getText().toString()).execute();
                    }
                }else {
                    // No payment is made for a card that is not assigned; only the server's
                    // message is shown.
                    showMessage(bean_CardStatus.getAPIMessage());
                }

            } catch (Exception e) {
                // This also catches a NumberFormatException thrown by the PayViolationValue
                // constructor, because that constructor runs inside this try.
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال النظام ..");
            // The dialog cannot be cancelled, so the user cannot touch the screen until the
            // response arrives.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    //do pay
    public class PayViolationValue extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(PayViolationActivity.this, R.style.MyProgressDialogTheme);
        private String employeeNo, vehicleNo, cardNo;
        private Bean_PayViolation bean_Violation;
        /**
         * value holds the amount chosen by GetCardBalance and is both sent to the server and shown
         * in the success dialog.
         */
        private double value;

        PayViolationValue(String employeeNo, String vehicleNo, String cardNo, String value) {
            this.employeeNo = employeeNo;
            this.vehicleNo = vehicleNo;
            this.cardNo = cardNo;
            // A non-numeric value throws here, on the caller's thread, before the task is ever
            // executed.
            this.value = Double.parseDouble(value);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // employeeNo is appended without encoding, and value uses Java's double text. For
                // example, 3.5 gives "value=3.5" and 5 gives "value=5.0".
                String url = getResources().getString(R.string.api) + "PayViolation?" +
                        "employeeNo=" + employeeNo + "&" +
                        "vehicleNo=" + URLEncoder.encode(vehicleNo, "UTF-8") + "&" +
                        "cardNo=" + URLEncoder.encode(cardNo, "UTF-8") + "&" +
                        "value=" + value;
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);
                // The body is returned whatever the HTTP status, and onPostExecute decides the
                // outcome from the JSON alone.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                // onPostExecute shows the server error dialog for the null result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // A null or malformed reply makes bean_Violation null or makes fromJson throw, and
                // either way the catch shows the server error dialog.
                bean_Violation = gson.fromJson(s, Bean_PayViolation.class);
                // A payment the server refuses shows the server's message instead of the success
                // dialog.
                if (bean_Violation.isError()) {
                    showMessage(bean_Violation.getAPIMessage());
                    return;
                }
                // The success dialog cannot be dismissed by tapping outside it, so the user must
                // choose one of its three buttons: finish with a confirmation message, look up
                // another vehicle, or leave the activity.
                new AlertDialog.Builder(PayViolationActivity.this)
                        .setTitle("تمت العملية بنجاح")
                        .setIcon(R.drawable.check)
                        .setMessage(bean_Violation.getAPIMessage() + "\n\n" +
                                "رقم المركبة : " + vehicleNo + "\n\n" +
                                "الرصيد المدفوع : " + value + "\n\n" +
                                "شكرا لك .. ")
                        .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                car_number.setText("");
                                all.setVisibility(View.INVISIBLE);
                                // The vehicle field and panel are reset so that a new lookup
                                // starts from an empty state.
                                showMessage("تم تسديد الرصيد بنجاح .. شكرا لك");
                            }
                        })
                        .setNegativeButton("إستعلام عن مركبة أخرى", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                car_number.setText("");
                                all.setVisibility(View.INVISIBLE);
                            }
                        })
                        .setNeutralButton("العودة للرئيسية", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // finish closes this activity; the success dialog was built on it
                                // and closes with it.
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } catch (Exception e) {
                new AlertDialog.Builder(PayViolationActivity.this)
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
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    //manage violation status
    public class ViolationValue extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(PayViolationActivity.this, R.style.MyProgressDialogTheme);
        private String userId, vehicleNo, cardNo;
        /**
         * bean_VehicleStatus keeps the parsed reply of the last request this task made.
         */
        private Bean_VehicleStatus bean_VehicleStatus;

        /**
         * cardNo is the card to pay with, or null for a lookup alone.
         */
        ViolationValue(String userId, String vehicleNo, String cardNo) {
            this.userId = userId;
            this.vehicleNo = vehicleNo;
            this.cardNo = cardNo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // userId is appended without encoding, and only vehicleNo is URL-encoded. The card
                // number is not sent in this request.
                String url = getResources().getString(R.string.api) + "CheckVehicleStatus?" +
                        "userId=" + userId + "&" +
                        "vehicleNo=" + URLEncoder.encode(vehicleNo, "UTF-8");
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                // onPostExecute shows the server error dialog for the null result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                bean_VehicleStatus = gson.fromJson(s, Bean_VehicleStatus.class);
                // Only a balance above zero shows the panel. A balance of zero or less opens the
                // no-unpaid-parking dialog instead, even when this lookup was started by the pay
                // button, so no card check follows.
                if (bean_VehicleStatus.getViolationValue() > 0) {
                    all.setVisibility(View.VISIBLE);
                    // The balance is written with Java's double formatting, for example 2.5, and
                    // GetCardBalance parses it back from this field.
                    balance.setText(bean_VehicleStatus.getViolationValue() + "");
                    // written_balance gets the text that WrittenBalance builds from the same value
                    // that was written into balance.
                    written_balance.setText(WrittenBalance.getViolationBalance(bean_VehicleStatus.getViolationValue()));
                    // A lookup started by the pay button goes on to check the card.
                    if (cardNo != null) {
                        // The vehicle number passed on is the one this lookup used, not the one in
                        // the field at this moment.
                        new GetCardBalance(cardNo, vehicleNo).execute();
                    }
                } else {
                    // The panel stays hidden here because the caller hid it before starting the
                    // request. The negative button clears only the vehicle number, and the neutral
                    // button leaves the activity.
                    new AlertDialog.Builder(PayViolationActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("لا يوجد إصطفاف غير مدفوع على هذه المركبة\n\nشكرا لإستعلامك")
                            .setPositiveButton("موافق", null)
                            .setNegativeButton("إستعلام عن مركبة أخرى", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    car_number.setText("");
                                }
                            })
                            .setNeutralButton("العودة للرئيسية", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            } catch (Exception e) {
                // This dialog covers both a failed request, which returns null, and a reply that
                // fails to parse.
                new AlertDialog.Builder(PayViolationActivity.this)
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
            // The dialog cannot be cancelled, which keeps the user from starting a second request
            // while this one runs.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
