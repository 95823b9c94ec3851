/*
 * Runs the parking employee's home screen. It reads the logged-in employee's id and password from
 * the "login" preferences and loads that employee's privileges from the server. Each button tap
 * goes to one flow, and the park, un-park, check and pay buttons are gated by those privileges.
 * Every server call is an AsyncTask inner class: it sends an HTTP GET in doInBackground, then on
 * the UI thread parses the reply with Gson and either shows a dialog or starts the next task.
 * Parking in is a chain: ViolationValue checks for an unpaid balance, GetCurrentParkingStatus
 * checks whether the car is already parked, and DoParkIN parks it. The tasks share the car and
 * card text fields, the lstCars history, violationValue and currentEmployee.
 */
package com.telteza.autoparkzarqaa.Activities.Manage.Employee;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.autoparkzarqaa.API.CheckVehicleStatus.Bean_VehicleStatus;
import com.telteza.autoparkzarqaa.API.CheckVehicleStatusWithParkIn.Bean_CheckVehicleStatusWithParkIn;
import com.telteza.autoparkzarqaa.API.ParkInByCard.Bean_ParkInByCard;
import com.telteza.autoparkzarqaa.API.ParkOut.Bean_ParkOut;
import com.telteza.autoparkzarqaa.API.UserLogin.Bean_UserLogin;
import com.telteza.autoparkzarqaa.Activities.Citizens.POSProfileActivity;
import com.telteza.autoparkzarqaa.Activities.CommonActivities.PayViolationActivity;
import com.telteza.autoparkzarqaa.HelperClasses.Camera;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Implements View.OnClickListener so every view wired in LinkXML shares the single onClick
 * dispatcher, which switches on the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the "login" preferences; id, pw and the display name "name" are all read from here.
     */
    private SharedPreferences mySharedPref;
    /**
     * Used only by logout to clear the stored credentials.
     */
    private SharedPreferences.Editor editor;
    /**
     * Copied from preferences in LinkXML; id is sent as userId or employeeNo in most server
     * requests.
     */
    private String id, pw;
    /**
     * Stays null until the userPrivilege task parses the login reply; onClick refuses the four
     * privileged buttons while it is null.
     */
    protected Bean_UserLogin currentEmployee;
    private TextView current_username;
    /**
     * car_number is the input every vehicle flow reads its number from; card_number supplies the
     * card for parking in and paying.
     */
    private AutoCompleteTextView car_number, card_number;
    private ImageView clear, clearCard, pos, call_center, add_user, profile_picture, lstCarsView;
    private LinearLayout logout;
    private Button action_parking, action_cancel_parking,
            action_check_car, transfer_balance, action_pay_violation;
    private ImageView action_camera_car, action_camera_card;
    /**
     * Vehicle numbers queried in this session; each flow adds a number only when getPosition
     * returns -1, so entries are not repeated, and showListOfCars offers them for re-selection.
     */
    private ArrayAdapter<String> lstCars = null;
    private Uri imageToUploadUri;
    /**
     * true sends the recognised camera text to car_number, false sends it to card_number; it is
     * set just before openCamera and read in onActivityResult.
     */
    private boolean getImageNumberFor; // get car number or card number
    /**
     * Replaced by a fresh adapter each time GetStreets or GetPointsOnStreet completes, so item
     * clicks read the list that is currently shown.
     */
    private ArrayAdapter<String> lstStreets = null;
    /**
     * Written by ViolationValue or PreViolationValue just before showViolationError, which puts it
     * in the dialog text.
     */
    private double violationValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the next calls matters: LinkXML must run first because it loads id and pw,
        // which setCurrentName and getEmployeePrivilege both read, and it binds the views the
        // later calls touch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_employee);
        mySharedPref = getSharedPreferences("login", MODE_PRIVATE);
        editor = mySharedPref.edit();
        LinkXML();
        // The font crawler walks the view tree, so it has to run after setContentView has inflated
        // the layout.
        setArabicFont();
        setCurrentName();
        getEmployeePrivilege();
        showMessage("تم إتصالك بالسيرفر : " + mySharedPref.getString("name", ""));
        // The adapters are created here, before any click can reach CheckStatus, ParkIn or
        // ParkOut, because those call getPosition and add on lstCars.
        lstCars = new ArrayAdapter<>(MainActivity.this, android.R.layout.select_dialog_singlechoice);
        lstStreets = new ArrayAdapter<>(MainActivity.this, android.R.layout.select_dialog_singlechoice);
        // When the card field gains focus with a car number already typed, PreViolationValue warns
        // early about an unpaid balance; on focus loss isFocused is false, so nothing is sent.
        card_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (car_number.getText().toString().length() > 0){
                    if (card_number.isFocused()){
                            new PreViolationValue(id, car_number.getText().toString()).execute();

                    }
                }

            }
        });


    }

    private void setArabicFont() {
        // Applies the bundled Arabic font to every text view under the content root.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_userpage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is handled here; any other item goes to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Confirms before leaving. "Yes" calls System.exit(1), which ends the whole process rather
        // than only finishing this activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setMessage("إغلاق ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.exit(1);
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    /**
     * Builds the register-citizen dialog in code. Length filters cap the name at 40 characters,
     * the car number at 8 digits and the phone at 10 digits.
     */
    private void AddUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("إضافة مستخدم على النظام");
        builder.setIcon(R.drawable.add_user);
        // These locals shadow the car_number field, so this dialog never touches the main screen's
        // car input.
        final EditText user_name = new EditText(this);
        user_name.setHint("إسم المواطن ( مالك المركبة )");
        user_name.setInputType(InputType.TYPE_CLASS_TEXT);
        user_name.setMaxLines(1);
        user_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        final EditText car_number = new EditText(this);
        car_number.setHint("أدخل رقم المركبة");
        car_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        car_number.setMaxLines(1);
        car_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        final EditText phone_number = new EditText(this);
        phone_number.setHint("أدخل رقم هاتف المواطن");
        phone_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        phone_number.setMaxLines(1);
        phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.addView(user_name);
        lay.addView(car_number);
        lay.addView(phone_number);
        builder.setView(lay);
        builder.setPositiveButton("تسجيل المواطن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // if anything missing .. show error
                if (user_name.getText().toString().equals("")||car_number.getText().toString().equals("")||phone_number.getText().length()<10|| !phone_number.getText().toString().startsWith("07"))
                    showMessage("إدخال خاطئ");
                else{
                    // This runs only when the name and car number are non-empty and the phone has
                    // exactly 10 digits (the filter allows no more, the check allows no fewer)
                    // starting with "07". For example, a 9-digit phone fails the length test and
                    // shows the error instead.
                    new AddUser(car_number.getText().toString(), phone_number.getText().toString(), mySharedPref.getString("id", ""), user_name.getText().toString()).execute();
                }
            }
        });
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Removes only the first dash: "12-345" becomes "12345", but "1-2-3" becomes "12-3". It runs
     * at the start of every onClick, so each flow reads the cleaned number.
     */
    private void removeDash(){
        String lastNumber = car_number.getText().toString();
        if (lastNumber.contains("-")){
            lastNumber = lastNumber.substring(0,lastNumber.indexOf("-"))+lastNumber.substring(lastNumber.indexOf("-")+1);
            car_number.setText(lastNumber);
            showMessage("لا تستخدم الترميز في المرات القادمة !!");
        }
    }
    /**
     * After confirmation, it clears isEmpl, id and pw with apply() and opens the common
     * MainActivity; this activity is not finished here.
     */
    private void logout() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("تسجل الخروج")
                .setMessage("هل أنت متأكد من تسجل خروجك ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("isEmpl", false);
                        editor.putString("id","");
                        editor.putString("pw","");
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(), com.telteza.autoparkzarqaa.Activities.CommonActivities.MainActivity.class));
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }
    /**
     * Downloads one image on a background thread and puts it into profile_picture.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        public DownloadImageTask() {

        }

        /**
         * Any failure leaves mIcon11 null, and so does a stream BitmapFactory cannot decode; both
         * cases reach onPostExecute as null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // the fallback picture is set by onPostExecute on the UI thread
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            if (result == null)
                profile_picture.setImageResource(R.drawable.ic_menu_profile);
            else
                profile_picture.setImageBitmap(result);
        }
    }
    /**
     * The picture URL is built from the employee id. The catch only sees exceptions raised while
     * starting the task, since download errors are handled inside the task.
     */
    private void setProfilePic() {
        try {
            new DownloadImageTask().execute("http://autopark.example/autopark/employee/" + id + ".png");
        } catch (Exception e) {
            profile_picture.setImageResource(R.drawable.ic_menu_profile);
        }
    }
    /**
     * The caption comes from the stored name, except that one fixed id gets a fixed caption. id is
     * never null here because LinkXML reads it with a "" default.
     */
    private void setCurrentName(){
        String employeeName = "تم دخول الموظف : "+mySharedPref.getString("name", "");
        if (id.equals("3000"))
            employeeName = "تسجيل الدخول : المهندس سامي خليل";
        current_username.setText(employeeName);
        setProfilePic();
    }
    /**
     * Loads the credentials, then binds each view and registers this activity as its click
     * listener. A clickable view left out here never reaches onClick.
     */
    private void LinkXML() {
        id = mySharedPref.getString("id", "");
        pw = mySharedPref.getString("pw", "");
        car_number = (AutoCompleteTextView) findViewById(R.id.car_number);
        card_number = (AutoCompleteTextView) findViewById(R.id.card_number);
        lstCarsView = (ImageView) findViewById(R.id.lstCarsView);
        lstCarsView.setOnClickListener(this);
        current_username = (TextView) findViewById(R.id.current_username);
        call_center = (ImageView) findViewById(R.id.call);
        call_center.setOnClickListener(this);
        pos = (ImageView) findViewById(R.id.pos);
        pos.setOnClickListener(this);
        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        clearCard = (ImageView) findViewById(R.id.clearCard);
        clearCard.setOnClickListener(this);
        add_user = (ImageView) findViewById(R.id.add_user);
        add_user.setOnClickListener(this);
        profile_picture = (ImageView) findViewById(R.id.profile_picture);
        profile_picture.setOnClickListener(this);
        logout = (LinearLayout) findViewById(R.id.logout);
        logout.setOnClickListener(this);
        action_parking = (Button) findViewById(R.id.action_parking);
        action_parking.setOnClickListener(this);
        action_cancel_parking = (Button) findViewById(R.id.action_cancel_parking);
        action_cancel_parking.setOnClickListener(this);
        action_camera_car = (ImageView) findViewById(R.id.action_camera_car);
        action_camera_car.setOnClickListener(this);
        action_camera_card = (ImageView) findViewById(R.id.action_camera_card);
        action_camera_card.setOnClickListener(this);
        action_check_car = (Button) findViewById(R.id.action_check_car);
        action_check_car.setOnClickListener(this);
        transfer_balance = (Button) findViewById(R.id.transfer_balance);
        transfer_balance.setOnClickListener(this);
        action_pay_violation = (Button) findViewById(R.id.action_pay_violation);
        action_pay_violation.setOnClickListener(this);

    }
    /**
     * execute only starts the request; currentEmployee is filled later in the background. The
     * catch covers only a failure to start the task and sets an empty Bean_UserLogin.
     */
    private void getEmployeePrivilege() {
        try {
            new userPrivilege(id, pw).execute();
        } catch (Exception e) {
            currentEmployee = new Bean_UserLogin();
            Toast.makeText(this, "غير قادر على منحك صلاحيات البرنامج\n\nإذا إستمرت هذه المشكلة إتصل مع المبرمج", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Starts the point-of-sale browser: GetStreets lists streets, a chosen street runs
     * GetPointsOnStreet, and a chosen point opens POSProfileActivity.
     */
    private void pos(){
        new GetStreets().execute();
    }
    @Override
    public void onClick(View v) {
        removeDash();// remove the special karakter from the car number
        // Guards exactly the four buttons whose cases call methods on currentEmployee, so none of
        // them can run before the privileges have loaded.
        if (currentEmployee == null && (v == action_parking || v == action_cancel_parking || v == action_check_car || v == action_pay_violation)) {
            showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال"); // the privileges have not loaded (yet)
            return;
        }
        switch (v.getId()){
            case R.id.action_camera_car:
                try {
                    // The flag is set before the camera opens because the result arrives later, in
                    // onActivityResult.
                    getImageNumberFor = true;
                    openCamera();
                } catch (Exception e){
                    showMessage("جهازك لا يدعم خاصية معالجة الصور");
                }
                break;
            case R.id.pos:
                pos();
                break;
            case R.id.action_camera_card:
                try {
                    getImageNumberFor = false;
                    openCamera();
                } catch (Exception e){
                    showMessage("جهازك لا يدعم خاصية معالجة الصور");
                }
                break;
            case R.id.action_cancel_parking:
                if (currentEmployee.isParkOutPrivilege())
                    ParkOut(car_number.getText().toString());
                 else
                    showMessage("لا تملك صلاحيات إستخدام هذه الخاصية");
                break;
            case R.id.action_check_car:
                // An empty car number is rejected before any privilege check or request.
                if (car_number.getText().toString().isEmpty())
                showMessage("يجب إدخال رقم المركبة قبل البدء بالعملية");
                else {
                    // When an employee has both privileges, the open check wins over the normal
                    // check.
                    if (currentEmployee.isCheckStatusPrivilegeOpen())
                        CheckStatusOpen(car_number.getText().toString());
                    else if (currentEmployee.isCheckStatusPrivilege())
                        CheckStatus(car_number.getText().toString());
                    else
                        showMessage("لا تملك صلاحيات إستخدام هذه الخاصية");
                }
                break;
            case R.id.action_parking:
                // ParkIn itself checks that both the car and card fields are filled.
                if (currentEmployee.isParkInPrivilege())
                    ParkIn(car_number.getText().toString());
                else
                    showMessage("لا تملك صلاحيات إستخدام هذه الخاصية");
                break;
            case R.id.action_pay_violation:
                if (currentEmployee.isPayViolationPrivilege())
                    PayViolation(car_number.getText().toString());
                else
                    showMessage("لا تملك صلاحيات إستخدام هذه الخاصية");
                break;
            case R.id.add_user:
                AddUser();
                break;
            case R.id.call:
                callCenter();
                break;
            case R.id.clear:
                car_number.setText("");
                break;
            case R.id.clearCard:
                card_number.setText("");
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.profile_picture:
                viewFullImage();
                break;
            case R.id.lstCarsView:
                showListOfCars();
                break;
            case R.id.transfer_balance:
                TransferBalance();
                break;
        }
    }
    private void viewFullImage() {
        // Shows the current profile drawable in a dialog, whether that is the downloaded photo or
        // the fallback icon.
        ImageView fullImage = new ImageView(this);
        fullImage.setImageDrawable(profile_picture.getDrawable());
        fullImage.setAdjustViewBounds(true);
        new AlertDialog.Builder(this)
                .setView(fullImage)
                .setPositiveButton("إغلاق", null)
                .show();
    }
    private void TransferBalance() {
        // Only the employee id is passed; the balance transfer itself is handled in
        // TransferBalanceActivity.
        Intent transferBalance = new Intent(getApplicationContext(), TransferBalanceActivity.class);
        transferBalance.putExtra("id", id);
        startActivity(transferBalance);
    }
    private void callCenter() {
        // Lists the service numbers plus one text entry. ACTION_DIAL only opens the dialer with
        // the number filled in and does not place the call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_menu_call);
        builder.setTitle("جميع ارقام خدمات المشتركين");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("0790000001");
        arrayAdapter.add("0790000002");
        arrayAdapter.add("0790000003");
        arrayAdapter.add("الإتصال بالمهندس / أعطال تقنية");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedNumber = arrayAdapter.getItem(which);
                // The text entry has no number of its own, so it is mapped to a separate support
                // number; every other entry is dialled as written.
                if (selectedNumber.equals("الإتصال بالمهندس / أعطال تقنية")){ // technical support number
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "0790000004", null));
                    startActivity(call);
                } else {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", selectedNumber, null));
                    startActivity(call);
                }
            }
        });
        builder.show();
    }
    private void showListOfCars() {
        // Picking an entry puts that number back into car_number. With no queries yet, the dialog
        // shows an empty list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_menu_park);
        builder.setTitle("فهرس إستعلام اليوم : ");
        builder.setAdapter(lstCars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                car_number.setText(lstCars.getItem(which));
            }
        });
        builder.show();
    }
    private void showMessage(String msg) {
        // The snackbar is created with the intent's "errorMessage" extra, and its text view is
        // then overwritten with msg, so msg is what the user sees.
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setText(msg);
        textView.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Request code that onActivityResult matches to tell the camera result apart from other
     * results.
     */
    private static final int CAMERA_REQUEST = 1;
    private void openCamera() {
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture writes to the same file on external storage, so each photo replaces the
        // last one; imageToUploadUri keeps its location for onActivityResult.
        File photo = new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        imageToUploadUri = Uri.fromFile(photo);
        startActivityForResult(camera_intent, CAMERA_REQUEST);
    }
    /**
     * Records the number, then starts Web_CheckVehicleStatusWith, whose reply decides between
     * ViewAPIMessage and Web_CheckVehicleStatusWithParkIn.
     */
    private void CheckStatus(String vehicleNo) {
        if (lstCars.getPosition(car_number.getText().toString()) == -1)
            lstCars.add(car_number.getText().toString());
        new Web_CheckVehicleStatusWith(vehicleNo, id).execute();
    }
    private void ParkIn(String vehicleNo) {
        if (car_number.getText().toString().isEmpty())
            showMessage("يجب إدخال رقم المركبة قبل البدء بالعملية");
        else {
            if (card_number.getText().toString().isEmpty())
                showMessage("يجب إدخال رقم البطاقة قبل البدء بالعملية");
            else {
                // The number is recorded in lstCars right away, even though parking only happens
                // later if both server checks pass.
                new ViolationValue(id, car_number.getText().toString()).execute();
                if (lstCars.getPosition(car_number.getText().toString()) == -1)
                    lstCars.add(car_number.getText().toString());
            }
        }
    }
    private void showViolationError(){
        // "Pay" opens PayViolationActivity with the same car, id and card extras that PayViolation
        // sends; "Cancel" leaves the car unparked.
        new AlertDialog.Builder(this)
                .setTitle("يجب دفع الاصطفاف السابق أولا")
                .setMessage("هذه المركبة يترتب عليها إصطفاف غير مدفوع بقيمة "+violationValue+" دينار\n\nلا تستطيع تفعيل الاصطفاف لحين دفع الاصطفافات السابقة !")
                .setPositiveButton("إضغط هنا للتسديد", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getApplicationContext(), PayViolationActivity.class).putExtra("car", car_number.getText().toString()).putExtra("id", id).putExtra("card", card_number.getText().toString()));
                    }
                })
                .setNegativeButton("إلغاء", null)
                .show();

    }
    /**
     * DoParkOUT is given the field text rather than vehicleNo; the two are the same string when
     * this is called from onClick.
     */
    private void ParkOut(String vehicleNo) {
        if (car_number.getText().toString().isEmpty())
            showMessage("يجب إدخال رقم المركبة قبل البدء بالعملية");
        else {
            if (lstCars.getPosition(car_number.getText().toString()) == -1)
                lstCars.add(car_number.getText().toString());
           new DoParkOUT(car_number.getText().toString(), id).execute();
        }
    }
    /**
     * Same as CheckStatus, but it skips the first query and goes straight to the open check, which
     * shows more detail.
     */
    private void CheckStatusOpen(String vehicleNo) {
        if (lstCars.getPosition(car_number.getText().toString()) == -1)
            lstCars.add(car_number.getText().toString());
        new Web_CheckVehicleStatusWithParkInOPEN(vehicleNo, id).execute();
    }
    private void PayViolation(String vehicleNo) {
        // No server call is made here; PayViolationActivity receives the car, the employee id and
        // whatever card text is currently typed.
        startActivity(new Intent(getApplicationContext(), PayViolationActivity.class).putExtra("car", vehicleNo).putExtra("id", id).putExtra("card", card_number.getText().toString()));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns a code other than RESULT_OK and is ignored, so the fields
        // keep their text.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Uri selectedImage = imageToUploadUri;
            // Tells content observers that the shared photo file changed before its path is handed
            // to the text recogniser.
            getContentResolver().notifyChange(selectedImage, null);
            String selected_image = imageToUploadUri.getPath();

            // based on which camera button was pressed .. set the car or card number
            if (getImageNumberFor) {
                car_number.setText(Camera.getTextFromImage(selected_image, getApplicationContext()));
            } else {
                card_number.setText(Camera.getTextFromImage(selected_image, getApplicationContext()));
            }

        }
    }
    /**
     * Logs in with the stored credentials and stores the parsed reply in currentEmployee straight
     * from doInBackground. No onPostExecute is defined, so the Boolean result is not read.
     */
    public class userPrivilege extends AsyncTask<Void, Void, Boolean> {
        private final String mId, mPw;

        userPrivilege(String empl_id, String pw) {
            mId = empl_id;
            mPw = pw;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // URL-encoding keeps spaces, '&' or '=' in the id or password from splitting the
                // query string.
                String api = getResources().getString(R.string.api)+"UserLogin?userId="+URLEncoder.encode(mId, "UTF-8")+"&password="+URLEncoder.encode(mPw, "UTF-8");
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                currentEmployee = gson.fromJson(EntityUtils.toString(entity), Bean_UserLogin.class);
                return true;
            } catch (IOException e) {
                // doInBackground is not on the UI thread, so the Toast is posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "غير متصل بالإنترنت", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }
    }
    /**
     * First step of the normal status check. The first request uses the "apii" base resource,
     * while the later requests use "api".
     */
    public class Web_CheckVehicleStatusWith extends AsyncTask<Void, Void, String> {
        private final String vehicleNo, userId;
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
                String api = getResources().getString(R.string.apii) + "CheckVehicleStatusWithParkIn?userId=" + userId + "&vehicleNo=" + vehicleNo + "&checkType=" + 6;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This dialog shows the failure, but null is still returned, so
                        // onPostExecute still runs the fallback check.
                        new AlertDialog.Builder(MainActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("خطأ في الإتصال بالسيرفر ، أعد المحاولة")
                                .setPositiveButton("موافق", null)
                                .setCancelable(false)
                                .show();
                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String results) {
            super.onPostExecute(results);
            dialog.dismiss();
            try {
                // Boolean.parseBoolean is true only for "true" in any case. A null or any other
                // body gives false without throwing, so the fallback below runs. For example, the
                // body "TRUE" leads to ViewAPIMessage, while "false" or a JSON object leads to
                // Web_CheckVehicleStatusWithParkIn.
                if (Boolean.parseBoolean(results))
                    // new check
                    new ViewAPIMessage(car_number.getText().toString()).execute();
                else
                    new Web_CheckVehicleStatusWithParkIn(vehicleNo, userId).execute();

            } catch (Exception e) {
                new Web_CheckVehicleStatusWithParkIn(vehicleNo, userId).execute();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالسيرفر ..");
            dialog.show();
        }
    }
    /**
     * Ends a vehicle's parking session by sending the employee number and the vehicle number.
     */
    public class DoParkOUT extends AsyncTask<Void, Void, String> {
        private final String vehicleNo, employeeNo;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_ParkOut bean_ParkOut;

        DoParkOUT(String vehicleNo, String employeeNo) {
            this.vehicleNo = vehicleNo;
            this.employeeNo = employeeNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = getResources().getString(R.string.api) + "ParkOut?employeeNo=" + employeeNo + "&vehicleNo=" + vehicleNo;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            dialog.dismiss();
            try {
                // Gson returns null for a null response, so isError throws, and a failed request
                // shows the same "not parked" message as a server error flag.
                bean_ParkOut = new GsonBuilder().create().fromJson(results, Bean_ParkOut.class);
                if (bean_ParkOut.isError())
                    new AlertDialog.Builder(MainActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("خطأ ، هذه السيارة ليست في حالة إصطفاف")
                            .setPositiveButton("موافق", null)
                            .setCancelable(false)
                            .show();
                else new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(bean_ParkOut.getAPIMessage())
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();

                // The car field is cleared only after a reply parses, whether or not it reported
                // an error; on failure the number stays for a retry.
                car_number.setText("");
            } catch (Exception e) {
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("خطأ ، هذه السيارة ليست في حالة إصطفاف")
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالسيرفر ..");
            dialog.show();
        }
    }
    /**
     * Fallback status check with checkType 6. It reports the unpaid parking value and the server
     * message.
     */
    public class Web_CheckVehicleStatusWithParkIn extends AsyncTask<Void, Void, String> {
        private final String vehicleNo, userId;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_CheckVehicleStatusWithParkIn bean_CheckVehicle;

        Web_CheckVehicleStatusWithParkIn(String vehicleNo, String userId) {
            this.vehicleNo = vehicleNo;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = getResources().getString(R.string.api) + "CheckVehicleStatusWithParkIn?userId=" + userId + "&vehicleNo=" + vehicleNo + "&checkType=" + 6;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            dialog.dismiss();
            try {
                bean_CheckVehicle = new GsonBuilder().create().fromJson(results, Bean_CheckVehicleStatusWithParkIn.class);
                // VIP vehicles count as legally parked. Others count as legal only when the server
                // message contains the normal-parking phrase; otherwise they are shown as
                // violating.
                String vehicleStatus = bean_CheckVehicle.isVip() ? "وقوف قانوني" : "وقوف مخالف";
                if (!bean_CheckVehicle.isVip() && bean_CheckVehicle.getAPIMessage().contains("المركبة في عملية اصطفاف طبيعي"))
                    vehicleStatus = "وقوف قانوني";
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("رقم المركبة : " + vehicleNo)
                        .setMessage("حالة المركبة : " + vehicleStatus + "\n\nقيمة الأصطفاف غير المدفوع : "+bean_CheckVehicle.getViolationValue()+"\n\nمعلومات إضافية :\n" + bean_CheckVehicle.getAPIMessage())
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();

            } catch (Exception e) {
                new AlertDialog.Builder(MainActivity.this)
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
            dialog.show();
        }
    }
    /**
     * Open status check, sent with checkType 9 instead of 6, for employees with the open-check
     * privilege.
     */
    public class Web_CheckVehicleStatusWithParkInOPEN extends AsyncTask<Void, Void, String> {
        private final String vehicleNo, userId;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_CheckVehicleStatusWithParkIn bean_CheckVehicle;

        Web_CheckVehicleStatusWithParkInOPEN(String vehicleNo, String userId) {
            this.vehicleNo = vehicleNo;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = getResources().getString(R.string.api) + "CheckVehicleStatusWithParkIn?userId=" + userId + "&vehicleNo=" + vehicleNo + "&checkType=" + 9;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            dialog.dismiss();
            try {
                bean_CheckVehicle = new GsonBuilder().create().fromJson(results, Bean_CheckVehicleStatusWithParkIn.class);
                String vehicleStatus = bean_CheckVehicle.isVip() ? "وقوف قانوني" : "وقوف مخالف";
                if (!bean_CheckVehicle.isVip() && bean_CheckVehicle.getAPIMessage().contains("المركبة في عملية اصطفاف طبيعي"))
                    vehicleStatus = "وقوف قانوني";
                // Besides the status, this dialog shows whether the vehicle is registered and
                // whether it is VIP, each as yes or no.
                boolean isVIP = bean_CheckVehicle.isVip();
                boolean isInSystem = bean_CheckVehicle.isVehicleExist();
                String isVipString = isVIP ? "نعم" : "لا";
                String isInSystemString = isInSystem ? "نعم" : "لا";
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("إستعلام مفتوح عن المركبة : " + vehicleNo)
                        .setMessage("حالة المركبة : " + vehicleStatus + "\n\nقيمة الأصطفاف غير المدفوع : "+bean_CheckVehicle.getViolationValue()+"\n\nالمركبة مسجلة على النظام : " + isInSystemString + "\n\nمركبة خاصة بالشخصيات الهامة : " + isVipString + "\n\nمعلومات إضافية :\n" + bean_CheckVehicle.getAPIMessage())
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();

            } catch (Exception e) {
                new AlertDialog.Builder(MainActivity.this)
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
            dialog.show();
        }
    }
    /**
     * Registers a citizen's car and phone through the SMS add-user script. action_by is taken from
     * the stored name, not from the id argument.
     */
    public class AddUser extends AsyncTask<Void, Void, Boolean> {
        private final String car_number, user_number, action_by, user_name;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);

        AddUser(String car_number, String user_number, String id, String name) {
            this.car_number = car_number;
            this.user_number = user_number;
            this.action_by = mySharedPref.getString("name", "");
            this.user_name = name;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Only spaces in the two names are escaped as %20; the car and phone values are
                // digits, because the dialog inputs were number-only.
                String api = "https://autopark.example/autopark/SMS/zarqaa/add_user.php?car_number="+car_number+"&user_number="+user_number+"&action_by="+action_by.replaceAll(" ", "%20")+"&user_name="+user_name.replaceAll(" ","%20");
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                // a reply without the success text is told as a failed connection is
                if (!EntityUtils.toString(entity, "UTF-8").contains("تم تسجيل المستخدم بنجاح"))
                    throw new Exception("add_user.php did not register the citizen");
                // Success means the reply contained the success text; a missing text goes through
                // the same catch and Toast as a network error.
                return true;
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }
        @Override
        protected void onPostExecute(final Boolean success) {// display message
            // Only success gets a message here; failure was already shown by the Toast in
            // doInBackground.
            dialog.dismiss();
            if (success)
                showMessage("تم إضافة المواطن بنجاح عبر : " + mySharedPref.getString("name", ""));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري تسجيل المواطن");
            dialog.setCancelable(false);
            dialog.show();
        }
    }
    /**
     * Sends an SMS request with role, case, car and user parameters and shows a wait dialog until
     * it returns.
     */
    public class SendSMS extends AsyncTask<Void, Void, Boolean> {
        private final String user_role, case_number, car_number, user_id;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);

        SendSMS(String user_role, String case_number, String car_number, String user_id) {
            this.user_role = user_role;
            this.case_number = case_number;
            this.car_number = car_number;
            this.user_id = user_id;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = "https://autopark.example/autopark/SMS/zarqaa/send-sms.php?user_role="+user_role+"&case_number="+case_number+"&car_number="+car_number+"&user_id="+user_id;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                // true means only that the request completed; the reply body is not read.
                return true;
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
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
     * Fetches the results endpoint with no vehicle parameter, so vehicleNo appears only in the
     * dialog title.
     */
    public class ViewAPIMessage extends AsyncTask<Void, Void, String> {
        private final String vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_CheckVehicleStatusWithParkIn bean_CheckVehicle;

        ViewAPIMessage(String vehicleNo) {
            this.vehicleNo = vehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = "https://autopark.example/autopark/vip/viewresults.php";
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String results) {
            super.onPostExecute(results);
            dialog.dismiss();
            try {
                bean_CheckVehicle = new GsonBuilder().create().fromJson(results, Bean_CheckVehicleStatusWithParkIn.class);

                // Uses the same legal or violating rule as the other status checks.
                String vehicleStatus = bean_CheckVehicle.isVip() ? "وقوف قانوني" : "وقوف مخالف";
                if (!bean_CheckVehicle.isVip() && bean_CheckVehicle.getAPIMessage().contains("المركبة في عملية اصطفاف طبيعي"))
                    vehicleStatus = "وقوف قانوني";
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("رقم المركبة : " + vehicleNo)
                        .setMessage("حالة المركبة : " + vehicleStatus+"\n\nقيمة الأصطفاف غير المدفوع : "+bean_CheckVehicle.getViolationValue() + "\n\nمعلومات إضافية :\n" + bean_CheckVehicle.getAPIMessage())
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();

            } catch (Exception e) {
                new AlertDialog.Builder(MainActivity.this)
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
            dialog.show();
        }
    }
    /**
     * First link of the park-in chain. It stops the chain when the vehicle owes money.
     */
    public class ViolationValue extends AsyncTask<Void, Void, String> {
        private final String userId, vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_VehicleStatus bean_VehicleStatus;
        ViolationValue(String userId, String vehicleNo){
            this.userId = userId;
            this.vehicleNo = vehicleNo;
        }
        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = getResources().getString(R.string.api)+"CheckVehicleStatus?userId="+userId+"&vehicleNo="+vehicleNo;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            try {
                bean_VehicleStatus = new GsonBuilder().create().fromJson(response, Bean_VehicleStatus.class);
                // For example, a value of 2.5 is stored and shown in the pay dialog and parking
                // stops; a value of 0 goes on to GetCurrentParkingStatus. A null or unparseable
                // reply throws and shows the connection error.
                if (bean_VehicleStatus.getViolationValue() > 0) {
                    violationValue = bean_VehicleStatus.getViolationValue();
                    showViolationError();
                }
                else
                    new GetCurrentParkingStatus(car_number.getText().toString()).execute();

            } catch (Exception ex){
                new AlertDialog.Builder(MainActivity.this)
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

    /**
     * Lists the sale points on one street. street holds the list position passed by GetStreets as
     * a string and is forwarded to POSProfileActivity; name is used in the request and the title.
     */
    public class GetPointsOnStreet extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private String street;
        private String name;
        GetPointsOnStreet(String street, String name){
            this.street = street;
            this.name = name;
        }
        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = "http://autopark.example/autopark/pos/zarqaa/pointsonstreet?street_name="+name.replaceAll(" ","%20");
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.pos_dialog);
                builder.setIcon(R.drawable.streets_icon);
                builder.setTitle("نقاط البيع في "+name+" :");
                lstStreets = new ArrayAdapter<>(MainActivity.this, android.R.layout.select_dialog_singlechoice);
                // Each line of the plain-text reply becomes one entry. A null response throws
                // here, and the catch then shows the response in a dialog.
                for (String record: response.split("\n")){
                    lstStreets.add(record);
                }
                builder.setAdapter(lstStreets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads from the lstStreets field, which this task has just replaced with
                        // the points list.
                        startActivity(new Intent(MainActivity.this, POSProfileActivity.class).putExtra("street", street).putExtra("pointName", lstStreets.getItem(which)));
                    }
                });
                builder.show();

            }catch (Exception ex) {
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(response)
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCancelable(false);
            dialog.show();
        }
}
    /**
     * Loads the street list as plain text, one street per line.
     */
    public class GetStreets extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient client = new DefaultHttpClient();
                String api = "http://autopark.example/autopark/pos/zarqaa/streets";
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.pos_dialog);
                builder.setIcon(R.drawable.streets_icon);
                builder.setTitle("إختار الشارع :");
                lstStreets = new ArrayAdapter<>(MainActivity.this, android.R.layout.select_dialog_singlechoice);
                for (String record: response.split("\n")){
                    lstStreets.add(record);
                }
                builder.setAdapter(lstStreets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, the reply "A\nB" gives two entries, and tapping "B" runs
                        // GetPointsOnStreet("1", "B").
                        new GetPointsOnStreet(which+"", lstStreets.getItem(which)).execute();
                    }
                });
                builder.show();

            }catch (Exception ex) {
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(response)
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Second link of the park-in chain. It stops the chain when the vehicle is already parked.
     */
    public class GetCurrentParkingStatus extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_VehicleStatus bean_VehicleStatus;
        private String vehicleNo;

        GetCurrentParkingStatus(String vehicleNo) {
            this.vehicleNo = vehicleNo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Uses the activity's id field directly rather than a userId copied when the task
                // was created.
                String api = getResources().getString(R.string.api)+"CheckVehicleStatus?userId="+id+"&vehicleNo="+vehicleNo;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            try{
                bean_VehicleStatus = new GsonBuilder().create().fromJson(response, Bean_VehicleStatus.class);
                if (bean_VehicleStatus.isParkInStatus())
                    showMessage("هذه المركبة في حالة إصطفاف");
                else
                    new DoParkIN(car_number.getText().toString(), card_number.getText().toString(), id).execute();

            }catch (Exception ex) {showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }
    /**
     * Final park-in request. paymentType is always 1 and checkByBarcode is always false.
     */
    public class DoParkIN extends AsyncTask<Void, Void, String> {
        private final String vehicleNo, cardNo, employeeNo;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        private Bean_ParkInByCard bean_ParkInByCard;

        DoParkIN(String vehicleNo, String cardNo, String employeeNo){
            this.vehicleNo = vehicleNo;
            this.cardNo = cardNo;
            this.employeeNo = employeeNo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                HttpClient client = new DefaultHttpClient();
                String api = getResources().getString(R.string.api)+"ParkInByCard?employeeNo="+employeeNo+"&paymentType=1&cardNo="+cardNo+"&vehicleNo="+vehicleNo+"&checkByBarcode=false";
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            }catch (Exception ex){
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            try{
                bean_ParkInByCard = new GsonBuilder().create().fromJson(response, Bean_ParkInByCard.class);
                // Success and server-side refusals both show the server's APIMessage; only a
                // failed request or parse shows the connection error.
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(bean_ParkInByCard.getAPIMessage())
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();
            }catch (Exception ex) {
                new AlertDialog.Builder(MainActivity.this)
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
            dialog.show();
        }
    }
    /**
     * Early warning started when the card field gains focus. It shares the unpaid-value check with
     * ViolationValue but never continues to parking.
     */
    public class PreViolationValue extends AsyncTask<Void,Void, String> {
        private final String userId, vehicleNo;
        private Bean_VehicleStatus bean_VehicleStatus;
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.MyProgressDialogTheme);
        PreViolationValue(String userId, String vehicleNo){
            this.userId = userId;
            this.vehicleNo = vehicleNo;
        }
        @Override
        protected String doInBackground(Void... voids) {
            try{
                HttpClient client = new DefaultHttpClient();
                String api = getResources().getString(R.string.api)+"CheckVehicleStatus?userId="+userId+"&vehicleNo="+vehicleNo;
                HttpGet object = new HttpGet(api);
                HttpResponse resp = client.execute(object);
                HttpEntity entity = resp.getEntity();
                return EntityUtils.toString(entity);
            }catch (Exception ex){
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            try {
                bean_VehicleStatus = new GsonBuilder().create().fromJson(response, Bean_VehicleStatus.class);
                // A zero value ends the task without any message, so the employee can go on to
                // press park.
                if (bean_VehicleStatus.getViolationValue() > 0) {
                    violationValue = bean_VehicleStatus.getViolationValue();
                    showViolationError();
                }

            } catch (Exception ex){
                new AlertDialog.Builder(MainActivity.this)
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
}
