/*
 * Read-only reply of a park-out: card number, card value as a string, error flag and server
 * message. It has no setters, so it is filled by reflection such as Gson.
 */
package com.telteza.autoparkzarqaa.API.ParkOut;

public class Bean_ParkOut {

    private String CardNumber;
    private String CardValue;
    private boolean IsError;
    private String APIMessage;

    public String getCardNumber() {
        return CardNumber;
    }

    public String getCardValue() {
        return CardValue;
    }

    public boolean isError() {
        return IsError;
    }

    public String getAPIMessage() {
        return APIMessage;
    }

}
