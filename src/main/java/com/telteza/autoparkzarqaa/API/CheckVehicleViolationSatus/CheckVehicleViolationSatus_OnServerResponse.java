/*
 * Callback pair for a violation status request; the success method may throw JSONException, and
 * the failure method cannot.
 */
package com.telteza.autoparkzarqaa.API.CheckVehicleViolationSatus;

import org.json.JSONException;

public interface CheckVehicleViolationSatus_OnServerResponse  {

    void onSuccess_CheckVehicleViolationSatus(Object Data) throws JSONException;
    void onFailure_CheckVehicleViolationSatus(Object Data);
}
