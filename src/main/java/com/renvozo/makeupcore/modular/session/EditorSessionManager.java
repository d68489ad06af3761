package com.renvozo.makeupcore.modular.session;

// SKELETON
public class EditorSessionManager {
}
