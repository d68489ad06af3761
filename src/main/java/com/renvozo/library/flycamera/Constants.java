package com.renvozo.library.flycamera;

import java.nio.FloatBuffer;

/**
 * Quad buffers and 4x4 matrices shared by the GL drawers. The FloatBuffers hold a full-screen
 * triangle strip; the float arrays are column-major matrices for GlDrawer.draw.
 */
public class Constants {
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /** Vertex positions of the full quad. */
    public static final FloatBuffer VERTEX_COORDS = GlesHelper.createFloatBuffer(QUAD);
    /** Texture coordinates of the full quad. */
    public static final FloatBuffer FULL_TEX_COORDS = GlesHelper.createFloatBuffer(QUAD_TEX);
    /** Vertex positions and texture coordinates used by ImageCapture. */
    public static final FloatBuffer VERTICES = GlesHelper.createFloatBuffer(QUAD);
    public static final FloatBuffer TEX_COORDS = GlesHelper.createFloatBuffer(QUAD_TEX);
    /** Vertex positions and texture coordinates used for the FBO copies of the engines. */
    public static final FloatBuffer RENDER_ENGINE_VERTICES = GlesHelper.createFloatBuffer(QUAD);
    public static final FloatBuffer RENDER_ENGINE_TEX_COORDS = GlesHelper.createFloatBuffer(QUAD_TEX);
    public static final FloatBuffer SURFACE_ENGINE_VERTICES = GlesHelper.createFloatBuffer(QUAD);
    public static final FloatBuffer SURFACE_ENGINE_TEX_COORDS = GlesHelper.createFloatBuffer(QUAD_TEX);

    public static final float[] IDENTITY_TRANSFORM = identity();
    public static final float[] TEXTURE_COORDS = identity();
    public static final float[] DEFAULT_TRANSFORM = identity();
    /** Mirrors x. */
    public static final float[] FLIPPED_TEXTURE_COORDS = scale(-1f, 1f);
    public static final float[] FLIPPED_TRANSFORM = scale(-1f, 1f);
    /** Mirrors y. */
    public static final float[] FLIPPED_VERTEX_COORDS = scale(1f, -1f);
    /** Bitmaps are uploaded top row first, so a watermark is drawn flipped in y. */
    public static final float[] WATERMARK_TRANSFORM = scale(1f, -1f);
    public static final float[] WATERMARK_TEX_TRANSFORM = identity();

    /** Rotations by 0, 90, 180 and 270 degrees, indexed by degrees / 90. */
    public static final float[][] ROTATION_TRANSFORMS = {rotation(0), rotation(90), rotation(180), rotation(270)};

    public static final float[] vertexRot0 = rotation(0);
    public static final float[] vertexRot90 = rotation(90);
    public static final float[] vertexRot180 = rotation(180);
    public static final float[] vertexRot270 = rotation(270);
    public static final float[] textureRot0 = rotation(0);
    public static final float[] textureRot90 = rotation(90);
    public static final float[] textureRot180 = rotation(180);
    public static final float[] textureRot270 = rotation(270);

    private static float[] identity() {
        return scale(1f, 1f);
    }

    private static float[] scale(float x, float y) {
        return new float[]{x, 0, 0, 0, 0, y, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    private static float[] rotation(int degrees) {
        int c;
        int s;
        switch (degrees) {
            case 90: c = 0; s = 1; break;
            case 180: c = -1; s = 0; break;
            case 270: c = 0; s = -1; break;
            default: c = 1; s = 0; break;
        }
        return new float[]{c, s, 0, 0, -s, c, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }
}
