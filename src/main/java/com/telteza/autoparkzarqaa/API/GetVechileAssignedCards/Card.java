/*
 * Holds one card's original value, current value and card number.
 */
package com.telteza.autoparkzarqaa.API.GetVechileAssignedCards;

public class Card {

    private double OriginalValue;
    private double CurrentValue;
    private String CardNumber;
}
