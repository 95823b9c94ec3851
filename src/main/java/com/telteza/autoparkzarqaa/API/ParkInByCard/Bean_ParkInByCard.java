/*
 * Read-only reply of a park-in by card: the card value kept as a string, an error flag and the
 * server message.
 */
package com.telteza.autoparkzarqaa.API.ParkInByCard;

public class Bean_ParkInByCard {

    private String CardValue;
    private boolean IsError;
    private String APIMessage;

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
