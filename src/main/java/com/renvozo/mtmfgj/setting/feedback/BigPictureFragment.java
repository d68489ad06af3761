package com.renvozo.mtmfgj.setting.feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A feedback picture over the whole chat: a local file or the sent picture's URL. A tap closes it
 * through the listener.
 */
public class BigPictureFragment extends Fragment {

    public static final String TAG = "BigPictureFragment";

    public interface BigPictureListener {
        void onBackClicked();
    }

    private String path;
    private boolean isLocal;
    private BigPictureListener listener;

    public void setImage(String path, boolean isLocal, BigPictureListener listener) {
        this.path = path;
        this.isLocal = isLocal;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (path != null) {
            if (isLocal) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                Glide.with(this).load(path).into(imageView);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        return imageView;
    }
}
