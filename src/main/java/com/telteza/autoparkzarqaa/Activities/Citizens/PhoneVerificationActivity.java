/*
 * Verifies a citizen's phone number with an SMS code before registering them. onCreate reads the
 * car id, phone and username from the launching intent, then sendCode makes a random code, starts
 * a 59-second countdown and sends the code to a server through the Verification task. When the
 * user submits a PIN equal to the stored code, AddUser registers the citizen on the server, saves
 * the login in shared preferences and opens UserPageActivity. The resend link works only after the
 * countdown ends, and two links show the terms or privacy pages in a dialog that can lead to a
 * list of support numbers to dial.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;
import com.chaos.view.PinView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;

public class PhoneVerificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * car, phone and username come from the intent extras; generatedCode holds the only code
     * Submit accepts and is replaced on every sendCode.
     */
    private String car, phone, generatedCode, username;
    private TextView phonenumberText, countdown, resendCode, TermsAndConditions,PrivacyAndPolicy;
    /**
     * Gates the resend link: sendCode sets it false and the countdown's onFinish sets it true.
     */
    Boolean call_resend;
    private PinView pinView;
    private Button submit;
    /**
     * Supplies the digits of each verification code.
     */
    private final SecureRandom random = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);

        // Any exception in this setup, such as a missing extra or a null phone, skips verification
        // and opens UserPageActivity with whatever id and phone extras were passed.
        try {
            LinkXML();
            car = getIntent().getExtras().getString("id");
            phone = getIntent().getExtras().getString("phone");
            username = getIntent().getExtras().getString("username");

            // Drops the first character of the stored number, so "0791234567" is shown as
            // "+962-791234567".
            phonenumberText.setText("+962-" + phone.substring(1));
            sendCode();
            setArabicFont();
        } catch (Exception e) {
            Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
            intent.putExtra("id", getIntent().getExtras().getString("id"));
            intent.putExtra("phone", getIntent().getExtras().getString("phone"));
            startActivity(intent);

        }

    }


    private void counter() {
        // Ticks once a second for 59 seconds; at 58500 ms left the label reads "00:58", and
        // seconds below ten appear unpadded, as "00:9".
        new CountDownTimer(59000, 1000) {

            public void onTick(long millisUntilFinished) {
                countdown.setText("00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                countdown.setText("الرجاء إعادة طلب الرمز");
                // Only now may sendCode run again, so one countdown runs at a time.
                call_resend = true;
            }
        }.start();
    }

    private void LinkXML() {
        phonenumberText = findViewById(R.id.phonenumberText);
        submit = findViewById(R.id.submit);
        countdown = findViewById(R.id.countdown);
        // Each clickable view uses this activity as its listener, and onClick tells them apart by
        // id.
        submit.setOnClickListener(this);
        pinView = findViewById(R.id.pinView);
        resendCode = findViewById(R.id.resendCode);
        resendCode.setOnClickListener(this);
        TermsAndConditions = findViewById(R.id.TermsAndConditions);
        TermsAndConditions.setOnClickListener(this);
        PrivacyAndPolicy = findViewById(R.id.PrivacyAndPolicy);
        PrivacyAndPolicy.setOnClickListener(this);
    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }


    /**
     * Resets the resend gate before starting the timer, so the link stays locked for the whole
     * countdown.
     */
    private void sendCode() {
        call_resend = false;
        counter();
        // numeric code of up to five random digits
        generatedCode = "" + (int) ((((random.nextDouble() * 9.0 * 10.0 + random.nextDouble() * 9.0)
                * 10.0 + random.nextDouble() * 9.0) * 10.0 + random.nextDouble() * 9.0)
                * 10.0 + random.nextDouble() * 9.0);

        // The code travels to the server only in this request; the activity keeps its own copy to
        // compare in Submit.
        new Verification(phone, generatedCode).execute();
    }

    @Override
    public void onClick(View v) {
        // The resend case checks call_resend, so taps during the countdown only show a wait
        // message.
        switch (v.getId()) {
            case R.id.submit:
                Submit();
                break;
            case R.id.resendCode:
                if (call_resend)
                    sendCode();
                else
                    Toast.makeText(this, "الرجاء الانتظار لحين طلب رمز آخر", Toast.LENGTH_SHORT).show();
                break;
            case R.id.TermsAndConditions:
                termsAndConditions(true);
                break;
            case R.id.PrivacyAndPolicy:
                termsAndConditions(false);
                break;
        }
    }

    private void termsAndConditions(boolean showTerms) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(10, 15, 10, 15);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        dialogBuilder.setCustomTitle(title);

        dialogBuilder.setIcon(R.drawable.notification);

        WebView webView = new WebView(this);
        // A fresh WebView is built for each dialog, and its history, cache and form data are
        // cleared before the page loads.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();

        if (showTerms) {
            title.setText("Terms And Conditions");
            webView.loadUrl("https://service.example/autopark/terms/TermsAndConditions.html");
        } else {
            title.setText("Privacy Policy");
            webView.loadUrl("https://service.example/autopark/terms/PrivacyAndPolicy.html");
        }

        // Returning true after loading the URL in the same view keeps followed links inside the
        // dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        dialogBuilder.setView(webView);
        dialogBuilder.setNeutralButton("إغلاق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // The dialog cannot be cancelled, so only this button or the close button dismisses it;
        // this one also opens the support number list.
        dialogBuilder.setPositiveButton("خدمات المشتركين", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                callCenter();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    private void callCenter() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(android.R.drawable.ic_menu_call);
        dialogBuilder.setTitle("جميع ارقام خدمات المشتركين");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("0790000001");
        arrayAdapter.add("0790000002");
        arrayAdapter.add("0790000003");
        arrayAdapter.add("الإتصال بالمهندس / أعطال تقنية");

        // The last list item is a label rather than a number, so picking it dials a separate
        // engineer number; every other item dials its own text. ACTION_DIAL only opens the dialer
        // with the number filled in.
        dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int position) {
                String selectedNumber = arrayAdapter.getItem(position);
                if (selectedNumber.equals("الإتصال بالمهندس / أعطال تقنية"))
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "0790000004", null)));
                else
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", arrayAdapter.getItem(position), null)));
            }
        });
        dialogBuilder.show();
    }


    private void Submit() {
        // The code string has no zero padding, so a value below 10000 has fewer than five digits
        // and the PIN must match that shorter text exactly.
        if (generatedCode.equals(pinView.getText().toString())) {
            new AddUser(car, phone, username).execute();
        } else {
            Toast.makeText(this, "رمز التحقق الذي أدخلته غير صحيح !", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Registers the verified citizen on the server while a progress dialog that cannot be
     * cancelled blocks the screen.
     */
    public class AddUser extends AsyncTask<Void, Void, Boolean> {
        private final String car_number, user_number, user_name;
        private ProgressDialog dialog = new ProgressDialog(PhoneVerificationActivity.this, R.style.MyProgressDialogTheme);

        AddUser(String car, String number, String username) {
            car_number = car;
            user_number = number;
            user_name = username;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري تسجيلك على النظام");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The car and phone numbers go into the query as they are; only the user name is
                // URL-encoded.
                String url = "https://service.example/autopark/SMS/zarqaa/add_user.php?car_number=" + car_number
                        + "&user_number=" + user_number + "&action_by=user&user_name=" + URLEncoder.encode(user_name, "UTF-8");

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // an error status or a refusal is told below, as a failed connection is
                if (!EntityUtils.toString(entity, "UTF-8").contains("تم تسجيل المستخدم بنجاح"))
                    throw new Exception("add_user.php did not register the citizen");
                return true;
            } catch (Exception e) {
                // doInBackground runs off the main thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhoneVerificationActivity.this, "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            dialog.dismiss();
            // On failure the dialog closes and the user stays on this screen, where the same code
            // can be submitted again.
            if (success) {
                Intent intent = new Intent(getApplicationContext(), UserPageActivity.class);
                intent.putExtra("id", car_number);
                intent.putExtra("phone", user_number);
                // The login is saved before the next screen starts, so the stored id and phone
                // match the extras passed to it.
                saveLogin();
                startActivity(intent);
            }

        }

        @Override
        protected void onCancelled() {
        }

        /**
         * Writes to the "login" preferences; apply saves asynchronously without blocking the UI
         * thread.
         */
        private void saveLogin() {
            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);

            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("isUser", true);
            e.putString("id", car_number);
            e.putString("phone", user_number);
            e.apply();
        }
    }


    /**
     * Sends the phone number and code to the SMS endpoint while showing a progress dialog that
     * cannot be cancelled.
     */
    public class Verification extends AsyncTask<Void, Void, Boolean> {
        private final String phone, code;
        private ProgressDialog dialog = new ProgressDialog(PhoneVerificationActivity.this, R.style.MyProgressDialogTheme);

        Verification(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري ارسال رمز التحقق");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                HttpClient httpclient = new DefaultHttpClient();
                String url = "https://service.example/autopark/SMS/zarqaa/VerificationCode.php?phone=" + phone + "&code=" + code;

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                // The response body is never read, so any reply from the server counts as success.
                HttpEntity entity = response.getEntity();
                // Keeps the progress dialog up for two more seconds after the reply arrives.
                Thread.sleep(2000);
                return true;
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhoneVerificationActivity.this, "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is dismissed whether or not the request failed; failure is reported only
            // by the toast from doInBackground.
            dialog.dismiss();
        }
    }
}
