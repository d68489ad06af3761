package com.renvozo.account;

public class GoogleSignInManager {
}
