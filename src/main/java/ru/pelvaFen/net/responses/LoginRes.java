/*
 * Holds the login reply as fields read through getters: the success flag, auch and mass.
 */
package ru.pelvaFen.net.responses;

public class LoginRes {
    private boolean success;
    private String auch;
    private String mass;

    public boolean isSuccess() {
        return success;
    }

    public String getAuch() {
        return auch;
    }

    public String getMass() {
        return mass;
    }
}
