/*
 * Read-only holder for a vehicle status reply: park-in state, violation flag and amount, whether
 * the vehicle exists, its assigned card number, VIP flag, error flag and server message. It has no
 * setters, so it can only be filled by reflection, as Gson does, with each field name matching a
 * reply key.
 */
package com.telteza.autoparkzarqaa.API.CheckVehicleStatus;

public class Bean_VehicleStatus {

    private boolean ParkInStatus;
    private boolean IsViolation;
    private double ViolationValue;
    private boolean IsVehicleExist;
    private String AssignedCardNo;
    private boolean IsVip;
    private boolean IsError;
    private String APIMessage;

    public boolean isParkInStatus() {
        return ParkInStatus;
    }

    public boolean isViolation() {
        return IsViolation;
    }

    public double getViolationValue() {
        return ViolationValue;
    }

    public boolean isVehicleExist() {
        return IsVehicleExist;
    }

    public String getAssignedCardNo() {
        return AssignedCardNo;
    }

    public boolean isVip() {
        return IsVip;
    }

    public boolean isError() {
        return IsError;
    }

    public String getAPIMessage() {
        return APIMessage;
    }

}
