package com.renvozo.makeupcore.modular.event;

// SKELETON
public class BackHomeEvent {
}
