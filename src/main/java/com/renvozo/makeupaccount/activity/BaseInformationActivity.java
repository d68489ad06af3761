package com.renvozo.makeupaccount.activity;

public class BaseInformationActivity {
}
