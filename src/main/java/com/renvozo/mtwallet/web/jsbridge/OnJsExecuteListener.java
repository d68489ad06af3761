package com.renvozo.mtwallet.web.jsbridge;

public class OnJsExecuteListener {
}
