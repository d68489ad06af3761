package com.renvozo.makeupcore.path;

// SKELETON
public class PathConstants {
}
