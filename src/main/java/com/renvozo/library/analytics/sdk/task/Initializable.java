package com.renvozo.library.analytics.sdk.task;

public interface Initializable {
}
