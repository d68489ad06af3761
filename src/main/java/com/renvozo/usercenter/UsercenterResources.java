package com.renvozo.usercenter;

public class UsercenterResources {
}
