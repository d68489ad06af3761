package com.renvozo.makeupcore.modular.event;

// SKELETON
public class TryOnSwitchEvent {
}
