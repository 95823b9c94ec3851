/*
 * Callback pair for fetching a vehicle's assigned cards; success may throw JSONException while
 * reading the reply.
 */
package com.telteza.autoparkzarqaa.API.GetVechileAssignedCards;

import org.json.JSONException;

public interface GetVechileAssignedCards_OnServerResponse  {

    void onSuccess_GetVechileAssignedCards(Object Data) throws JSONException;
    void onFailure_GetVechileAssignedCards(Object Data);
}
