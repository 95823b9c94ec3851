/*
 * Callback pair for the combined vehicle status and park-in request; only the success path
 * declares JSONException.
 */
package com.telteza.autoparkzarqaa.API.CheckVehicleStatusWithParkIn;

import org.json.JSONException;

public interface CheckVehicleStatusWithParkIn_OnServerResponse  {

    void onSuccess_CheckVehicleStatusWithParkIn(Object Data) throws JSONException;
    void onFailure_CheckVehicleStatusWithParkIn(Object Data);
}
