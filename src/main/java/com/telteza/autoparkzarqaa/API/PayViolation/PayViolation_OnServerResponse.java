/*
 * Success and failure callbacks for a violation payment request.
 */
package com.telteza.autoparkzarqaa.API.PayViolation;

import org.json.JSONException;

public interface PayViolation_OnServerResponse  {

    void onSuccess_PayViolation(Object Data) throws JSONException;
    void onFailure_PayViolation(Object Data);
}
