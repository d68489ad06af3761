package com.renvozo.makeupcore.env;

// SKELETON
public class AppEnvironment {
}
