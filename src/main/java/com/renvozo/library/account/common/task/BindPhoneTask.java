package com.renvozo.library.account.common.task;

public interface BindPhoneTask {
}
