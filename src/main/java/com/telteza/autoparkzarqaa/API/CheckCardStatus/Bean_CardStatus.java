/*
 * Holds the reply of a card status check: the card's value, whether it is assigned or new, an
 * error flag and the server's message. BorrowActivity fills it from JSON with Gson, which writes
 * the fields directly rather than calling these setters.
 */
package com.telteza.autoparkzarqaa.API.CheckCardStatus;

public class Bean_CardStatus {

    /**
     * Gson matches JSON keys to these field names exactly as spelled, so CarrdValue is read only
     * from a key written the same way.
     */
    private double CarrdValue;
    private boolean IsCardAssigned;
    private boolean IsNewCard;
    private boolean IsError;
    private String APIMessage;

    public void setCarrdValue (double cardValue)  {
        this.CarrdValue = cardValue;
    }

    public void setCardAssigned (boolean isCardAssigned) {
        this.IsCardAssigned = isCardAssigned;
    }

    public void setNewCard (boolean newCard) {
        this.IsNewCard = newCard;
    }

    public void setError(boolean error) {
        this.IsError = error;
    }

    public void setAPIMessage(String APIMessage) {
        this.APIMessage = APIMessage;
    }

    public double getCarrdValue(){
        return CarrdValue ;
    }

    public boolean isCardAssigned() {
        return IsCardAssigned;
    }

    public boolean isNewCard() {
        return IsNewCard;
    }

    public boolean isError(){
        return IsError ;
    }

    public String getAPIMessage(){
        return APIMessage ;
    }

}
