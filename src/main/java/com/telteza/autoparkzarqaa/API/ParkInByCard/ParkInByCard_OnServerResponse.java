/*
 * Callback pair for a park-in by card request; success may throw JSONException.
 */
package com.telteza.autoparkzarqaa.API.ParkInByCard;

import org.json.JSONException;

public interface ParkInByCard_OnServerResponse  {

    void onSuccess_ParkInByCard(Object Data) throws JSONException;
    void onFailure_ParkInByCard(Object Data);
}
