package com.renvozo.library.flycamera.engine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The preview's SurfaceView; the engine renders into its holder's surface.
 */
public class MTSurfaceView extends SurfaceView {
    public MTSurfaceView(Context context) {
        super(context);
    }
}
