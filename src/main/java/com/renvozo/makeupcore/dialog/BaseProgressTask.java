package com.renvozo.makeupcore.dialog;

// SKELETON
public class BaseProgressTask {
}
