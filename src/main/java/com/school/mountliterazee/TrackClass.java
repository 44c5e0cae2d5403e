/*
 * Holds one tracking record as plain strings: eight values set through the constructor, plus a
 * latitude and longitude that only their setters fill. Each field has a getter and setter, with no
 * logic or validation.
 */
package com.school.mountliterazee;

public class TrackClass {

    /**
     * These package-private fields start as empty strings, so a getter returns "" rather than null
     * unless null was passed in.
     */
    String student_id = "";
    String student = "";
    String permanent_address = "";
    String permanent_zipcode = "";
    String title = "";
    String vehiclenumber = "";
    String status_code = "";
    String school_address = "";

    public String getSchool_address() {
        return school_address;
    }

    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }

    /**
     * The doubled prefix comes from the field being named getLatitude; this getter and its setter
     * read and write that field directly.
     */
    public String getGetLatitude() {
        return getLatitude;
    }

    public void setGetLatitude(String getLatitude) {
        this.getLatitude = getLatitude;
    }

    public String getGetLongitude() {
        return getLongitude;
    }

    public void setGetLongitude(String getLongitude) {
        this.getLongitude = getLongitude;
    }

    /**
     * Though declared after the methods, these initializers run before the constructor body. The
     * constructor never touches them, so both coordinates stay "" until setGetLatitude and
     * setGetLongitude are called.
     */
    String getLatitude = "";
    String getLongitude = "";
    /**
     * Arguments are stored as given with no checks; because all eight are Strings, swapping two at
     * a call site still compiles.
     */
    public TrackClass(String student_id, String student, String permanent_address, String permanent_zipcode, String title, String vehiclenumber, String status_code, String school_address)
    {

        this.student_id = student_id;
        this.student = student;
        this.permanent_address = permanent_address;
        this.permanent_zipcode = permanent_zipcode;
        this.title = title;
        this.vehiclenumber = vehiclenumber;
        this.status_code = status_code;
        this.school_address = school_address;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getPermanent_address() {
        return permanent_address;
    }

    public void setPermanent_address(String permanent_address) {
        this.permanent_address = permanent_address;
    }

    public String getPermanent_zipcode() {
        return permanent_zipcode;
    }

    public void setPermanent_zipcode(String permanent_zipcode) {
        this.permanent_zipcode = permanent_zipcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    public void setVehiclenumber(String vehiclenumber) {
        this.vehiclenumber = vehiclenumber;
    }

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }
}
