/*
 * Police screen that checks whether a vehicle is parked legally: the officer types a plate number
 * or photographs it, and pressing the check button hides the keyboard and starts a chain of
 * background HTTP lookups. Web_CheckVehicleStatusWith queries one endpoint first, and unless that
 * reply is the text "true" it launches Web_CheckVehicleStatusWithParkIn. That second task parses a
 * JSON reply and sets the verdict. Both tasks write their result into carStatus and
 * carNumberStatus on the UI thread. The "login" preferences supply the officer id and name, and
 * imageToUploadUri carries the photo path from openCamera through a possible recreation to
 * onActivityResult.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Police;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.autoparkzarqaa.API.CheckVehicleStatusWithParkIn.Bean_CheckVehicleStatusWithParkIn;
import com.telteza.autoparkzarqaa.HelperClasses.Camera;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Implements View.OnClickListener so that one onClick method, switching on view id, handles the
 * camera, clear, logout and check views.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView camera, clear;
    private LinearLayout logout;
    private Button check_car;
    private AutoCompleteTextView check_car_number;
    /**
     * carStatus holds the verdict text and carNumberStatus the plate it refers to; only this
     * activity and its inner tasks write to them.
     */
    private TextView carStatus, carNumberStatus, current_username;


    /**
     * Both are bound in onCreate; logout uses editor to wipe the stored session.
     */
    private SharedPreferences mySharedPref;
    private SharedPreferences.Editor editor;

    private Uri imageToUploadUri;
    /**
     * The officer id, read in LinkXML with "" as its default; it is sent as userId by both
     * lookups.
     */
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_police);
        // The photo path is restored before anything else, so a result arriving after recreation
        // still finds it.
        if (savedInstanceState != null)
            imageToUploadUri = savedInstanceState.getParcelable("imageToUploadUri");
        mySharedPref = getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = mySharedPref.edit();
        // LinkXML must come after mySharedPref is assigned, because it reads the id, and before
        // setCurrentName, which writes into current_username; that view is only bound inside
        // LinkXML.
        LinkXML();
        setCurrentName();
        // Runs last so the font crawl reaches every view of the inflated layout under the content
        // root.
        setArabicFont();
    }

    private void setCurrentName() {
        // With no stored name the default "" leaves the label ending at the colon.
        String text = "تم تسجيل دخول الشرطي : " + mySharedPref.getString("name", "");
        current_username.setText(text);
    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        fontChanger.replaceFonts(rootView);
    }


    private void LinkXML() {
        carStatus = (TextView) findViewById(R.id.carStatus);
        carNumberStatus = (TextView) findViewById(R.id.carNumberStatus);

        check_car = (Button) findViewById(R.id.check_car);
        check_car_number = (AutoCompleteTextView) findViewById(R.id.check_car_number);

        camera = (ImageView) findViewById(R.id.camera);
        camera.setOnClickListener(this);
        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        logout = (LinearLayout) findViewById(R.id.logout);
        logout.setOnClickListener(this);
        check_car.setOnClickListener(this);

        // Read once at startup, so a change to the stored id only takes effect in a new instance.
        id = mySharedPref.getString("id", "");
        current_username = (TextView) findViewById(R.id.current_username);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_userpage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the officer-id field inside this method.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setMessage("إغلاق ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole process with status 1 rather than finishing only this
                        // activity; the negative button has no listener and just closes the
                        // dialog.
                        System.exit(1);
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    private void logout() {
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("تسجل الخروج")
                .setMessage("هل أنت متأكد من تسجل خروجك ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the police flag, id and password, but leaves "name" in place;
                        // apply writes asynchronously before the common start screen is opened.
                        editor.putBoolean("isPoli", false);
                        editor.putString("id", "");
                        editor.putString("pw", "");
                        editor.apply();

                        startActivity(new Intent(getApplicationContext(), com.telteza.autoparkzarqaa.Activities.CommonActivities.MainActivity.class));
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    private void showMessage(String errorMessage) {
        // The snackbar is built with the intent's "errorMessage" extra, but its text view is
        // overwritten just below, so the text shown is the errorMessage parameter.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setText(errorMessage);
        textView.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                try {
                    // Any exception from openCamera, such as no app handling the capture intent,
                    // ends in the "unsupported device" snackbar instead of a crash.
                    openCamera();
                } catch (Exception e) {
                    showMessage("جهازك لا يدعم خاصية معالجة الصور");
                }
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.clear:
                // Clears only the input; the previous verdict labels stay visible.
                check_car_number.setText("");
                break;
            case R.id.check_car:
                // The clicked button is passed so its window token can be used to hide the soft
                // keyboard.
                checkCar(v);
                break;
        }
    }

    private void checkCar(View view) {

            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // Only an empty field is rejected; a value made only of spaces, e.g. " ", passes and
            // is sent as the plate.
            if (check_car_number.getText().toString().isEmpty())
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setMessage("أدخل رقم المركبة للإستعلام !")
                        .setPositiveButton("موافق", null).setCancelable(false).show();
            else
                try {
                    // The "checking" status is shown before the task starts. The catch only sees
                    // exceptions thrown while building or starting the task; network failures
                    // happen later, on the background thread.
                    carStatus.setText("جاري فحص المركبة ..");
                    carStatus.setTextColor(Color.parseColor("#FF0264B3"));
                    new Web_CheckVehicleStatusWith(check_car_number.getText().toString(), id).execute();
                } catch (Exception e) {
                    carStatus.setText("غير متصل على الشبكة");
                    carStatus.setTextColor(Color.parseColor("#FF0264B3"));
                }

    }

    private void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // A fixed file name at the external storage root, so each capture overwrites the previous
        // photo.
        File photo = new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Kept in a field because the camera app returns no URI for EXTRA_OUTPUT. onActivityResult
        // reads this path instead; onSaveInstanceState keeps it if the activity is recreated while
        // the camera is open.
        imageToUploadUri = Uri.fromFile(photo);
        // Request code 1 is the value onActivityResult matches on.
        startActivityForResult(cameraIntent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageToUploadUri", imageToUploadUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or any other request code is ignored, leaving the plate field
        // untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = imageToUploadUri;
            getContentResolver().notifyChange(selectedImage, null);
            String imagePath = imageToUploadUri.getPath();
            // Text extracted from the saved photo replaces the plate field; the officer still has
            // to press check to run the lookup.
            check_car_number.setText(Camera.getTextFromImage(imagePath, getApplicationContext()));
        }
    }

    /**
     * Sends one GET with role, case number, car number and user id; the result is true whenever
     * the request completes without an exception, and the response body is never read.
     */
    public class SendSMS extends AsyncTask<Void, Void, Boolean> {

        private final String user_id;
        private final String user_role;
        private final String case_number;
        private final String car_number;
        /**
         * Created with the task, shown in onPreExecute and dismissed in onPostExecute whether the
         * request succeeded or not.
         */
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);

        /**
         * The parameter order (role, case, car, user) differs from the field order, so callers
         * must pass arguments in this order.
         */
        SendSMS(String user_role, String case_number, String car_number, String user_id) {
            this.user_id = user_id;
            this.user_role = user_role;
            this.case_number = case_number;
            this.car_number = car_number;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String url = "https://sms-gateway.example/autopark/SMS/zarqaa/send-sms.php?user_role=" + user_role + "&case_number=" + case_number + "&car_number=" + car_number + "&user_id=" + user_id;
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();

            } catch (Exception e) {
                // The toast is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("الرجاء الإنتظار ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Checks the vehicle against the first API; if that request fails or does not
     * report legal parking, the check is repeated with Web_CheckVehicleStatusWithParkIn.
     */
    public class Web_CheckVehicleStatusWith extends AsyncTask<Void, Void, String> {

        private String userId, vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_CheckVehicleStatusWithParkIn bean_CheckVehicle;

        Web_CheckVehicleStatusWith(String vehicleNo, String userId) {
            this.vehicleNo = vehicleNo;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Uses the base URL from R.string.apii, and both values are URL-encoded as UTF-8,
                // e.g. plate "12 345" is sent as "12+345"; checkType is always 6.
                String url = getResources().getString(R.string.apii) + "CheckVehicleStatusWithParkIn?userId=" + URLEncoder.encode(userId, "UTF-8") + "&vehicleNo=" + URLEncoder.encode(vehicleNo, "UTF-8") + "&checkType=6";
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();
                // The raw body is handed to onPostExecute, which runs on the UI thread.
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // Runs when the first request throws: this task returns null, and its
                // onPostExecute starts the second lookup.
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the verdict is decided, so it also closes when the
            // fallback lookup starts.
            dialog.dismiss();
            try {
                // parseBoolean is true only for "true" in any letter case; "TRUE" counts, but
                // "true\n", a JSON object or null all count as false and trigger the fallback.
                if (Boolean.parseBoolean(s)) {
                    carStatus.setText("إصطفاف قانوني");
                    carStatus.setTextColor(Color.parseColor("#FF4CAE25"));
                    // Reads the plate from the input field now, so an edit made while the request
                    // ran is what gets displayed.
                    carNumberStatus.setText("حالة المركبة رقم : " + check_car_number.getText().toString());
                } else {
                    try {
                        carStatus.setText("جاري فحص المركبة ..");
                        carStatus.setTextColor(Color.parseColor("#FF0264B3"));
                        // Any answer other than the text "true" lands here, including null after a
                        // failed first request.
                        new Web_CheckVehicleStatusWithParkIn(check_car_number.getText().toString(), id).execute();
                    } catch (Exception e) {
                        carStatus.setText("غير متصل على الشبكة");
                        carStatus.setTextColor(Color.parseColor("#FF0264B3"));
                    }
                }
            } catch (Exception e) {
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالسيرفر ..");
            // Unlike the other two dialogs this one stays cancelable, so the officer can dismiss
            // it while the request is still running.
            dialog.show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class Web_CheckVehicleStatusWithParkIn extends AsyncTask<Void, Void, String> {

        private String userId, vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        private Bean_CheckVehicleStatusWithParkIn bean_CheckVehicle;

        Web_CheckVehicleStatusWithParkIn(String vehicleNo, String userId) {
            this.vehicleNo = vehicleNo;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                HttpClient client = new DefaultHttpClient();
                // Same query as the first task but against the base URL in R.string.api.
                String url = getResources().getString(R.string.api) + "CheckVehicleStatusWithParkIn?userId=" + URLEncoder.encode(userId, "UTF-8") + "&vehicleNo=" + URLEncoder.encode(vehicleNo, "UTF-8") + "&checkType=6";
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);

            } catch (Exception e) {
                // onPostExecute shows the error for the null result.
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try {
                // A null body, from a failed request, makes Gson return null, so the next line
                // throws NullPointerException and the catch block reports the error.
                bean_CheckVehicle = new GsonBuilder().create().fromJson(s, Bean_CheckVehicleStatusWithParkIn.class);
                // Parking counts as legal for a VIP vehicle or when the message contains the
                // normal-parking phrase anywhere; a null message throws and also ends in the
                // catch.
                if (bean_CheckVehicle.isVip() || bean_CheckVehicle.getAPIMessage().contains("المركبة في عملية اصطفاف طبيعي") ) {
                    carStatus.setText("إصطفاف قانوني");
                    carStatus.setTextColor(Color.parseColor("#FF4CAE25"));
                } else {
                    // A message containing this second phrase is also treated as legal.
                    if (bean_CheckVehicle.getAPIMessage().contains("شكرا")) {
                        carStatus.setText("إصطفاف قانوني");
                        carStatus.setTextColor(Color.parseColor("#FF4CAE25"));
                    } else {
                        // Any other message is shown as a parking violation.
                        carStatus.setText("إصطفاف مخالف");
                        carStatus.setTextColor(Color.parseColor("#FFD35C4C"));
                    }
                }
            } catch (Exception ex) {
                // Any parse error, null reply or null field ends here, showing the query-error
                // status and a snackbar.
                carStatus.setText("خطأ في الإستعلام !");
                carStatus.setTextColor(Color.parseColor("#000000"));
                showMessage("خطأ");
            } finally {
                // Runs on success and on error alike, and uses the plate captured when the task
                // was created, not the current contents of the input field.
                carNumberStatus.setText("حالة المركبة رقم : " + vehicleNo);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإستعلام عن المركبة ..");
            dialog.setCancelable(false);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            dialog.show();
        }
    }

}
