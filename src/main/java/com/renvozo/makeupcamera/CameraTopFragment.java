/*
 * Top bar of the camera screen, with home, album, more and switch-camera buttons that forward to a
 * TopBarListener set by the host. Two click handlers split the buttons. Switch-camera and more are
 * dropped while the listener reports busy, but home and album are not. Both handlers drop clicks
 * that isFastClick(300) flags and any click made before a listener is set. setPreviewRatio swaps
 * the icon set for the ratio and resets the album to its placeholder, and setAlbumBitmap later
 * puts a padded thumbnail in its place. setAlbumBitmap and setPreviewRatio use views found in
 * onViewCreated without a null check, so it must have run first.
 */
package com.renvozo.makeupcamera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.util.NotchUtils;

public class CameraTopFragment extends BaseFragment {
    private ImageView albumView;

    private TopBarListener listener;

    private ImageButton homeButton;
    private ImageButton moreButton;
    private ImageButton switchCameraButton;
    private boolean pinkTheme;

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only this handler asks isBusy, so switch-camera and more wait out a busy camera
            // while navigation does not.
            if (MTBaseActivity.isFastClick(300) || listener == null || listener.isBusy()){
                return;
            }
            int id = v.getId();
            if (id == R.id.camera_switch_camera_ibtn) {
                listener.onSwitchCameraClick();
            } else if (id == R.id.camera_more_ibtn) {
                listener.onMoreClick();
            }
        }
    };
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MTBaseActivity.isFastClick(300) || listener == null){
                return;
            }

            int id = v.getId();
            if (id == R.id.camera_home_ibtn) {
                listener.onHomeClick();
            } else if (id == R.id.camera_album_civ) {
                listener.onAlbumClick();
            }
        }
    };
    /**
     * Chosen by setPreviewRatio and shown whenever setAlbumBitmap gets null. It stays 0 until
     * setPreviewRatio first runs.
     */
    private int albumPlaceholderRes;

    public View getMoreButton() {
        return moreButton;
    }

    public void setAlbumBitmap(Bitmap bitmap){
        // A null bitmap restores the placeholder with no padding. A real bitmap is inset on all
        // four sides by camera_top_album_width_padding.
        if (bitmap == null) {
            albumView.setPadding(0,0,0,0);
            albumView.setImageResource(albumPlaceholderRes);
        } else {
            int s = getResources().getDimensionPixelSize(R.dimen.camera_top_album_width_padding);
            albumView.setPadding(s, s, s, s);
            albumView.setImageBitmap(bitmap);
        }
    }

    public void setListener(@NonNull TopBarListener listener) {
        this.listener = listener;
    }

    public void setPreviewRatio(CamProperty.PreviewRatio ratio){
        // Full screen and 4:3 share one icon set, in its pink or white variant depending on
        // pinkTheme. 1:1 has its own set whatever the theme.
        switch (ratio) {
            case FULL_SCREEN:
            case _4_3:{
                if (pinkTheme) {
                    homeButton.setImageResource(R.drawable.common_back_pink_sel);
                    albumPlaceholderRes = R.drawable.camera_top_album_pink_ibtn_sel;
                    moreButton.setImageResource(R.drawable.camera_more_pink_ibtn_sel);
                    switchCameraButton.setImageResource(R.drawable.camera_switch_camera_pink_ibtn_sel);
                } else {
                    homeButton.setImageResource(R.drawable.common_back_white_ibtn_sel);
                    albumPlaceholderRes = R.drawable.camera_top_album_ibtn_sel;
                    moreButton.setImageResource(R.drawable.camera_top_more_ibtn_sel);
                    switchCameraButton.setImageResource(R.drawable.camera_switch_camera_ibtn_sel);
                }
                break;
            }
            case _1_1:{
                homeButton.setImageResource(R.drawable.camera_1_1_back_ibtn_sel);
                albumPlaceholderRes = R.drawable.camera_1_1_album_ibtn_sel;
                moreButton.setImageResource(R.drawable.camera_1_1_more_ibtn_sel);
                switchCameraButton.setImageResource(R.drawable.camera_1_1_switch_camera_ibtn_sel);
                break;
            }
        }

        // Any thumbnail shown earlier is replaced by the new placeholder, so after a ratio change
        // the thumbnail has to be set again.
        albumView.setPadding(0,0,0,0);
        albumView.setImageResource(albumPlaceholderRes);
    }

    public void setAlbumVisible(boolean visible){
        // Does nothing until onViewCreated has found the album view.
        if(albumView != null){
            if(visible){
                albumView.setVisibility(View.VISIBLE);
            } else {
                // The switch button is GONE when CameraSupport reports no support. In that case a
                // hidden album becomes INVISIBLE and keeps its space.
                if(switchCameraButton.getVisibility() == View.VISIBLE){
                    // 切换相机按钮可见时，相册不占位
                    albumView.setVisibility(View.GONE);
                } else {
                    // 切换相机按钮不可见时，相册保留占位
                    albumView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setTopBarVisible(boolean visible){
        // Does nothing while the fragment has no view.
        if(getView() != null){
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NotchUtils.applyNotchPadding(view.findViewById(R.id.camera_top_container));

        homeButton = (ImageButton) view.findViewById(R.id.camera_home_ibtn);
        homeButton.setOnClickListener(navClickListener);

        albumView = (ImageView) view.findViewById(R.id.camera_album_civ);
        albumView.setOnClickListener(navClickListener);

        moreButton = (ImageButton) view.findViewById(R.id.camera_more_ibtn);
        moreButton.setOnClickListener(moreClickListener);

        switchCameraButton = (ImageButton) view.findViewById(R.id.camera_switch_camera_ibtn);
        // Only supported devices get a click handler on this button. Otherwise it is hidden, and
        // setAlbumVisible reads that state.
        if (CameraSupport.isCameraSupported()) {
            switchCameraButton.setOnClickListener(moreClickListener);
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
    }

    public interface TopBarListener {
        /**
         * Asked only by the switch-camera and more clicks. Returning true makes those clicks do
         * nothing.
         */
        boolean isBusy();

        void onHomeClick();

        void onAlbumClick();

        void onSwitchCameraClick();

        void onMoreClick();
    }
}
