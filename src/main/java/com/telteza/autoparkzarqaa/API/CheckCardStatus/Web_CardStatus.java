/*
 * An empty public class: it holds no state and defines no methods.
 */
package com.telteza.autoparkzarqaa.API.CheckCardStatus;

public class Web_CardStatus {

}
