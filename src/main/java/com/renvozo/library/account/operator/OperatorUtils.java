package com.renvozo.library.account.operator;

public class OperatorUtils {
}
