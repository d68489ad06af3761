package com.renvozo.iap.core.network.api;

public class ApiHost {
}
