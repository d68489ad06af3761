package com.renvozo.library.account.webauth.parse;

public class SchemeProcessor {
}
