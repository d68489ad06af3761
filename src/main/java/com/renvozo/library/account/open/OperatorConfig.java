package com.renvozo.library.account.open;

public class OperatorConfig {
}
