package com.renvozo.library.account.protocol;

public class JsRequestHandler {
}
