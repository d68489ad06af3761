package com.renvozo.makeupcore.modular.image;

// SKELETON
public class ImageModel {
}
