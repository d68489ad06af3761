package com.renvozo.makeupaccount.event;

/**
 * Posted when the age check found the account already signed in and verified.
 */
public class LoginEvent {
}
