package com.renvozo.library.account.common.callback;

public interface BindPhoneTask {
}
