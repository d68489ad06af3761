package com.renvozo.makeupcore.net.callback;

// SKELETON
public class ErrorResponseBean {
}
