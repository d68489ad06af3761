package com.renvozo.makeupcore.bean;

// SKELETON
public class ChatFiled {
}
