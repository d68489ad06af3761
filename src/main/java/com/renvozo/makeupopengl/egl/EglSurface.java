package com.renvozo.makeupopengl.egl;

// SKELETON
public class EglSurface {
}
