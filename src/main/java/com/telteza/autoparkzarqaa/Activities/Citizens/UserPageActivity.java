/*
 * Runs the signed-in citizen's main parking screen. It shows the car number, active prepaid card,
 * card balance, unpaid parking amount and current parking status. From it the user can park in or
 * out, top up a card by typing or photographing it, change the car or phone number, and browse
 * streets and their points of sale. Local state lives in two preference files: "login" holds
 * credentials and phone, and "currentUser" holds the car and card numbers; the dialogs write them
 * and the network tasks read them. Each server call is an AsyncTask inner class that sends an HTTP
 * GET in doInBackground behind a progress dialog and handles the reply in onPostExecute on the UI
 * thread, updating views or the shared fields violationValue and currentParkingStatus. Parking
 * goes in steps: a status check, a confirmation dialog, the unpaid-amount gate in action_park, the
 * park-in or park-out request, and a final status re-check.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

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
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.autoparkzarqaa.API.CheckCardStatus.Bean_CardStatus;
import com.telteza.autoparkzarqaa.API.CheckVehicleStatus.Bean_VehicleStatus;
import com.telteza.autoparkzarqaa.API.GetVechileAssignedCards.BeanAssignedCards;
import com.telteza.autoparkzarqaa.API.ParkInByCard.Bean_ParkInByCard;
import com.telteza.autoparkzarqaa.API.ParkOut.Bean_ParkOut;
import com.telteza.autoparkzarqaa.Activities.CommonActivities.MainActivity;
import com.telteza.autoparkzarqaa.Activities.CommonActivities.PayViolationActivity;
import com.telteza.autoparkzarqaa.HelperClasses.Camera;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.HelperClasses.WrittenBalance;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves as the listener for the drawer menu and for every clickable view wired in LinkXML. Taps
 * therefore arrive in onNavigationItemSelected or onClick and are dispatched there by resource id.
 */
public class UserPageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * The "login" preference file, holding the keys isUser, id, pw and phone. Logout blanks the
     * first three; phone is read by the drawer actions and written only after the server accepts a
     * new number.
     */
    private SharedPreferences mySharedPref;
    /**
     * The "currentUser" preference file, holding carNumber, cardNumber and IMEI. The network tasks
     * take the car and card numbers from here rather than from the views, so a value shown on
     * screen but not yet saved is not sent.
     */
    private SharedPreferences currentUser;
    /**
     * File uri that the camera app writes the photo to. It is set just before the camera is
     * launched and read back in onActivityResult, so it must survive the activity being recreated
     * while the camera is in front.
     */
    private Uri imageToUploadUri;
    /**
     * Both editors are created once in onCreate and reused for every write, which is why onCreate
     * suppresses the CommitPrefEdits lint. Staged changes reach the file only when apply() is
     * called.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor currentUserEditor;
    private Button park, cancel_park;

    private TextView car_number, show_card_number;
    private ImageView edit_carnumber;
    private FloatingActionButton fab;
    private TextView balance;
    private TextView violationBalance;

    private TextView writtenBalance;
    private TextView UnPayedwrittenBalance;

    private TextView status;
    private ImageView listAllCards;
    /**
     * Unpaid parking amount from the last ViolationValue reply. It is 0 until the first reply
     * arrives, and action_park refuses to park while it is above 0.
     */
    private double violationValue;
    private TextView explore_pos;
    /**
     * Adapter reused by the street list and by the points-of-sale list; each of those tasks
     * replaces it. Their click handlers read it at tap time, so they see whichever list was built
     * last.
     */
    private ArrayAdapter<String> lstStreets = null;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before LinkXML, because every findViewById there needs the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpage);
        // Restores the camera output uri saved by onSaveInstanceState. On a fresh start there is
        // no bundle and the field stays null until openCamera sets it.
        if (savedInstanceState != null)
            imageToUploadUri = savedInstanceState.getParcelable("imageToUploadUri");
        // Both preference files and their editors must exist before getCarNumberFromLogin,
        // refreshBalance or any task runs, because each of those reads or writes them.
        mySharedPref = getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = mySharedPref.edit();
        currentUser = getSharedPreferences("currentUser", Context.MODE_PRIVATE);
        currentUserEditor = currentUser.edit();
        setNavigationView();
        // Binds the views first; getCarNumberFromLogin, showSoftKeyboard and refreshBalance all
        // write to or focus these fields and would otherwise hit null references.
        LinkXML();
        // Stores the car number passed in by the login screen into "currentUser". The balance,
        // violation and status requests started below read it from there, so this call has to come
        // first.
        getCarNumberFromLogin();
        showMessage("تم الإتصال بالنظام");
        setArabicFont();
        showSoftKeyboard();
        // refreshBalance, getViolationValue and the status task each start their own request with
        // its own progress dialog. Their replies can arrive in any order, and each updates only
        // its own views and fields.
        refreshBalance();
        getViolationValue();
        new GetCurrentParkingStatus(getCarNumber()).execute();
        manageCardOptions();


    }

    private void Ad() {
        try {
            new CheckAds().execute();
        } catch (Exception e) {
        }

    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Neo-Sans-Arabic-Regular.ttf");
        // Must run after LinkXML so the layout's views are in place. Dialogs built later are not
        // under the content view and keep their default font.
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    private void showSoftKeyboard() {
        InputMethodManager inputmgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, so the input method may leave the keyboard hidden. The
        // target is the car number field set up in LinkXML.
        inputmgr.showSoftInput(car_number, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setNavigationView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState after the listener is
        // added makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps come back to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void LinkXML() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Each view below except status gets this activity as its click listener, and onClick
        // picks the action by view id. status is only written to, by the parking-status tasks.
        fab.setOnClickListener(this);

        park = (Button) findViewById(R.id.park);
        park.setOnClickListener(this);
        cancel_park = (Button) findViewById(R.id.cancel_park);
        cancel_park.setOnClickListener(this);

        edit_carnumber = (ImageView) findViewById(R.id.edit_carnumber);
        edit_carnumber.setOnClickListener(this);
        car_number = (TextView) findViewById(R.id.car_number);
        car_number.setOnClickListener(this);
        balance = (TextView) findViewById(R.id.balance);
        balance.setOnClickListener(this);
        violationBalance = (TextView) findViewById(R.id.violationBalance);
        violationBalance.setOnClickListener(this);
        writtenBalance = (TextView) findViewById(R.id.writtenBalance);
        writtenBalance.setOnClickListener(this);
        UnPayedwrittenBalance = (TextView) findViewById(R.id.UnPayedwrittenBalance);
        UnPayedwrittenBalance.setOnClickListener(this);
        listAllCards = (ImageView) findViewById(R.id.listAllCards);
        listAllCards.setOnClickListener(this);
        show_card_number = (TextView) findViewById(R.id.show_card_number);
        show_card_number.setOnClickListener(this);
        explore_pos = (TextView) findViewById(R.id.explore_pos);
        explore_pos.setOnClickListener(this);

        // Shows the server's parking-status message. action_park and action_cancel_park recolour
        // it green or red before the new status text arrives.
        status = (TextView) findViewById(R.id.status);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_userpage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Logout is the only toolbar item handled here; any other item goes to the default
        // handling below.
        if (id == R.id.action_logout) {
            logout();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void logout() {
        // Asks for confirmation, and only "yes" changes anything. It blanks the login flag, id and
        // password in "login" and the car and card numbers in "currentUser". The stored phone is
        // left untouched. finish() only schedules this screen's end, so the following
        // startActivity still opens the main screen.
        new AlertDialog.Builder(UserPageActivity.this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("تسجل الخروج")
                .setMessage("هل أنت متأكد من تسجل خروجك ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("isUser", false);
                        editor.putString("id", "");
                        editor.putString("pw", "");
                        // apply() writes asynchronously, but the in-memory preferences already
                        // hold the blank values, so the next screen reads them even if the file
                        // write has not finished.
                        editor.apply();
                        currentUserEditor.putString("carNumber", "");
                        currentUserEditor.putString("cardNumber", "");
                        currentUserEditor.apply();
                        finish();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                }).setNegativeButton("لا", null).show();
    }

    private void exitApp() {
        // On confirmation it finishes the activity and then ends the whole process with
        // System.exit(0). Any AsyncTask still running is cut off with it.
        new AlertDialog.Builder(UserPageActivity.this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("إغلاق التطبيق")
                .setMessage("هل أنت متأكد من إغلاق النظام ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                }).setNegativeButton("لا", null).show();
    }

    private void onCardClickAction() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(UserPageActivity.this);
        dialog.setPositiveButton("إعادة شحن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputCard(null);
            }
        });
        dialog.setNegativeButton("حذف البطاقة", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeCard();
            }
        });
        dialog.setNeutralButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            updatePhoneNumber();
        } else if (id == R.id.nav_card) {
            inputCard(null);
        } else if (id == R.id.nav_park) {
            askFor_action_park();
        } else if (id == R.id.nav_canclepark) {
            askFor_action_cancel_park();
        } else if (id == R.id.nav_violation) {
            // The violations screen receives the car number under both "car" and "id", plus
            // whatever card number is currently shown. An empty card view sends an empty string.
            startActivity(new Intent(getApplicationContext(), PayViolationActivity.class).putExtra("car", getCarNumber())
                    .putExtra("id", getCarNumber())
                    .putExtra("card", show_card_number.getText().toString()));
        } else if (id == R.id.nav_cards_price) {
            cardsPrice();
        } else if (id == R.id.nav_borrow) {
            // Uses the phone from "login", which is null if none was ever saved, and takes the car
            // number from the text view rather than from preferences.
            Intent borrowVoucher = new Intent(getApplicationContext(), BorrowActivity.class);
            borrowVoucher.putExtra("phone", mySharedPref.getString("phone", null));
            borrowVoucher.putExtra("car", car_number.getText().toString());
            startActivity(borrowVoucher);
        } else if (id == R.id.nav_pay_borrow) {
            Intent payBorrowVoucher = new Intent(getApplicationContext(), PayBorrowActivity.class);
            payBorrowVoucher.putExtra("phone", mySharedPref.getString("phone", null));
            startActivity(payBorrowVoucher);
        } else if (id == R.id.nav_employee) {
            pos();
        } else if (id == R.id.nav_management) {
            startActivity(new Intent(getApplicationContext(), ContactActivity.class));
        } else if (id == R.id.nav_balance) {
            show_balance();
        } else if (id == R.id.nav_out) {
            exitApp();
        } else if (id == R.id.nav_about) {
            about();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void cardsPrice() {
        // Builds a dialog with a custom dark, centred title view and a WebView body that loads a
        // remote price page.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
        TextView title = new TextView(UserPageActivity.this);
        title.setText("أسعار البطاقات");
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(10, 15, 10, 15);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setIcon(R.drawable.notification);


        WebView alertWebView = new WebView(UserPageActivity.this);
        // Clears the WebView's history, cache and form data so the page is fetched fresh each time
        // the dialog opens, not served from a cached copy.
        alertWebView.clearHistory();
        alertWebView.clearCache(true);
        alertWebView.clearFormData();
        alertWebView.loadUrl("https://service.example/autopark/Ads/cardsprice.html");
        // Returning true after loadUrl keeps link taps inside this WebView instead of handing them
        // to an external browser.
        alertWebView.setWebViewClient(new WebViewClient() {
                                          @Override
                                          public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                              view.loadUrl(url);
                                              return true;
                                          }
                                      }
        );

        alertDialogBuilder.setView(alertWebView);
        alertDialogBuilder.show();
    }

    private void pos() {
        // Starts a chain of steps: GetStreets lists the streets, choosing one runs
        // GetPointsOnStreet, and choosing a point opens its profile screen.
        new GetStreets().execute();
    }

    private void show_balance() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserPageActivity.this);
        // getBalance is called twice while building this text, and each call starts its own
        // GetCardBalance request. Both calls return the number already shown in the balance view,
        // not the result of those requests.
        alertDialog.setMessage("رصيدك الحالي هو : " + getBalance() + " دينار" + "\n\n[ " + WrittenBalance.getViolationBalance(getBalance()) + " ]");
        alertDialog.setPositiveButton("إعادة شحن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputCard(null);
            }
        });
        // The empty handler only lets the button close the dialog. setCancelable(false) below
        // means this and "recharge" are the only ways out.
        alertDialog.setNegativeButton("إغلاق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = alertDialog.create();
        alert.setCancelable(false);
        alert.show();
    }

    private void getViolationValue() {
        // The car number is sent as both userId and vehicleNo. The reply lands in violationValue
        // and the violation views once the task finishes, not when this method returns.
        new ViolationValue(getCarNumber(), getCarNumber()).execute();
    }

    private void about() {
        // Shows fixed text only. There is no button, so it closes by Back or by a tap outside the
        // dialog.
        new AlertDialog.Builder(UserPageActivity.this)
                .setIcon(R.drawable.logo)
                .setTitle("شركــة الســــاعة للمواقف العمومية")
                .setMessage("اهداف الشركة :" + "\n"
                        + "1- تسهيل على المواطنين اصاحب المركبات الاصطفاف بحرية تامة ومنظمة بشكل مميز مما يتيح له فرصة التسوق و قضاء احتياجاته بيسر وبدون التعرض لمخالفات السير." + "\n"
                        + "2- الحد من ازدحام المركبات العشوائي الدائم والمتواصل في الوسط التجاري." + "\n"
                        + "3- تحسين نظام اصطفاف السيارات على جوانب الطرق في بعض المناطق من الوسط التجاري لمحافظة الزرقاء." + "\n"
                        + "4- نتوجه لتشغيل عدد كبير من الشباب للحد من البطالة." + "\n"
                        + "\n" +
                        "رؤيتنا :" + "\n"
                        + "الوصول الى نظام اصطفاف مميز في الوسط التجاري يليق بمستوى محافظة الزرقاء." + "\n"
                        + "\n" +
                        "رسالتنا :"
                        + "\n" + "نسعى لنكون جهة واحدة متميزه لتقديم خدمات اصطفاف متكاملة للمواطنين."
                )
                .create().show();
    }

    private void callCenter() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_call);
        alertDialogBuilder.setTitle("جميع ارقام خدمات المشتركين");
        // The select_dialog_singlechoice row layout draws each number as a single-choice row.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("0790000001");
        arrayAdapter.add("0790000002");
        arrayAdapter.add("0790000003");

        alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // ACTION_DIAL opens the dialer with the chosen number filled in. It does not start
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", arrayAdapter.getItem(which), null));
                startActivity(intent);
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onClick(View vw) {

        // Views with no case here, such as writtenBalance and UnPayedwrittenBalance, fall through
        // the switch and do nothing.
        switch (vw.getId()) {
            case R.id.fab:
                callCenter();
                break;
            case R.id.park:
                askFor_action_park();
                break;
            case R.id.cancel_park:
                askFor_action_cancel_park();
                break;
            // Tapping either the edit icon or the number itself opens the same edit dialog.
            case R.id.edit_carnumber:
                EditCarNumber();
                break;
            case R.id.car_number:
                EditCarNumber();
                break;
            case R.id.balance:
                show_balance();
                break;
            case R.id.listAllCards:
                // Any exception from starting the camera, such as no app able to take the picture,
                // becomes a message saying the device cannot process images.
                try {
                    openCamera();
                } catch (Exception e) {
                    showMessage("جهازك لا يدعم خاصية معالجة الصور");
                }
                break;
            case R.id.explore_pos:
                pos();
                break;
            case R.id.show_card_number:
                cardOption();
                break;
            // Same hand-off as the drawer's violation item: the car number under "car" and "id",
            // plus the displayed card number.
            case R.id.violationBalance:
                startActivity(new Intent(getApplicationContext(), PayViolationActivity.class).putExtra("car", getCarNumber())
                        .putExtra("id", getCarNumber())
                        .putExtra("card", show_card_number.getText().toString()));

                break;
        }


    }

    private void selectFromOldCards(String oldCards) {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        String[] spl = oldCards.split(",");
        for (int i = 0; i < spl.length; i++) {
            if (spl[i].trim().length() == 14)
                arrayAdapter.add(spl[i].trim());
        }

        if (arrayAdapter.getCount() == 0)
            showMessage("لا يوجد بطاقات مضافة على هذه المركبة");
        else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
            alertDialogBuilder.setIcon(android.R.drawable.ic_menu_call);
            alertDialogBuilder.setTitle("أرقام البطاقات الخاصة بمركبتك : ");

            alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {


                    show_card_number.setText(arrayAdapter.getItem(which));

                    String CarNumber = currentUser.getString("carNumber", null);
                    new CheckCardTask(arrayAdapter.getItem(which), CarNumber).execute();

                }
            });
            alertDialogBuilder.show();
        }
    }

    private void listCards() {
        new GetCards(getCarNumber()).execute();
    }

    private void cardOption() {
        inputCard(null);
    }

    private void ShowAd() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
        TextView title = new TextView(UserPageActivity.this);
        title.setText("إشعار من اوتوبارك الزرقاء !");
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(10, 15, 10, 15);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setIcon(R.drawable.notification);


        WebView alertWebView = new WebView(UserPageActivity.this);
        alertWebView.clearHistory();
        alertWebView.clearCache(true);
        alertWebView.clearFormData();
        alertWebView.loadUrl("https://service.example/autopark/Ads/zarqaa.html");
        alertWebView.setWebViewClient(new WebViewClient() {
                                          @Override
                                          public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                              view.loadUrl(url);
                                              return true;
                                          }
                                      }
        );

        alertDialogBuilder.setView(alertWebView);

        alertDialogBuilder.setNeutralButton("الإستمرار للنظام", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton("خدمات المشتركين", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callCenter();
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    private void removeCard() {
        if (!show_card_number.getText().toString().equals("")) {
            new AlertDialog.Builder(UserPageActivity.this)
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .setTitle("حذف")
                    .setMessage("هل أنت متأكد من حذف هذه البطاقة ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!getCurrentParkingStatus()) {
                                currentUserEditor.putString("cardNumber", "");
                                currentUserEditor.apply();
                                show_card_number.setText("");
                                showMessage("تم إزالة البطاقة من حسابك");
                                refreshBalance();
                                manageCardOptions();
                            } else {
                                showMessage("لا يجوز حذف البطاقة في حالة الإصطفاف");
                            }

                        }
                    }).setNegativeButton("لا", null).show();
        }
    }

    private void showMessage(String msg) {
        // The snackbar is created with the intent's "errorMessage" extra as its text, and that
        // text is then replaced through the snackbar_text view. The snackbar always ends up
        // showing msg, centred and in the dark sign-in text colour.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra("errorMessage"), Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setText(msg);
        tv.setTextColor(ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark));
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    private void _EditCarNumber() {
        if (getCurrentParkingStatus()) {
            showMessage("لا يجوز تعديل رقم المركبة وأنت في حالة إصطفاف");
        } else {
            final InputMethodManager inputmgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (car_number.isEnabled() && !car_number.getText().toString().equals("")) {
                edit_carnumber.setImageResource(R.drawable.ic_menu_edit);
                car_number.setEnabled(false);
                if (!currentUser.getString("carNumber", "").equals(car_number.getText().toString())) {
                    currentUserEditor.putString("cardNumber", "");
                }
                currentUserEditor.putString("carNumber", car_number.getText().toString());
                currentUserEditor.apply();
                editor.putString("id", car_number.getText().toString());
                editor.apply();
                showMessage("تم حفط الرقم");
            } else if (car_number.getText().toString().equals("")) {
                new AlertDialog.Builder(UserPageActivity.this)
                        .setIcon(android.R.drawable.stat_notify_error)
                        .setMessage("لا يجوز ترك رقم السيارة بدون إدخال")
                        .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                inputmgr.showSoftInput(car_number, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }).show();
            } else {
                edit_carnumber.setImageResource(R.drawable.ic_menu_save);
                car_number.setEnabled(true);
                inputmgr.showSoftInput(car_number, InputMethodManager.SHOW_IMPLICIT);
                new AlertDialog.Builder(UserPageActivity.this)
                        .setIcon(R.drawable.ic_menu_save)
                        .setMessage("الرجاء الضغط على زر الحفط بعد تعديل الرقم" + "\n\n" + "أدخل الرقم بشكل متسلسل 123456" + "\n\n" + "بدون إشارة -")
                        .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                inputmgr.showSoftInput(car_number, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }).show();
            }
            refreshBalance();
        }
    }

    private void EditCarNumber() {
        // getCurrentParkingStatus returns the result of the last completed status check, not the
        // check it starts. A car that was just parked may still pass this test until that reply
        // arrives.
        if (getCurrentParkingStatus()) {
            showMessage("لا يجوز تعديل رقم المركبة وأنت في حالة إصطفاف");
        } else {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
            alertDialogBuilder.setMessage("رقم مركبتك الحالية : " + car_number.getText().toString() + "\n\n" + "أدخل رقم المركبة الجديد :");

            final EditText input = new EditText(UserPageActivity.this);
            // Phone-class input brings up a numeric keypad, and the length filter stops typing
            // after 9 characters.
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            input.setGravity(Gravity.CENTER);
            input.setMaxLines(1);
            input.setHint("أدخل رقم اللوحة بشكل متسلسل" + "\n" + "بدون إشارة - مثال 123456");
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});

            alertDialogBuilder.setView(input);
            alertDialogBuilder.setPositiveButton("حفظ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty entry changes nothing and only shows a message; refreshBalance
                    // below still runs in both branches.
                    if (input.getText().toString().isEmpty()) {
                        showMessage("لا يجوز ترك رقم السيارة بدون إدخال");
                    } else {
                        // The typed text is passed through Camera.getNum before it is stored or
                        // shown, so the saved value is that method's result, not the raw entry.
                        String num = Camera.getNum(input.getText().toString());
                        // A card number stored for the previous car is cleared when the car
                        // changes. Re-entering the same number keeps the card.
                        if (!currentUser.getString("carNumber", "").equals(num)) {
                            currentUserEditor.putString("cardNumber", "");
                            currentUserEditor.apply();
                        }
                        currentUserEditor.putString("carNumber", num);
                        currentUserEditor.apply();
                        // The "id" in "login" follows the car number, so both files stay on the
                        // same value.
                        editor.putString("id", num);
                        car_number.setText(num);
                        editor.apply();
                        showMessage("تم حفط الرقم");
                        // Re-queries the unpaid amount for the new car so the park gate in
                        // action_park uses the new car's figure.
                        getViolationValue();
                    }
                    refreshBalance();

                }
            });
            alertDialogBuilder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
    }

    @SuppressWarnings("deprecation")
    private String getCarNumber() {
        return currentUser.getString("carNumber", null);
    }

    private void inputCarNumberFirstTime() {
        // Reached only when the stored car number reads as empty. If the login screen passed no
        // "id", putString with null removed the key, getCarNumber returns null and the prompt
        // opens. If "id" was an empty string, getCarNumber returns "" and no prompt appears.
        car_number.setText(getCarNumber());
        if (getCarNumber() == null) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
            alertDialogBuilder.setTitle("الرجاء أدخال رقم السيارة الخاصة بك لتسجيلها على النظام");

            final EditText input = new EditText(UserPageActivity.this);
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            input.setGravity(Gravity.CENTER);
            input.setMaxLines(1);
            input.setHint("أدخل الرقم بشكل متسلسل 123456 ، بدون -");
            // This prompt allows 8 characters, while the later edit dialog allows 9.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

            alertDialogBuilder.setView(input);
            alertDialogBuilder.setPositiveButton("حفظ الرقم", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saves Camera.getNum of the input without an empty check, so a blank entry is
                    // stored as whatever that method returns for it.
                    car_number.setText(Camera.getNum(input.getText().toString()));
                    currentUserEditor.putString("carNumber", Camera.getNum(input.getText().toString()));
                    currentUserEditor.apply();
                    showMessage("تم إدخال الرقم بنجاح");
                }
            });

            alertDialogBuilder.setNegativeButton("أدخال لاحقا", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // "Enter later" only closes the prompt; the car number stays unset until it is
                    // edited from the main screen.
                    dialog.cancel();
                }
            });

            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
        // Runs whether or not the prompt was shown, so a card number left from an earlier session
        // is always cleared on this path.
        currentUserEditor.putString("cardNumber", "");
        currentUserEditor.apply();
    }

    private void getCarNumberFromLogin() {
        try {
            // The login screen's "id" extra becomes the car number. If the intent has no extras,
            // getExtras() returns null and the resulting exception is caught below, showing a
            // prompt to set the car number.
            currentUserEditor.putString("carNumber", getIntent().getExtras().getString("id"));
            currentUserEditor.apply();
            car_number.setText(currentUser.getString("carNumber", ""));
            // getString with default "" reports both a missing key and a stored empty string as
            // empty, so both cases open the first-time prompt.
            if (currentUser.getString("carNumber", "").equals("")) {
                inputCarNumberFirstTime();
            }
        } catch (Exception e) {
            showMessage("الرجاء إعداد رقم المركبة");
        }
    }

    private void updatePhoneNumber() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
        // The current phone comes from "login". If none is saved, string concatenation shows it as
        // "null".
        alertDialogBuilder.setMessage("رقم موبايلك الحالي :" + "\n" + mySharedPref.getString("phone", null) + "\n" + "أدخل الرقم الجديد للتعديل :");

        final EditText input = new EditText(UserPageActivity.this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setGravity(Gravity.CENTER);
        input.setMaxLines(1);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton("تعديل الرقم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String newPhone = input.getText().toString();
                // Requires exactly 10 characters starting with "07": "07" followed by eight digits
                // passes, while a number without the leading 0 fails. The length filter above
                // already caps input at 10.
                if (newPhone.startsWith("07") && newPhone.length() == 10) {
                    // Submitting the number already saved only shows a toast and sends nothing to
                    // the server.
                    if (newPhone.equals(mySharedPref.getString("phone", null))) {
                        Toast.makeText(UserPageActivity.this, "أنت تستخدم الرقم الحالي !!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The car number is taken from the text view. "login" is updated only once
                        // UpdateUser sees the server's success reply.
                        new UpdateUser(car_number.getText().toString(), newPhone).execute();
                    }
                } else {
                    Toast.makeText(UserPageActivity.this, "رقم الهاتف خطأ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("إغلاق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
        manageCardOptions();
    }

    private void inputCard(String replace) {
        // replace pre-fills the field; it is null from the menu and balance actions and the
        // recognised text after a photo. The 14-character filter matches the card length named in
        // the title, but nothing here checks that the entry is exactly 14 digits.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
        alertDialogBuilder.setTitle("أدخل رقم بطاقة الشحن المكون من 14 خانة");

        final EditText input = new EditText(UserPageActivity.this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setGravity(Gravity.CENTER);
        input.setMaxLines(1);
        input.setText(replace);

        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        alertDialogBuilder.setView(input);
        // "Photograph card" closes this dialog and starts the camera; the result reopens it
        // through onActivityResult with the recognised number filled in.
        alertDialogBuilder.setNegativeButton("تصوير البطاقة", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    openCamera();
                } catch (Exception e) {
                    showMessage("جهازك لا يدعم خاصية معالجة الصور");
                }
            }
        });
        alertDialogBuilder.setPositiveButton("تعبة البطاقة", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends the typed card with the stored car number. CheckCardTask saves the card
                // locally only if the server reports it valid.
                String InputCardNumber = input.getText().toString();
                String CarNumber = currentUser.getString("carNumber", null);

                new CheckCardTask(InputCardNumber, CarNumber).execute();
            }
        });
        alertDialogBuilder.setNeutralButton("إغلاق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });

        // Not cancelable, so the dialog closes only through one of its three buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
        manageCardOptions();

    }

    private void manageCardOptions() {
        if (show_card_number.getText().toString().isEmpty()) {
        } else {
        }
    }

    private void askFor_action_park() {
        // Starts two independent requests: a refresh of the unpaid amount and a status check that
        // leads to the confirmation dialog. action_park later reads violationValue as it stands
        // when the user confirms, which may or may not include this refresh.
        getViolationValue();
        new ParkInUpdate(getCarNumber()).execute();
    }

    private void askFor_action_cancel_park() {
        // Mirrors askFor_action_park. The violation refresh has no effect on leaving; only the
        // status check decides whether the cancel dialog appears.
        getViolationValue();
        new ParkOutUpdate(getCarNumber()).execute();
    }

    private void action_park() {

        // Any positive unpaid amount blocks parking. For example, a reply giving 0.5 shows this
        // dialog with 0.5 in the text, while exactly 0 goes straight to the park-in request.
        if (this.violationValue > 0) {
            new AlertDialog.Builder(UserPageActivity.this)
                    .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                    .setTitle("يجب دفع الاصطفاف السابق أولا")
                    .setMessage("هذه المركبة يترتب عليها إصطفاف سابق غير مدفوع بقيمة " + this.violationValue + " دينار" +
                            "\n\n" +
                            "لا تستطيع تفعيل اصطفافك الآن لحين تسديد قيمة الاصطفافات السابقة !")
                    .setPositiveButton("إضغط هنا للتسديد", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The pay button opens the violations screen with the same extras the
                            // drawer item uses, so the user can settle the amount before trying
                            // again.
                            startActivity(new Intent(getApplicationContext(), PayViolationActivity.class).putExtra("car", getCarNumber())
                                    .putExtra("id", getCarNumber())
                                    .putExtra("card", show_card_number.getText().toString()));
                        }
                    }).setNegativeButton("إلغاء", null).show();
        } else {
            // Colours the status text green at once; its wording changes only when DoParkIN's
            // follow-up status check returns.
            status.setTextColor(Color.parseColor("#FF4CAE25"));
            // Car and card both come from "currentUser"; a missing card reaches the URL as the
            // text "null", and the server decides the outcome.
            new DoParkIN(currentUser.getString("carNumber", null), currentUser.getString("cardNumber", null)).execute();
            // Stores the device id joined with the car number: a device id "X" and car "123456"
            // store "X123456". A null device id becomes the text "null" in front of the car
            // number.
            currentUserEditor.putString("IMEI", getDeviceUniqueID() + getCarNumber());
            currentUserEditor.apply();
            // Runs right after the request is started, so it shows the balance from before this
            // park-in is charged; a later balance read picks up the new value.
            refreshBalance();
        }
    }

    private void action_cancel_park() {
        // Colours the status text red at once; the text itself is replaced when DoParkOUT's
        // follow-up status check returns.
        status.setTextColor(Color.parseColor("#FFD35C4C"));
        new DoParkOUT(getCarNumber()).execute();
        refreshBalance();
    }

    @SuppressLint("MissingPermission")
    public String getDeviceUniqueID() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a fixed name in the external storage root, so each capture overwrites
        // the previous one.
        File photo = new File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Remembered for onActivityResult, because the camera app returns no image data when
        // EXTRA_OUTPUT is given. Request code 1 is the code matched there.
        imageToUploadUri = Uri.fromFile(photo);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the camera app may outlive this page: its photo's uri comes back with the page
        outState.putParcelable("imageToUploadUri", imageToUploadUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; a cancelled capture returns without
        // reopening the card dialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = imageToUploadUri;

            // Tells content observers of this uri that its content changed before the file is
            // read.
            getContentResolver().notifyChange(uri, null);
            String number = Camera.getTextFromImage(imageToUploadUri.getPath(), getApplicationContext());

            // Reopens the card dialog with the recognised text filled in, so the user can check or
            // correct it before submitting.
            inputCard(number);
        }
    }


    @SuppressWarnings("deprecation")
    private double getBalance() {
        String CardNumber = currentUser.getString("cardNumber", null);
        String CarNumber = currentUser.getString("carNumber", null);
        try {
            new GetCardBalance(CardNumber, CarNumber).execute();

            return Double.parseDouble(balance.getText().toString());
        } catch (Exception e) {

            return 0.0;
        }
    }

    private void refreshBalance() {
        double bal = getBalance();

        // Writes back what getBalance read, so an empty balance view becomes "0.0" and "2.5" stays
        // "2.5" until GetCardBalance replaces it.
        balance.setText("" + bal);
        // Shows the stored card number; a missing key gives null, which TextView shows as empty
        // text.
        show_card_number.setText(currentUser.getString("cardNumber", null));

    }

    /**
     * Web Services
     */
    public class CheckCardTask extends AsyncTask<Void, Void, String> {
        /**
         * Card and car numbers to validate; they come from the card dialog input and
         * "currentUser".
         */
        private String cardNo, vehicleNo;
        /**
         * Unlike the other tasks' dialogs, this one is never set non-cancelable, so the user can
         * dismiss it while the request is still running.
         */
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_CardStatus bean_CardStatus;

        CheckCardTask(String CardNo, String VehicleNo) {
            this.cardNo = CardNo;
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                HttpClient client = new DefaultHttpClient();
                // The base address comes from the api string resource. The card number is
                // URL-encoded, while the car number is appended as it stands.
                String apicall = getResources().getString(R.string.api) + "CheckCardStatus?cardNo=" + URLEncoder.encode(cardNo, "UTF-8") + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                // Any failure, whether network, HTTP client or encoding, makes this return null
                // instead of a body.
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                // Gson returns null for a null body, so the next line's getAPIMessage throws and
                // the catch shows the generic authentication error.
                bean_CardStatus = gson.fromJson(result, Bean_CardStatus.class);
                // Only this exact API message counts as a valid card. Any other text from the
                // server is shown to the user as it is, and nothing is saved.
                if(bean_CardStatus.getAPIMessage().equals("وضع البطاقة سليم")){
                    showMessage("تمت إضافة البطاقة إلى حسابك بنجاح");
                    // The card is saved and shown only after the server accepts it, then
                    // refreshBalance kicks off a balance request for it.
                    currentUserEditor.putString("cardNumber", cardNo);
                    currentUserEditor.apply();
                    show_card_number.setText(cardNo);
                    refreshBalance();
                    manageCardOptions();
                }else {
                    showMessage(bean_CardStatus.getAPIMessage());
                }
            } catch (Exception e) {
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

    public class GetCardBalance extends AsyncTask<Void, Void, String> {
        /**
         * Card and car numbers as read from "currentUser" when getBalance ran; either may be null,
         * which reaches the URL as "null".
         */
        private String cardNo, vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_CardStatus bean_CardStatus;

        GetCardBalance(String CardNo, String VehicleNo) {
            this.cardNo = CardNo;
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                HttpClient client = new DefaultHttpClient();
                // Queries the same status endpoint as CheckCardTask, but here only to read the
                // card value. Neither number is URL-encoded.
                String apicall = getResources().getString(R.string.api) + "CheckCardStatus?cardNo=" + cardNo + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_CardStatus = gson.fromJson(result, Bean_CardStatus.class);
                // This view is what getBalance parses on its next call, so the balance that later
                // reads return arrives here.
                balance.setText("" + bean_CardStatus.getCarrdValue());
                // The written-out form of the amount is derived from the balance view's new text,
                // so both views always show the same reply.
                writtenBalance.setText(WrittenBalance.getWrittenBalance(balance.getText().toString()).trim());
            } catch (Exception e) {
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public class GetCurrentParkingStatus extends AsyncTask<Void, Void, String> {
        /**
         * Car number sent as both userId and vehicleNo.
         */
        private String vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_VehicleStatus bean_VehicleStatus;

        GetCurrentParkingStatus(String VehicleNo) {
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                HttpClient client = new DefaultHttpClient();
                String apicall = getResources().getString(R.string.api) + "CheckVehicleStatus?userId=" + vehicleNo + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            } finally {
                // Runs on the background thread whether the request succeeds or fails, after the
                // return value is set.
                showSoftKeyboard();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_VehicleStatus = gson.fromJson(result, Bean_VehicleStatus.class);
                // Updates the flag that getCurrentParkingStatus returns and sets the status text
                // to the server's message.
                currentParkingStatus = bean_VehicleStatus.isParkInStatus();
                status.setText(bean_VehicleStatus.getAPIMessage());

            } catch (Exception e) {
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            } finally {
                showSoftKeyboard();
            }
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
     * False until the first status reply. GetCurrentParkingStatus, ParkInUpdate and ParkOutUpdate
     * each overwrite it with the reply's park-in flag.
     */
    private boolean currentParkingStatus;

    private boolean getCurrentParkingStatus() {
        // The check starts here but finishes later, so the returned value is the one from the
        // previous completed check. The fresh answer only affects the next call.
        new GetCurrentParkingStatus(getCarNumber()).execute();
        return currentParkingStatus;
    }

    private void cardJSON(String card_json){
        new AlertDialog.Builder(UserPageActivity.this).setMessage(card_json).show();
    }

    private void new_parkOut_update() {

    }


    public class ParkOutUpdate extends AsyncTask<Void, Void, String> {
        /**
         * Car number sent as both userId and vehicleNo to the status endpoint.
         */
        private String vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_VehicleStatus bean_VehicleStatus;

        ParkOutUpdate(String VehicleNo) {
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String apicall = getResources().getString(R.string.api) + "CheckVehicleStatus?userId=" + vehicleNo + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                // Both the return here and the one after the finally hand back the body, or null
                // if the request threw.
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
            } finally {
                showSoftKeyboard();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_VehicleStatus = gson.fromJson(result, Bean_VehicleStatus.class);
                // Stores the fresh flag before deciding, so later getCurrentParkingStatus calls
                // see this reply.
                currentParkingStatus = bean_VehicleStatus.isParkInStatus();

                // Not parked means there is nothing to cancel, so only a message is shown;
                // otherwise a non-cancelable confirmation leads to action_cancel_park.
                if (!bean_VehicleStatus.isParkInStatus()) {
                    showMessage("أنت لست حالة تفعيل للوقوف");
                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
                    alertDialogBuilder.setMessage("إلغاء الإصطفاف للسيارة رقم " + getCarNumber() + " ؟ ");
                    alertDialogBuilder.setPositiveButton("إلغاء الإصطفاف", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            action_cancel_park();

                        }
                    });
                    alertDialogBuilder.setNegativeButton("إغلاق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
                // Runs in both branches, replacing the status text with the server's message.
                status.setText(bean_VehicleStatus.getAPIMessage());

            } catch (Exception e) {
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            } finally {
                showSoftKeyboard();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public class ParkInUpdate extends AsyncTask<Void, Void, String> {
        /**
         * Car number sent as both userId and vehicleNo to the status endpoint.
         */
        private String vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_VehicleStatus bean_VehicleStatus;

        ParkInUpdate(String VehicleNo) {
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String apicall = getResources().getString(R.string.api) + "CheckVehicleStatus?userId=" + vehicleNo + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
            } finally {
                showSoftKeyboard();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_VehicleStatus = gson.fromJson(result, Bean_VehicleStatus.class);
                currentParkingStatus = bean_VehicleStatus.isParkInStatus();
                // Already parked stops here with a message, so a second park-in request is never
                // sent. Otherwise the confirmation leads to action_park, which applies the
                // unpaid-amount gate.
                if (bean_VehicleStatus.isParkInStatus()) {
                    showMessage("أنت في حالة تفعيل للوقوف بالفعل");
                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this);
                    alertDialogBuilder.setMessage("تفعيل الإصطفاف للسيارة رقم " + getCarNumber() + " ؟ ");
                    alertDialogBuilder.setPositiveButton("إصطفاف", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            action_park();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("إغلاق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                // Runs in both branches, replacing the status text with the server's message.
                status.setText(bean_VehicleStatus.getAPIMessage());
            } catch (Exception e) {
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            } finally {
                showSoftKeyboard();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public class ViolationValue extends AsyncTask<Void, Void, String> {
        /**
         * Both values are the car number, as passed by getViolationValue.
         */
        private String userId, vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_VehicleStatus bean_VehicleStatus;

        ViolationValue(String userNo, String VehicleNo) {
            this.userId = userNo;
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String apicall = getResources().getString(R.string.api) + "CheckVehicleStatus?userId=" + userId + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                // the error dialog is shown by onPostExecute on the UI thread
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_VehicleStatus = gson.fromJson(result, Bean_VehicleStatus.class);
                // Becomes the amount action_park checks, then shows it as a number and in written
                // form in the two violation views.
                violationValue = bean_VehicleStatus.getViolationValue();
                violationBalance.setText("" + violationValue);
                UnPayedwrittenBalance.setText("[ " + WrittenBalance.getUnPayed(violationValue) + " ]");
            } catch (Exception e) {
                // Failures here, including a null body, show a non-cancelable dialog rather than
                // the snackbar the other tasks use.
                new AlertDialog.Builder(UserPageActivity.this)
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


    public class GetCards extends AsyncTask<Void, Void, String> {
        private String vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private BeanAssignedCards beanAssignedCards;

        GetCards(String VehicleNo) {
            this.vehicleNo = VehicleNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String apicall = getResources().getString(R.string.api) + "GetVechileAssignedCards?vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
                    }
                });
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                String cardNumbers = "" + Arrays.asList(result.replaceAll("[^-?0-9]+", " ").trim().split(" "));
                cardNumbers = cardNumbers.substring(1, cardNumbers.length() - 1);
                selectFromOldCards(cardNumbers);
            } catch (Exception e) {
                showMessage("لا يوجد بطاقات سابقة لهذه المركبة");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    public class DoParkOUT extends AsyncTask<Void, Void, String> {
        /**
         * Car number, also sent as the employeeNo parameter.
         */
        private String vehicleNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_ParkOut bean_ParkOut;

        DoParkOUT(String CarNumber) {
            this.vehicleNo = CarNumber;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // The car number fills both employeeNo and vehicleNo; it is not URL-encoded.
                String apicall = getResources().getString(R.string.api) + "ParkOut?employeeNo=" + vehicleNo + "&vehicleNo=" + vehicleNo;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_ParkOut = gson.fromJson(result, Bean_ParkOut.class);
                // Shows the server's reply message, then starts a fresh status check so the status
                // text and the parked flag match the new state.
                showMessage(bean_ParkOut.getAPIMessage());
                new GetCurrentParkingStatus(vehicleNo).execute();
            } catch (Exception e) {

                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    public class DoParkIN extends AsyncTask<Void, Void, String> {
        /**
         * Car and card numbers taken from "currentUser" by action_park.
         */
        private String vehicleNo, cardNo;
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        private Bean_ParkInByCard bean_ParkInByCard;

        DoParkIN(String CarNumber, String CardNumber) {
            this.vehicleNo = CarNumber;
            this.cardNo = CardNumber;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // paymentType and checkByBarcode are fixed values; only the car and card numbers
                // vary. The car number also fills employeeNo.
                String apicall = getResources().getString(R.string.api) + "ParkInByCard?employeeNo=" + vehicleNo + "&paymentType=1&cardNo=" + cardNo + "&vehicleNo=" + vehicleNo + "&checkByBarcode=false";
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (Exception e) {
                // the error is shown by onPostExecute on the UI thread
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                bean_ParkInByCard = gson.fromJson(result, Bean_ParkInByCard.class);
                // Shows the server's reply message, then re-checks status so the status text and
                // the parked flag reflect the park-in.
                showMessage(bean_ParkInByCard.getAPIMessage());
                new GetCurrentParkingStatus(vehicleNo).execute();
            } catch (Exception e) {
                showMessage("حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري الإتصال بالنظام ..");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public class GetStreets extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);

        GetStreets() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // Fixed address with no parameters. The reply is plain text, not JSON.
                HttpGet httpGet = new HttpGet("http://service.example/autopark/pos/zarqaa/streets");
                HttpResponse httpResponse = client.execute(httpGet);
                result = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
            }
            // Null when the request failed; the split in onPostExecute then throws and the error
            // dialog is shown.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this, R.style.pos_dialog);
                alertDialogBuilder.setIcon(R.drawable.streets_icon);
                alertDialogBuilder.setTitle("إختار الشارع :");
                lstStreets = new ArrayAdapter<String>(UserPageActivity.this, android.R.layout.select_dialog_singlechoice);
                // One street per line. "A\nB\n" gives two entries, because String.split drops
                // trailing empty strings; a blank line in the middle still becomes an empty row.
                String[] array = result.split("\n");
                for (int i = 0; i < array.length; i++) {
                    lstStreets.add(array[i]);
                }
                alertDialogBuilder.setAdapter(lstStreets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The street's list position, as text, is passed along as the street id
                        // together with its name; the name is what the next request uses.
                        new GetPointsOnStreet(i + "", lstStreets.getItem(i)).execute();
                    }
                });
                alertDialogBuilder.show();
            } catch (Exception e) {

                new AlertDialog.Builder(UserPageActivity.this)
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
            dialog.setCancelable(false);
            // No message is set on this dialog, so it shows only the spinner.
            dialog.show();
        }
    }

    public class GetPointsOnStreet extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        /**
         * street is the position text from the street list and name is the street's displayed
         * name.
         */
        private String street, name;

        GetPointsOnStreet(String Street, String Name) {
            this.street = Street;
            this.name = Name;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // Only spaces in the name are turned into %20; other characters are sent as they
                // are.
                HttpGet httpGet = new HttpGet("http://service.example/autopark/pos/zarqaa/pointsonstreet?street_name=" + name.replaceAll(" ", "%20"));
                HttpResponse httpResponse = client.execute(httpGet);
                result = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserPageActivity.this, R.style.pos_dialog);
                alertDialogBuilder.setIcon(R.drawable.streets_icon);
                alertDialogBuilder.setTitle("نقاط البيع في " + name + " :");
                // Replaces the shared adapter, so from now on lstStreets holds the points list.
                lstStreets = new ArrayAdapter<String>(UserPageActivity.this, android.R.layout.select_dialog_singlechoice);
                // Same line-per-entry format as the street list.
                String[] array = result.split("\n");
                for (int i = 0; i < array.length; i++) {
                    lstStreets.add(array[i]);
                }
                alertDialogBuilder.setAdapter(lstStreets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the point's profile screen with the street position text and the
                        // chosen point's name.
                        startActivity(new Intent(UserPageActivity.this, POSProfileActivity.class).putExtra("street", street).putExtra("pointName", lstStreets.getItem(i)));
                    }
                });
                alertDialogBuilder.show();
            } catch (Exception e) {

                new AlertDialog.Builder(UserPageActivity.this)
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
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public class UpdateUser extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);
        /**
         * Car number read from the main screen's text view, not from preferences.
         */
        private String car_number;
        private String user_number;

        UpdateUser(String car_number, String user_number) {
            this.car_number = car_number;
            this.user_number = user_number;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // Both values are appended without URL encoding.
                String apicall = "https://service.example/autopark/SMS/zarqaa/update_user.php?car_number=" + this.car_number + "&user_number=" + this.user_number;
                HttpGet httpget = new HttpGet(apicall);
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                // A failure turns the result into the error text itself, so onPostExecute shows it
                // like any server reply.
                result = "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                // The server's body, or the error text, is shown as a toast as it is.
                Toast.makeText(UserPageActivity.this, result, Toast.LENGTH_SHORT).show();
                // the phone is kept only once the server has taken it
                if (result.equals("تم تعديل رقم الهاتف بنجاح")) {
                    // The new phone is written to "login" only on an exact match of the success
                    // text; any other reply leaves the old phone in place.
                    editor.putString("phone", user_number);
                    editor.apply();
                }
            } catch (Exception e) {
                // Reached only if showing the toast or comparing the result throws; it shows the
                // same result text in a dialog instead.
                new AlertDialog.Builder(UserPageActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(result)
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public class CheckAds extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(UserPageActivity.this, R.style.MyProgressDialogTheme);

        CheckAds() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpget = new HttpGet("https://service.example/autopark/Ads/zarqaa.html");
                HttpResponse response = client.execute(httpget);
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                if(!result.equals("true")){
                    ShowAd();
                    Toast.makeText(UserPageActivity.this, "DONE", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCancelable(false);
            dialog.show();
        }
    }


}
