/*
 * Binds the user-center header views found under a root view. updateLoginState shows the
 * logged-out container, which is hidden when MakeupConfig.isHidden() is true. bindUser shows the
 * info layout with the user's name and avatar and refreshes the cached user. Pixel dimensions are
 * computed from the screen width once in the constructor, and a layout listener on the name view
 * keeps nameOffset current. rootView must contain every looked-up id, because the views are used
 * without null checks.
 */
package com.renvozo.mtmfgjhomepage.util;

import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.CropTransformation;
import com.renvozo.mtmfgjhomepage.ResourceIds;

/**
 * 用户信息
 */
public class UserCenterHeader {
    private TextView userCenterTopText;
    private RelativeLayout infoLayout;
    /**
     * 头像加载选项
     */
    private RequestOptions avatarOptions;
    private boolean loginPromptShown = false;
    private RelativeLayout headerLayout;
    private ImageView editImage;
    private ImageView headerImage;
    private TextView accountName;
    private LinearLayout infoContainer;
    private int headerHeight;
    private int leftOffset;
    private int avatarSize;
    private int centerOffset;
    private int spacing;
    /**
     * Half the name view's width minus centerOffset. On a 1080 px screen at density 3,
     * centerOffset is 252, so a name 300 px wide gives 150 - 252 = -102.
     */
    private int nameOffset;
    private NestedScrollView scrollView;

    public UserCenterHeader(@NonNull View rootView){
        // Dimensions are set first so that centerOffset is ready before the layout listener can
        // run.
        initDimens();
        userCenterTopText = (TextView) rootView.findViewById(ResourceIds.Id.user_center_top_text);
        headerLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.setting_main_user_information_header);
        editImage = (ImageView) rootView.findViewById(ResourceIds.Id.setting_main_user_information_img_edit);
        infoLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.setting_main_user_information_rl);
        infoContainer = (LinearLayout) rootView.findViewById(ResourceIds.Id.setting_main_user_information_ll);
        headerImage = (ImageView) rootView.findViewById(ResourceIds.Id.setting_main_user_information_img_header);
        accountName = (TextView) rootView.findViewById(ResourceIds.Id.setting_main_user_information_account_tv);
        accountName.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Starts at 0, so a first layout whose left edge is 0 does not update nameOffset.
            int lastLeft ;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(lastLeft != left){
                    lastLeft = left;
                    int length = right - left;
                    int halfLength = length / 2;
                    int deltaOffset = halfLength;
                    nameOffset = deltaOffset - centerOffset;
                }
            }
        });

        scrollView = (NestedScrollView) rootView.findViewById(ResourceIds.Id.setting_main_user_info_sv);
        // Shows the default user image while loading or on failure and applies a crop
        // transformation.
        avatarOptions = ImageOptions
                .optionsOf(ResourceIds.ImageResIds.ic_pic_user_image)
                .transform(new CropTransformation());
    }

    /**
     * On a 1080 px wide screen at density 3: headerHeight is 411, leftOffset is 540 - 240 = 300,
     * avatarSize is 210, centerOffset is 540 - 288 = 252, and spacing is 21.
     */
    private void initDimens() {
        headerHeight = DensityUtil.dipToPx(137.0F);
        leftOffset = DensityUtil.getScreenWidth() / 2 - DensityUtil.dipToPx(80.0F);
        avatarSize = DensityUtil.dipToPx(70.0F);
        centerOffset = DensityUtil.getScreenWidth() / 2 - DensityUtil.dipToPx(96.0F);
        spacing = DensityUtil.dipToPx(7.0F);

    }

    /**
     * Hides the user info and shows the prompt container unless MakeupConfig.isHidden() is true.
     */
    public void updateLoginState() {
        infoLayout.setVisibility(View.GONE);
        infoContainer.setVisibility(MakeupConfig.isHidden()? View.GONE : View.VISIBLE);
    }

    public void setHeaderClickListener(View.OnClickListener onClickListener) {
        headerImage.setOnClickListener(onClickListener);
    }

    /**
     * Switches the visibility even when user is null; a null user keeps the previous name and
     * avatar.
     */
    public void bindUser(AccountUser user) {

        infoLayout.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.GONE);
        if (user != null) {
            AccountUtils.updateCachedUser(user);
            setAccountName(user.getName());
            loadAvatar(user.getAvatar());
        }

    }

    /**
     * Passes the URL as an Object along with avatarOptions, so the placeholder and crop apply.
     */
    public void loadAvatar(String avatarUrl) {
        GlideLoader.from(headerImage)
                .load((Object) avatarUrl, avatarOptions);

    }

    /**
     * A null or empty name keeps the current text.
     */
    public void setAccountName(String name){
        if (!TextUtils.isEmpty(name)) {
            accountName.setText(name);
        }
    }
}
