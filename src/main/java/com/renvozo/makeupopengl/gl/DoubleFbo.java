/*
 * Pairs two framebuffers and tracks which one is current, so rendering can alternate between them.
 * select picks the member whose texture has a given id and, when that is the second one, swaps the
 * slots so the chosen framebuffer ends up first; release frees both framebuffers along with their
 * textures.
 */
package com.renvozo.makeupopengl.gl;

import android.support.annotation.NonNull;

import com.renvozo.makeupopengl.util.Logger;

/**
 * 维护两个Fbo对象，可在两者之间交换
 */
public class DoubleFbo{
    private Fbo firstFbo, secondFbo, currentFbo;

    public DoubleFbo(@NonNull Fbo firstFbo, @NonNull Fbo secondFbo) {
        this.firstFbo = firstFbo;
        this.secondFbo = secondFbo;
        currentFbo = this.firstFbo;
    }

    public Fbo getFirstFbo() {
        return firstFbo;
    }

    /**
     * A match on the second framebuffer's texture sets it current and then swaps, so afterwards
     * firstFbo and currentFbo are the same object; an id matching neither texture only logs a
     * warning and changes nothing.
     */
    public void select(int resultTextureId) {
        if (resultTextureId == firstFbo.getTexture().getId()) {
            currentFbo = firstFbo;
        } else if (resultTextureId == secondFbo.getTexture().getId()) {
            currentFbo = secondFbo;
            swap();
        } else {
            Logger.warn("GLDoubleFbo", "invalidate resultTexture:" + resultTextureId);
        }
    }

    public Fbo getSecondFbo() {
        return secondFbo;
    }


    public Fbo getCurrentFbo() {
        return currentFbo;
    }

    public void swap() {
        final Fbo temp = firstFbo;
        firstFbo = secondFbo;
        secondFbo = temp;
    }

    public void release(){
        if (firstFbo != null) {
            firstFbo.release();
            firstFbo = null;
        }

        if (secondFbo != null) {
            secondFbo.release();
            secondFbo = null;
        }
    }
}
