package com.renvozo.mtcpdownload.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.ui.callback.SimpleCallback;
import com.renvozo.mtcpdownload.util.DeviceInfo;
import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;

/**
 * Guide dialog that shows a remote image and records the choice when OK is pressed.
 */
public class DownloadGuideDialog extends ShowOnceDialogFragment {

    private String pkgName;

    private String imageUrl;

    private ImageView imageView;

    private Button okButton;

    /**
     * Not stored in the arguments, so it must be set again after recreation.
     */
    private SimpleCallback callback;

    /**
     * Values go in the arguments Bundle so they survive fragment recreation; keys must match
     * readArguments.
     */
    public static DownloadGuideDialog newInstance(String pkgName, String imgUrl) {
        DownloadGuideDialog dialog = new DownloadGuideDialog();
        Bundle arguments = new Bundle();
        arguments.putString("extra_pkg_name", pkgName);
        arguments.putString("extra_img_url", imgUrl);
        dialog.setArguments(arguments);
        return dialog;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            pkgName = arguments.getString("extra_pkg_name");
            imageUrl = arguments.getString("extra_img_url");
        }
    }

    private void initViews(View rootView) {
        imageView = (ImageView) rootView.findViewById(AppResources.id.ivGuideImg);
        okButton = (Button) rootView.findViewById(AppResources.id.btnGuideOK);
        Glide.with(this).load(imageUrl).into(imageView);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so saving is skipped then.
                if (getActivity() != null) {
                    DownloadExtraStore.reportDpToastPicClick(getActivity(), pkgName, imageUrl);
                }
                if (callback != null) {
                    callback.trigger();
                }
                // Order matters: save the choice, then run the callback, then close.
                dismissAllowingStateLoss();
            }
        });
    }

    private void setupWindow() {
        // getDialog() already exists by onCreateView, since DialogFragment creates it first.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();

        // Transparent background and zero padding let the layout fill the fixed-size window
        // exactly.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Fixed size of 280 x 405 dp, centred.
        params.width = DeviceInfo.dp2px(getActivity(), 280);
        params.height = DeviceInfo.dp2px(getActivity(), 405);

        window.setAttributes(params);
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, AppResources.style.dl_DownloadGuideDialogTheme);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.layout.dl_fragment_download_guide, container, false);
        setupWindow();
        initViews(rootView);
        return rootView;
    }

}
