package com.renvozo.mtwallet.web.command;

public class AccountFreeCommand {
}
