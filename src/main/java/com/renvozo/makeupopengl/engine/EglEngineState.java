package com.renvozo.makeupopengl.engine;

// SKELETON
public class EglEngineState {
}
