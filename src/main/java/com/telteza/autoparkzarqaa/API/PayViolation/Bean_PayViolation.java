/*
 * Read-only reply of a violation payment: an error flag, a violation flag and the server message.
 */
package com.telteza.autoparkzarqaa.API.PayViolation;

public class Bean_PayViolation {

    private boolean IsError;
    private boolean IsViolation;
    private String APIMessage;

    public boolean isViolation() {
        return IsViolation;
    }

    public boolean isError() {
        return IsError;
    }

    public String getAPIMessage() {
        return APIMessage;
    }

}
