/*
 * Plain holder for one stop in a train's running status: location name, scheduled and actual
 * arrival and departure times, and a status text, all stored as strings with a getter and setter
 * each.
 */
package com.network.operation;

public class TrainStatusGetterSetter {
    /**
     * Every field starts null and no setter checks its argument, so a getter returns null until
     * its setter runs.
     */
    private String locationName, scheduleDepart, actualArrival, actualDepart, scdArrival, status;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getScheduleDepart() {
        return scheduleDepart;
    }

    public void setScheduleDepart(String scheduleDepart) {
        this.scheduleDepart = scheduleDepart;
    }

    public String getActualArrival() {
        return actualArrival;
    }

    public void setActualArrival(String actualArrival) {
        this.actualArrival = actualArrival;
    }

    public String getActualDepart() {
        return actualDepart;
    }

    public void setActualDepart(String actualDepart) {
        this.actualDepart = actualDepart;
    }

    public String getScdArrival() {
        return scdArrival;
    }

    public void setScdArrival(String scdArrival) {
        this.scdArrival = scdArrival;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
