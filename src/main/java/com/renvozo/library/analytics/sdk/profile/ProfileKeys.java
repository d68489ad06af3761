package com.renvozo.library.analytics.sdk.profile;

public class ProfileKeys {
}
