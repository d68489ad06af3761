package com.renvozo.makeupcore.modular.source;

// SKELETON
public class ImageSource {
}
