/*
 * Lets a citizen borrow a parking card for the car and phone number passed in the launching
 * intent, and then bind it to that car. The request button validates the input and runs
 * RequestCard, which fetches a card number as plain text into card_number. The copy button puts
 * that number on the clipboard. The charge button runs ChargeCard, which checks the card against
 * the car through CheckCardStatus and, on the expected status message, saves the number in the
 * currentUser preferences. Both tasks hold the screen with a non-cancelable progress dialog while
 * they run.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.telteza.autoparkzarqaa.API.CheckCardStatus.Bean_CardStatus;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

/**
 *  This activity will be used for borrowing cards
 *  The car and phone numbers are taken from the intent
 *  Then request a card by clicking request button
 *  You will find a copy button to copy the card number easily to clip board
 * */
public class BorrowActivity extends Activity implements View.OnClickListener{


    /*************************** Views *********************************/
    private TextView phone_tv , car_tv , card_number ;
    /**
     * The checked button decides the card_value sent: the first gives "1", the second "2" and the
     * third "3" (see getValue).
     */
    private RadioButton balance_1jd , balance_2jd , balance_3jd ;
    private Button request , copy , charge ;

    /*************************** Data ***********************************/
    private String car , phone ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before fonts and views are looked up. linkXML must
        // also run before configIntent, which writes into car_tv and phone_tv.
        setContentView(R.layout.activity_borrow);
        setArabicFont();
        /** Link the views with XML **/
        linkXML();
        /** Configure the intent data  **/
        configIntent();
    }
    private void linkXML() {
        phone_tv = (TextView) findViewById(R.id.phone_tv) ;
        car_tv = (TextView) findViewById(R.id.car_tv) ;
        card_number = (TextView) findViewById(R.id.card_number);
        balance_1jd = (RadioButton) findViewById(R.id.balance_1jd) ;
        balance_2jd = (RadioButton) findViewById(R.id.balance_2jd) ;
        balance_3jd = (RadioButton) findViewById(R.id.balance_3jd) ;

        request = (Button) findViewById(R.id.request) ;
        copy = (Button) findViewById(R.id.copy) ;
        charge = (Button) findViewById(R.id.charge) ;
        // This activity listens to all three buttons; onClick dispatches by view id.
        request.setOnClickListener(this);
        copy.setOnClickListener(this);
        charge.setOnClickListener(this);
    }

    private void configIntent() {
        // The intent must carry extras, or getExtras() returns null and this line throws. A
        // missing key gives null, which leaves the text view empty, so validation later refuses
        // the request.
        car = getIntent().getExtras().getString("car");
        phone = getIntent().getExtras().getString("phone");
        car_tv.setText(car);
        phone_tv.setText(phone);
    }

    private void setArabicFont() {
        // Must run after setContentView so the content root already holds the inflated layout it
        // is given.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) (this.findViewById(android.R.id.content)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.request : Request(); break;
            case R.id.charge : Charge(); break;
            case R.id.copy : Copy(); break;
        }
    }

    /**
     * Shows errorMessage in a long snackbar, with its text view recoloured from a colour resource
     * and centred.
     */
    private void showMessage(String errorMessage) {
        Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        View mView = mSnackbar.getView();
        TextView mTextView = (TextView) mView.findViewById(R.id.snackbar_text);
        mTextView.setText(errorMessage);

        mTextView.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));

        mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mSnackbar.show();
    }

    /**
     *  This method is used to check if all the fields are correctly filed
     * @return true if the inputs are valid and false if not
     * */
    private boolean validation() {
        // Checks the displayed car and phone text, then requires one of the three value buttons to
        // be checked. The first failure marks the field, shows a toast and stops.
        if(car_tv.getText().toString().isEmpty())
        {
            car_tv.setError("رقم مركبتك غير محدد");
            Toast.makeText(this,"رقم مركبتك غير محدد" , Toast.LENGTH_SHORT).show();
            return false ;
        }
        if(phone_tv.getText().toString().isEmpty())
        {
            phone_tv.setError("رقم هاتفك غير محدد");
            Toast.makeText(this,"رقم هاتفك غير محدد" , Toast.LENGTH_SHORT).show();
            return false ;
        }
        if(!balance_1jd.isChecked() && !balance_2jd.isChecked() && !balance_3jd.isChecked())
        {
            Toast.makeText(this,"الرجاء تحديد قيمة البطاقة" , Toast.LENGTH_SHORT).show();
            return false ;
        }

        return true ;
    }

    /**
     *  This method used to send request to the server to borrow a new card
     *  The returned card number is shown in the card number field
     * */
    private void Request() {
        if(validation())
        {
            // Sends the intent's car and phone values with the chosen card value. A fresh task is
            // built per click because an AsyncTask instance can run only once.
            new RequestCard(car,phone,getValue()).execute();
        }
    }

    /**
     * Maps the first checked or selected value button to the string sent as card_value; with the
     * second one checked it returns "2". Request never gets the empty result, because validation
     * already requires a checked button.
     */
    private String getValue() {
        if(balance_1jd.isChecked() || balance_1jd.isSelected())
        {
            return "1";
        }
        else if(balance_2jd.isChecked() || balance_2jd.isSelected())
        {
            return "2";
        }
        else if(balance_3jd.isChecked() || balance_3jd.isSelected())
        {
            return "3";
        }
        else{
            return "" ;
        }
    }

    /**
     *  This method is used to copy card number
     *  When the card value returns from server
     * */
    private void Copy() {
        // Nothing is copied until card_number holds text, normally written by RequestCard.
        if(card_number.getText().toString().isEmpty())
        {
            Toast.makeText(this,"لا يوجد رقم بطاقة لنسخه !" , Toast.LENGTH_SHORT).show();
        }
        else{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label",card_number.getText().toString());
            // Without a clipboard service it returns silently, and no confirmation toast appears.
            if (clipboard == null) {
                return;
            }
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this,"تم النسخ "+card_number.getText().toString() , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  This method charges the borrowed card to the car
     *  The card is saved as the car's card when the server says it can be used
     * */
    private void Charge() {
        // Charging also needs text in card_number, normally filled by RequestCard.
        if(card_number.getText().toString().isEmpty())
        {
            Toast.makeText(this,"لا يوجد رقم بطاقة لشحنه !" , Toast.LENGTH_SHORT).show();
        }
        else{
            new ChargeCard(card_number.getText().toString(),car).execute();
        }
    }

    /**
     * Checks a card number against a vehicle on the server and, when the reply carries the
     * expected status message, stores the number in the currentUser preferences. Its progress
     * dialog is shown in onPreExecute and dismissed in onPostExecute.
     */
    public class ChargeCard extends AsyncTask<Void, Void, String> {

        private final String card_no;
        private final String car_number;
        private ProgressDialog dialog = new ProgressDialog(BorrowActivity.this, R.style.MyProgressDialogTheme);

        ChargeCard(String card_no,String car_number) {
            this.card_no = card_no;
            this.car_number = car_number;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The base URL comes from the api string resource, followed by the CheckCardStatus
                // path with the card and vehicle numbers as query values.
                HttpGet request = new HttpGet(getResources().getString(R.string.api)+"CheckCardStatus?cardNo="+card_no+"&vehicleNo="+car_number);
                HttpResponse response = httpClient.execute(request);
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                // Any failure becomes null, which onPostExecute turns into the generic error
                // snackbar.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            try{
                // Gson maps the reply by field name into Bean_CardStatus. A null result, malformed
                // JSON or a missing APIMessage each throws inside this try and shows the generic
                // error.
                Bean_CardStatus bean_CardStatus = new GsonBuilder().create().fromJson(result, Bean_CardStatus.class);
                // Success is decided only by an exact match on the message text, not by the
                // IsError flag; any other message is shown to the user as received.
                if(bean_CardStatus.getAPIMessage().equals("وضع البطاقة سليم"))
                {
                    // apply() writes the number under cardNumber asynchronously and replaces any
                    // number saved earlier.
                    getSharedPreferences("currentUser", MODE_PRIVATE).edit().putString("cardNumber", card_no).apply();
                    showMessage("تم شحن البطاقة على مركبتك بنجاح");
                }
                else{
                    showMessage(bean_CardStatus.getAPIMessage());
                }
            }catch(Exception e){
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("جاري الإتصال بالنظام ..");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

    }

    /**
     * Asks the borrowing service for a new card for the given car and phone with the chosen value.
     * The reply body is plain text holding either a card number or the string "error".
     */
    public class RequestCard extends AsyncTask<Void, Void, String> {

        private final String car_number;
        private final String phone_number;
        private final String card_value;
        /**
         * Created with the task on the main thread; onPreExecute shows it without a message.
         */
        private ProgressDialog dialog = new ProgressDialog(BorrowActivity.this, R.style.MyProgressDialogTheme);

        RequestCard(String car_number,String phone_number ,String card_value) {
            this.car_number = car_number;
            this.phone_number = phone_number;
            this.card_value = card_value ;

        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Phone and car numbers are URL-encoded as UTF-8; card_value is "1", "2" or "3"
                // from getValue and is sent as it is.
                HttpGet request = new HttpGet("http://parking-service.example/autopark/Borrow/zarqaa/request.php?card_value="+card_value+"&phone_number="+URLEncoder.encode(phone_number, "UTF-8")+"&car_number="+URLEncoder.encode(car_number, "UTF-8"));
                HttpResponse response = httpClient.execute(request);
                String jsonReg = EntityUtils.toString(response.getEntity());

                return jsonReg;
            } catch (Exception e) {
                // Errors, including a null car or phone value passed to URLEncoder, come back as
                // null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            try{

                // A null result throws on equals and ends in the catch, which shows an alert
                // dialog instead of the toast.
                if(result.equals("error"))
                {
                   Toast.makeText(BorrowActivity.this , "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال"  , Toast.LENGTH_SHORT).show();
                }
                else{
                    // Any other body is shown whole as the card number, which Copy and Charge
                    // later read back from this view.
                    card_number.setText(result);
                }
            }catch(Exception e){
                new AlertDialog.Builder(BorrowActivity.this).setIcon(android.R.drawable.ic_dialog_info).setMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال").setPositiveButton("موافق", null).setCancelable(false).show();

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

    }
}
