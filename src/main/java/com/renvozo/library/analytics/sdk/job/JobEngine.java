package com.renvozo.library.analytics.sdk.job;

public class JobEngine {
}
