package com.renvozo.makeupopengl.engine;

/** Life cycle of an {@link EglEngine}: its thread and its GL context. */
public enum EglEngineState {
    THREAD_QUITED("thread_quited"),
    THREAD_RUNNING("thread_running"),
    GL_CREATED("gl_created");

    private final String name;

    EglEngineState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
