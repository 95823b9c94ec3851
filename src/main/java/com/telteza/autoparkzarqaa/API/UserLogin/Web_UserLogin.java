/*
 * Runs a login request off the main thread and hands the raw reply text to an OnServerResponse.
 * The caller passes the base URL as the first execute argument. doInBackground appends the
 * UserLogin path with the UTF-8 URL-encoded id and password. onPostExecute, on the main thread,
 * routes a null result to onFailure and any other text to onSuccess.
 */
package com.telteza.autoparkzarqaa.API.UserLogin;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

public class Web_UserLogin extends AsyncTask<String, Void, String> {


    String UserID ,UserPassword ;
    OnServerResponse Response;

    public Web_UserLogin(String userID,String userPassword , OnServerResponse response){
        try{

            this.UserID = userID ;
            this.UserPassword = userPassword ;
            this.Response = response;
        }catch(Exception e){

        }
    }

    @Override
    protected String doInBackground(String... urls) {

        try{

            HttpClient httpClient = new DefaultHttpClient();

            String URL_REQUEST = urls[0] + "UserLogin?userId="+URLEncoder.encode(UserID, "UTF-8")+"&password="+URLEncoder.encode(UserPassword, "UTF-8");
            HttpGet request = new HttpGet(URL_REQUEST);

            HttpResponse response = httpClient.execute(request);
            String jsonReg = EntityUtils.toString(response.getEntity());
            return jsonReg;
        }catch(Exception e){
            // Any network or encoding error, including a missing URL argument or a null id or
            // password, becomes null, and the caller is told of a failure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try{

            if (result == null) {
                Response.onFailure(null);
            } else {
                Response.onSuccess(result);
            }
        }catch(Exception e){
            // If onSuccess throws, for example a JSONException while parsing, the caller also
            // receives onFailure(null).
            Response.onFailure(null);
        }
        super.onPostExecute(result);
    }

}
