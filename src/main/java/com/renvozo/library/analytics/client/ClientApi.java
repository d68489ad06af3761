package com.renvozo.library.analytics.client;

public interface ClientApi {
}
