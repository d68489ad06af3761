/*
 * A mutable holder for a frame's payload, a state code (initially 0) and a count.
 */
package com.renvozo.library.flycamera;

public class FrameInfo {
    public Object payload = null;
    public int state = 0;
    public int count;
}
