package com.renvozo.mtplayer.widget;

import com.renvozo.mtplayer.IMediaPlayer;

/**
 * A view a player draws its video into, sized by the video's size, aspect ratio, rotation, flips
 * and padding within the window.
 */
public interface IRenderView {

    boolean hasSurface();

    void releaseDisplay();

    void setLayoutMode(int mode);

    void setPlayer(IMediaPlayer player);

    void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip);

    void setVideoPadding(int widthPadding, int heightPadding);

    void setVideoRotation(int degree);

    void setVideoSampleAspectRatio(int sarNum, int sarDen);

    void setVideoSize(int width, int height);

    void setWindowSize(int w, int h);
}
