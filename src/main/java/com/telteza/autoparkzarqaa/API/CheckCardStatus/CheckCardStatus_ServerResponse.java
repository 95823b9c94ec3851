/*
 * Callback that receives a parsed Bean_CardStatus from a card-status check and returns a string.
 */
package com.telteza.autoparkzarqaa.API.CheckCardStatus;

import org.json.JSONException;

public interface CheckCardStatus_ServerResponse  {


    public String onSuccess_CheckCardStatus(Bean_CardStatus Data) throws JSONException;

}
