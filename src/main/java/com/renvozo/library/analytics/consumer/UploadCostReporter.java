package com.renvozo.library.analytics.consumer;

public interface UploadCostReporter {
}
