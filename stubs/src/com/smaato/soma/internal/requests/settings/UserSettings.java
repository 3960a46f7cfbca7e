/*
 * Stand-in for the Smaato SOMA SDK (an ad service that cannot be had here).
 * It shows no ad: every load ends in onFailedToLoadAd().
 */
package com.smaato.soma.internal.requests.settings;

public class UserSettings {
    public enum Gender {
        MALE, FEMALE
    }

    private Gender userGender;
    private int age;

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
