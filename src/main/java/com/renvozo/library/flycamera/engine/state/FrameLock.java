/*
 * Holds a single process-wide monitor object in a static field.
 */
package com.renvozo.library.flycamera.engine.state;

public class FrameLock {

	final public static Object lock = new Object();

}
