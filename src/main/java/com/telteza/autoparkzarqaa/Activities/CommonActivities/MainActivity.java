/*
 * Launcher screen that offers staff login and citizen sign-up, and skips both when a role is
 * already saved. onCreate reads the "login" preferences first; if openSavedLogin starts a role's
 * screen, the activity finishes before any layout is set. Otherwise login validates the employee
 * id and password and starts Web_UserLogin, which reports back through onSuccess or onFailure;
 * onSuccess saves the role flags and credentials that openSavedLogin reads on the next launch.
 * Sign-up only validates its fields and hands name, car and phone to PhoneVerificationActivity.
 */
package com.telteza.autoparkzarqaa.Activities.CommonActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.autoparkzarqaa.API.UserLogin.Bean_UserLogin;
import com.telteza.autoparkzarqaa.API.UserLogin.OnServerResponse;
import com.telteza.autoparkzarqaa.API.UserLogin.Web_UserLogin;
import com.telteza.autoparkzarqaa.Activities.Citizens.PhoneVerificationActivity;
import com.telteza.autoparkzarqaa.Activities.Citizens.UserPageActivity;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.GsonBuilder;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnServerResponse {

    private SharedPreferences mySharedPref;
    private SharedPreferences.Editor editor;
    private EditText employee_id, password, username, car_number, phone;
    private Button action_login, action_signup;
    private String id, pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One editor is created here and reused by onSuccess for every save.
        mySharedPref = getSharedPreferences("login", MODE_PRIVATE);
        editor = mySharedPref.edit();

        // a saved login goes on at once
        if (openSavedLogin()) {
            // The return skips setContentView and LinkXML, whose findViewById calls would find no
            // layout and fail on setOnClickListener.
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        LinkXML();
        setArabicFont();
    }

    private boolean openSavedLogin() {
        Intent intent;
        // Flags are tested in a fixed order, so if several are true the citizen page wins, then
        // the employee screen, then the police screen. This file never writes isUser; it only
        // reads it.
        if (mySharedPref.getBoolean("isUser", false)) {
            intent = new Intent(getApplicationContext(), UserPageActivity.class);
            // A missing id or phone is passed on as an empty string rather than null.
            intent.putExtra("id", mySharedPref.getString("id", ""));
            intent.putExtra("phone", mySharedPref.getString("phone", ""));
        } else if (mySharedPref.getBoolean("isEmpl", false)) {
            intent = new Intent(getApplicationContext(), com.telteza.autoparkzarqaa.Activities.Manage.Employee.MainActivity.class);
        } else if (mySharedPref.getBoolean("isPoli", false)) {
            intent = new Intent(getApplicationContext(), com.telteza.autoparkzarqaa.Activities.Manage.Police.MainActivity.class);
        } else {
            return false;
        }
        startActivity(intent);
        return true;
    }

    private void LinkXML() {
        employee_id = (EditText) findViewById(R.id.employee_id);
        password = (EditText) findViewById(R.id.password);
        action_login = (Button) findViewById(R.id.action_login);
        action_login.setOnClickListener(this);

        username = (EditText) findViewById(R.id.username);
        car_number = (EditText) findViewById(R.id.car_number);
        phone = (EditText) findViewById(R.id.phone);
        action_signup = (Button) findViewById(R.id.action_signup);
        action_signup.setOnClickListener(this);
    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_login:
                login();
                break;
            case R.id.action_signup:
                signUp();
                break;
        }
    }

    /**
     * Staff sign-in: employee or police
     */
    private void login() {
        // Kept in fields because onSuccess runs later and saves exactly the values that were sent,
        // even if the user edits the boxes meanwhile.
        id = employee_id.getText().toString();
        pw = password.getText().toString();
        // Only emptiness is checked, so a value of spaces passes and goes to the server.
        if (id.isEmpty() || pw.isEmpty()) {
            showMessage("أدخل رقم الموظف وكلمة المرور");
        } else {
            new Web_UserLogin(id, pw, this).execute(getResources().getString(R.string.api));
        }
    }

    /**
     * Citizen sign-up: the phone is verified by SMS before registering
     */
    private void signUp() {
        String user_name = username.getText().toString();
        String car = car_number.getText().toString();
        String user_phone = phone.getText().toString();
        if (user_name.isEmpty() || car.isEmpty() || user_phone.isEmpty()) {
            showMessage("أدخل الإسم ورقم المركبة ورقم الهاتف");
        } else if (!user_phone.matches("07[0-9]{8}")) {
            showMessage("رقم الهاتف يجب أن يتكون من 10 أرقام ويبدأ بـ 07");
        } else {
            // No server call is made here; the car number travels under the key "id".
            Intent intent = new Intent(getApplicationContext(), PhoneVerificationActivity.class);
            intent.putExtra("id", car);
            intent.putExtra("phone", user_phone);
            intent.putExtra("username", user_name);
            startActivity(intent);
        }
    }

    // An answer that can't be read fails here and Web_UserLogin calls onFailure
    @Override
    public void onSuccess(Object Data) {
        // Data is cast to String and parsed by Gson into the login bean.
        Bean_UserLogin bean_UserLogin = new GsonBuilder().create().fromJson((String) Data, Bean_UserLogin.class);
        if (bean_UserLogin.isError()) {
            showMessage(bean_UserLogin.getAPIMessage());
        } else {
            // isEmpl is stored as the inverse of isPoli, so after a login exactly one staff flag
            // is true, and openSavedLogin picks that screen on the next launch.
            editor.putBoolean("isPoli", bean_UserLogin.isPolice());
            editor.putBoolean("isEmpl", !bean_UserLogin.isPolice());
            editor.putString("id", id);
            editor.putString("pw", pw);
            editor.putString("name", bean_UserLogin.getName());
            // apply updates the in-memory preferences at once and writes to disk later, so a new
            // instance reading them sees the saved role.
            editor.apply();
            if (bean_UserLogin.isPolice())
                startActivity(new Intent(getApplicationContext(), com.telteza.autoparkzarqaa.Activities.Manage.Police.MainActivity.class));
            else
                startActivity(new Intent(getApplicationContext(), com.telteza.autoparkzarqaa.Activities.Manage.Employee.MainActivity.class));
            // Finishing removes the login screen from the back stack, so back does not return to
            // it.
            finish();
        }
    }

    @Override
    public void onFailure(Object Data) {
        // Every failure shows the same offline message, whatever Data holds.
        showMessage("غير متصل بالإنترنت");
    }

    private void showMessage(String msg) {
        // The TextView found by R.id.snackbar_text is the bar's message view; setting its text
        // replaces whatever the bar was made with, and the text is then recoloured and centred.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setText(msg);
        textView.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }
}
