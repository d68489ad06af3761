package com.renvozo.mtwallet.web.command;

public class GoBackCommand {
}
