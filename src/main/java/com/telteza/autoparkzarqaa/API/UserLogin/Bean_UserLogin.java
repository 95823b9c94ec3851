/*
 * Read-only login reply describing the signed-in user: a display name, one flag per allowed
 * operation (park in, park out, pay violation, check status and its open variant), police and
 * print flags, plus the error flag and server message. It has no setters, so it can only be filled
 * by reflection, and each field name must match its reply key exactly.
 */
package com.telteza.autoparkzarqaa.API.UserLogin;

public class Bean_UserLogin {

    private String Name;
    private boolean ParkInPrivilege;
    private boolean ParkOutPrivilege;
    private boolean PayViolationPrivilege;
    private boolean CheckStatusPrivilege;
    private boolean CheckStatusPrivilegeOpen;
    private boolean IsPolice;
    private boolean AllowPrint;
    private boolean IsError;
    private String APIMessage;

    public String getName() {
        return Name;
    }

    public boolean isParkInPrivilege() {
        return ParkInPrivilege;
    }

    public boolean isParkOutPrivilege() {
        return ParkOutPrivilege;
    }

    public boolean isPayViolationPrivilege() {
        return PayViolationPrivilege;
    }

    public boolean isCheckStatusPrivilege() {
        return CheckStatusPrivilege;
    }

    public boolean isCheckStatusPrivilegeOpen() {
        return CheckStatusPrivilegeOpen;
    }

    /**
     * The getters drop the Is prefix: isPolice returns IsPolice. Reflection-based mapping uses the
     * field names, not these getter names.
     */
    public boolean isPolice() {
        return IsPolice;
    }

    public boolean isError() {
        return IsError;
    }

    public boolean isAllowPrint() {
        return AllowPrint;
    }

    public String getAPIMessage() {
        return APIMessage;
    }
}
