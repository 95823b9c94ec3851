/*
 * Callback pair through which a park-in-violated request reports success, which may throw
 * JSONException, or failure.
 */
package com.telteza.autoparkzarqaa.API.ParkInViolated;

import org.json.JSONException;

public interface ParkInViolated_OnServerResponse  {

    void onSuccess_ParkInViolated(Object Data) throws JSONException;
    void onFailure_ParkInViolated(Object Data);
}
