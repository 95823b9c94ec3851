/*
 * Success and failure callbacks that Web_UserLogin uses to report the login reply.
 */
package com.telteza.autoparkzarqaa.API.UserLogin;

import org.json.JSONException;

public interface OnServerResponse  {

    void onSuccess(Object Data) throws JSONException;
    void onFailure(Object Data);
}
