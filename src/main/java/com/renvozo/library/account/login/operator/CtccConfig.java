package com.renvozo.library.account.login.operator;

public class CtccConfig {
}
