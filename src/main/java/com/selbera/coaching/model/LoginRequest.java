/*
 * One form object serves both login and sign-up. Callers set only the fields their request needs,
 * and getParams turns the non-null ones into the posted map, so unset fields never appear as keys.
 */
package com.selbera.coaching.model;

import java.util.HashMap;

/**
 * Form for user_login.asp (email, password, regId) and user_process.asp (sign-up fields).
 */
public class LoginRequest {

    private String email;
    private String password;
    private String regId;
    private String fullName;
    private String designation;
    private String mobileNumber;
    private String cityId;
    private String qualificationId;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setQualificationId(String qualificationId) {
        this.qualificationId = qualificationId;
    }

    /**
     * The form fields that are set; a login request carries email, password and regId only.
     */
    public HashMap<String, String> getParams() {
        // A fresh map on each call, so a caller can change it without touching this object.
        HashMap<String, String> params = new HashMap<>();
        put(params, "email", email);
        put(params, "password", password);
        put(params, "regId", regId);
        // The form keys differ from the field names: fullname, mobile_no, city_id and
        // qualification_id.
        put(params, "fullname", fullName);
        put(params, "designation", designation);
        put(params, "mobile_no", mobileNumber);
        put(params, "city_id", cityId);
        put(params, "qualification_id", qualificationId);
        return params;
    }

    /**
     * Only null is skipped. An empty string is still sent, for example email = "" becomes the pair
     * ("email", "").
     */
    private static void put(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
