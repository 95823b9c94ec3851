/*
 * Success and failure callbacks for a park-out request.
 */
package com.telteza.autoparkzarqaa.API.ParkOut;

import org.json.JSONException;

public interface ParkOut_OnServerResponse  {

    void onSuccess_ParkOut(Object Data) throws JSONException;
    void onFailure_ParkOut(Object Data);
}
