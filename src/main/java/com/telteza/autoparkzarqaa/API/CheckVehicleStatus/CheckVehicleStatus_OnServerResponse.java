/*
 * Callback pair for a vehicle status request; only the success method may throw JSONException.
 */
package com.telteza.autoparkzarqaa.API.CheckVehicleStatus;

import org.json.JSONException;

public interface CheckVehicleStatus_OnServerResponse  {

    void onSuccess_CheckVehicleStatus(Object Data) throws JSONException;
    void onFailure_CheckVehicleStatus(Object Data);
}
