/*
 * Shows an optional guide banner on the save-and-share screen and opens a web page when it is
 * tapped. The factory keeps the passed extra in a field. onViewCreated stores the root view and
 * hands it to setupGuideView. That method shows, sizes and loads the image and wires its click
 * only when the extra has a non-empty guideUrl, and records the outcome in hasGuide. onAdReady
 * marks the ad ready and calls showGuideView on the stored root view when a show is pending, so it
 * needs onViewCreated to have run first for rootView to be set.
 */
package com.renvozo.makeupsenior.saveshare;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.saveshare.analytics.ShareAnalytics;

public class SaveShareAdFragment extends BaseFragment {

    private ImageView guideImageView;
    private RequestOptions requestOptions = null;
    private SaveAndShareExtra saveAndShareExtra;
    private boolean adReady = false;
    /**
     * When true, onAdReady shows the guide on the stored root view.
     */
    private boolean showPending = false;
    /**
     * Set in onViewCreated and null before then, so an earlier onAdReady would pass null to
     * showGuideView.
     */
    private View rootView;
    private boolean hasGuide;

    public SaveShareAdFragment() {
    }

    public static SaveShareAdFragment newInstance(SaveAndShareExtra saveAndShareExtra) {
        SaveShareAdFragment saveShareAdFragment = new SaveShareAdFragment();
        saveShareAdFragment.saveAndShareExtra = saveAndShareExtra;
        return saveShareAdFragment;
    }


    private void adjustImageHeight(ImageView imageview) {
        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) imageview.getLayoutParams();
        // Height follows the screen width in the fixed 814:1242 proportion, multiplying before the
        // integer divide; a 1080-pixel-wide screen gives 1080 * 814 / 1242 = 707.
        imageLayoutParams.height = DensityUtil.getScreenWidth(getActivity()) * 814 / 1242;
        imageview.setLayoutParams(imageLayoutParams);
    }

    public void onAdReady() {
        adReady = true;
        if (showPending) {
            showGuideView(rootView);
        }
    }

    private void showGuideView(View rootView) {
    }

    private void hideGuideView(View rootView) {
    }

    protected void setupGuideView(View view) {
        requestOptions = new RequestOptions().centerCrop();

        guideImageView = (ImageView) view.findViewById(ResourceIds.ViewIds.save_share_ad_guide_iv);
        // A missing extra is replaced by a default one so the field reads below do not meet a null
        // object.
        if (saveAndShareExtra == null) {
            saveAndShareExtra = new SaveAndShareExtra();
        }
        // The banner appears only when guideUrl is non-empty. The picture itself comes from
        // guideImageUrl, and guideId tags both the shown and the clicked reports.
        if (!TextUtils.isEmpty(saveAndShareExtra.guideUrl)) {
            ShareAnalytics.reportAdShown(saveAndShareExtra.guideId);
            guideImageView.setVisibility(View.VISIBLE);
            adjustImageHeight(guideImageView);
            GlideLoader.from(guideImageView).load((Object) saveAndShareExtra.guideImageUrl, requestOptions);
            guideImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebViewExtra extra = new CommonWebViewExtra();
                    extra.mUrl = saveAndShareExtra.guideUrl;
                    AppModuleBridge.startCommonWebViewActivity(getActivity(), extra);
                    ShareAnalytics.reportAdClicked(saveAndShareExtra.guideId);
                }
            });

            hasGuide = true;
        } else {
            hasGuide = false;
            hideGuideView(view);
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceIds.LayoutIds.save_and_share_advert_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasGuide) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that onAdReady can later show the guide on this view.
        rootView = view;
        setupGuideView(view);
    }
}
