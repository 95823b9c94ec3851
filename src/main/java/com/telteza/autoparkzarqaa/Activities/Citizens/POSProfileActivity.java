/*
 * Shows the profile of one point of sale and lets the user rate it. onCreate reads "street" and
 * "pointName" from the launching intent and starts GetPointProfile. That task fetches JSON off the
 * UI thread, parses it with Gson into bean_PointProfile, fills the text views through setData,
 * then starts DownloadImageTask for the picture. The rating bar rewrites the viewRate label as it
 * changes. The rate button asks for confirmation and then runs PostRating. The click handlers
 * share bean_PointProfile, which stays null until a profile has loaded, so each one guards against
 * that.
 */
package com.telteza.autoparkzarqaa.Activities.Citizens;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.autoparkzarqaa.API.PointProfile.Bean_PointProfile;
import com.telteza.autoparkzarqaa.HelperClasses.FontChangeCrawler;
import com.telteza.autoparkzarqaa.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class POSProfileActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Bound in onCreate rather than in LinkXML; ViewRating's listener and Rate both read its
     * current value.
     */
    private RatingBar bar;
    private ImageView pos_image;
    private TextView pos_name,pos_phone,pos_address,pos_manager,pos_location;
    private Button contact_sales , rate;
    /**
     * Copied from the launching intent's extras in onCreate; pointName is later sent with the
     * rating.
     */
    private String pointName , street;
    /**
     * Null until GetPointProfile.onPostExecute parses a response, and possibly still null
     * afterwards if parsing yields no object.
     */
    private Bean_PointProfile bean_PointProfile;
    private TextView viewRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posprofile);

        LinkXML();

        // The launching intent must carry extras, otherwise getExtras() returns null and this line
        // throws.
        street = getIntent().getExtras().getString("street");
        pointName = getIntent().getExtras().getString("pointName");

        // The fetch starts before bar is bound, but onPostExecute is posted to the main thread, so
        // it cannot run until onCreate has returned.
        new GetPointProfile(street,pointName).execute();
        // Crawls every view under the content root, so it must run after setContentView has
        // inflated the layout.
        setArabicFont();


        bar = (RatingBar) findViewById(R.id.bar);
        // fromUser is ignored, so programmatic rating changes update the label just like user
        // drags.
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

               ViewRating(rating);
            }
        });
    }

    /**
     * This activity is registered as the click listener on all nine views. onClick has no case for
     * pos_image, pos_name or viewRate, so clicks on those do nothing.
     */
    private void LinkXML() {
        pos_image = (ImageView) findViewById(R.id.pos_image);
        pos_name = (TextView) findViewById(R.id.pos_name);
        pos_phone = (TextView) findViewById(R.id.pos_phone);
        pos_address = (TextView) findViewById(R.id.pos_address);
        pos_manager = (TextView) findViewById(R.id.pos_manager);
        pos_location = (TextView) findViewById(R.id.pos_location);
        viewRate = (TextView) findViewById(R.id.viewRate);
        contact_sales = (Button) findViewById(R.id.contact_sales);
        rate = (Button) findViewById(R.id.rate);

        pos_image.setOnClickListener(this);
        pos_name.setOnClickListener(this);
        pos_phone.setOnClickListener(this);
        pos_address.setOnClickListener(this);
        pos_manager.setOnClickListener(this);
        pos_location.setOnClickListener(this);
        viewRate.setOnClickListener(this);
        contact_sales.setOnClickListener(this);
        rate.setOnClickListener(this);
    }

    private void setArabicFont() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"Neo-Sans-Arabic-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)findViewById(android.R.id.content));
    }

    /**
     * Exact float comparisons map half-star steps onto six labels, e.g. 3.5 matches the third
     * branch and 0.5 the last. A value that matches no branch leaves the label unchanged. The
     * double literals such as 4.5 are exact in binary, so the promoted comparisons hold.
     */
    private void ViewRating(float rating) {
        if(rating==5f){
            viewRate.setText("تقييم نقطة المبيعات / ممتاز [ أفضل تقييم ]");
        }
        else if(rating==4f || rating==4.5){
            viewRate.setText("تقييم نقطة المبيعات / جيد جدا");
        }
        else if(rating == 3f || rating == 3.5){
            viewRate.setText("تقييم نقطة المبيعات / متوسط");
        }
        else if(rating == 2f || rating == 2.5){
            viewRate.setText("تقييم نقطة المبيعات / جيد إلى حد ما");
        }
        else if(rating == 1f || rating == 1.5){
            viewRate.setText("تقييم نقطة المبيعات / مقبول");
        }
        else if(rating == 0f || rating == 0.5){
            viewRate.setText("تقييم نقطة المبيعات / سيء [ الرجاء إبلاغ الادارة ]");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.contact_sales:
                // ACTION_DIAL only fills in the dialer with the fixed number; no call is placed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "0790000000", null));
                startActivity(intent);
                break;
            case R.id.pos_address:
            case R.id.pos_location:
                // If the profile has not loaded, the null bean throws here and the catch shows a
                // toast with the exception message. The same toast appears when startActivity
                // finds no app for the URI.
                try{
                    Intent intent1 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(bean_PointProfile.getLocation()));
                    startActivity(intent1);
                }catch (Exception e){
                    Toast.makeText(this, "تعذر الحصول على الموقع\n\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pos_manager:
                // Without a loaded profile the click is silently ignored.
                if (bean_PointProfile != null)
                    Toast.makeText(this, "المدير العام [ "+bean_PointProfile.getName()+" ] : "+bean_PointProfile.getManager(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.pos_phone:
                // The stored phone text is dialled as the scheme-specific part of a tel: URI.
                // ACTION_DIAL only opens the dialer; it places no call. A profile that did not
                // load, or has no phone, has nothing to dial.
                if (bean_PointProfile != null && bean_PointProfile.getPhone() != null) {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",bean_PointProfile.getPhone(), null));
                    startActivity(call);
                }
                break;
            case R.id.rate:
                Rate();
                break;
        }
    }

    /**
     * Any exception while filling the fields, such as a null bean, replaces all four fields with
     * the same fallback text.
     */
    private void setData() {
        try {
            pos_name.setText(bean_PointProfile.getName());
            pos_phone.setText(bean_PointProfile.getPhone());
            pos_address.setText(bean_PointProfile.getAddress());
            pos_manager.setText(bean_PointProfile.getManager());
        }
        catch(Exception e){
            pos_name.setText("تعذر الحصول على المعلومات");
            pos_phone.setText("تعذر الحصول على المعلومات");
            pos_address.setText("تعذر الحصول على المعلومات");
            pos_manager.setText("تعذر الحصول على المعلومات");
        }
    }

    /**
     * The confirmation message shows the displayed name and the bar's rating at that moment;
     * choosing "No" (null listener) just dismisses the dialog.
     */
    private void Rate() {
        new AlertDialog.Builder(POSProfileActivity.this)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setTitle("تقييم نقطة مبيعات")
                .setMessage("هل أنت متأكد من تقييمك لنقطة المبيعات\n"+pos_name.getText().toString()+"\nتقييم :"+(bar.getRating()))
                .setPositiveButton("نعم", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The rating is sent as its float text, so 4.0 goes out as "4.0". The
                        // point name is the intent extra, not the displayed view, which holds the
                        // fallback text when the profile did not load.
                        new PostRating(pointName,bar.getRating()+"").execute();
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    /**
     * Shows a non-cancelable progress dialog, sends the rating as an HTTP GET in doInBackground,
     * then dismisses the dialog and reports the outcome in an alert on the UI thread.
     */
    public class PostRating extends AsyncTask<Void,Void,String> {
        /**
         * Created with the activity as context when the task is constructed, so the task must be
         * built on the UI thread.
         */
        private ProgressDialog dialog = new ProgressDialog(POSProfileActivity.this,R.style.MyProgressDialogTheme);
        private String pointName , rating;
        PostRating(String pointName,String rating){
            this.pointName = pointName;
            this.rating = rating;
        }
        @Override
        protected String doInBackground(Void... params) {
            try{
                HttpClient client = new DefaultHttpClient();

                HttpGet request;
                // The point name is URL-encoded. The rating is appended unchanged.
                String url = "https://parking-api.example/autopark/pos/zarqaa/rating.php?pointname="+URLEncoder.encode(pointName, "UTF-8")+
                        "&rating="+rating;

                request = new HttpGet(url);
                // Blocking network call, allowed here only because doInBackground runs off the
                // main thread.
                HttpResponse response  = client.execute(request);

                // The body is returned whatever the HTTP status code is.
                String returnResponse = EntityUtils.toString(response.getEntity());
                return returnResponse;
            }catch (Exception e){
                // This marker is what onPostExecute checks, so a server body that is exactly
                // "error" is reported the same way as a failed request.
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try{
                // A failed request or a refused rating ("error") is told as an error, not thanked.
                new AlertDialog.Builder(POSProfileActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(s.equals("error") ? "حدث خطأ بالمصادقة ، الرجاء إعادة الإتصال" : "تم تقييم "+pointName+"\n\nشكرا لك ..")
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();
            }catch (Exception e){
                // Reached only if building the first alert throws; it shows the raw response
                // instead.
                new AlertDialog.Builder(POSProfileActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(s)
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

    /**
     * Takes the image URL through its constructor rather than through execute's parameters, and
     * returns null on any failure.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        private String image;
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap posBitmap = null;
            try {
                URL imageURL = new URL(image);
                // decodeStream returns null for data it cannot decode, which leads to the same
                // toast as a network failure.
                posBitmap = BitmapFactory.decodeStream(imageURL.openStream());
            } catch (Exception e) {}
            return posBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // A null bitmap covers both a thrown exception and undecodable data.
            if(result !=null)
            {
                pos_image.setImageBitmap(result);
            }
            else
            {
                Toast.makeText(POSProfileActivity.this,"تعذر الحصول على صورة المحل التجاري في الوقت الحالي",Toast.LENGTH_SHORT).show();
            }
        }

        // Constructor
        public DownloadImageTask(String image)
        {
            this.image=image;
        }
    }

    /**
     * Same pattern as PostRating: a progress dialog, a background GET that returns the body or
     * null, then parsing and display on the UI thread.
     */
    public class GetPointProfile extends AsyncTask<Void,Void, String> {
        private ProgressDialog dialog = new ProgressDialog(POSProfileActivity.this, R.style.MyProgressDialogTheme);
        private String street, pointNumber;
        GetPointProfile(String street, String pointNumber){
            this.street = street;
            this.pointNumber = pointNumber;
        }
        @Override
        protected String doInBackground(Void... voids) {
            try{
                HttpClient client = new DefaultHttpClient();
                HttpGet request;
                // The query is built from the activity's pointName field, URL-encoded.
                String API = "https://parking-api.example/autopark/pos/zarqaa/pointprofile?pointName=" +
                        URLEncoder.encode(pointName, "UTF-8");

                request = new HttpGet(API);
                HttpResponse getResponse  = client.execute(request);
                String getResponseString = EntityUtils.toString(getResponse.getEntity());
                return getResponseString;
            }catch (Exception e){
                // A null result gives Gson no object, so the getImage call in onPostExecute throws
                // and the catch shows its dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try{
                Gson gsonBuilder = new GsonBuilder().create();
                // Assigned before setData and the image task, both of which read this field.
                bean_PointProfile = gsonBuilder.fromJson(s, Bean_PointProfile.class);
                setData();
                // The picture is only requested after the text fields are filled, and only when
                // the parse produced an object.
                new DownloadImageTask(bean_PointProfile.getImage()).execute();
            }catch (Exception e){
                // Shows the raw response body as the message, which is empty when the request
                // failed and returned null.
                new AlertDialog.Builder(POSProfileActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(s)
                        .setPositiveButton("موافق", null)
                        .setCancelable(false)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot dismiss the dialog while the profile is loading.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
