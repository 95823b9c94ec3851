/*
 * Holds an error flag, a server message and an array of Card entries.
 */
package com.telteza.autoparkzarqaa.API.GetVechileAssignedCards;

public class BeanAssignedCards {

    private boolean IsError ;
    private String  APIMessage;

    private Card AssignedCards[];


}
