/*
 * A share panel that hosts either a skin report or a makeup result fragment for one position, plus
 * a header with the user's icon and name. newInstance packs the position and report kind into the
 * arguments. onViewCreated reads them back, swaps in the matching child fragment and colours the
 * bottom text black. It then fills the header from the current MultiUserManager member, or from
 * the account user when there is no current member.
 */
package com.renvozo.makeupassistant.share.content;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.report.BaseReportFragment;
import com.renvozo.makeupassistant.report.result.MakeupResultFragment;
import com.renvozo.makeupassistant.report.skin.SkinReportFragment;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.CropTransformation;

public class ReportSharePanel extends BaseSharePanel {

    /**
     * The bundle keys "position" and "isSkinReport" must match the keys read in onViewCreated.
     */
    public static ReportSharePanel newInstance(int position, boolean isSkinReport) {
        ReportSharePanel shareContentFragment = new ReportSharePanel();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isSkinReport", isSkinReport);
        shareContentFragment.setArguments(bundle);
        return shareContentFragment;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layouts.share_report_content_fragment;
    }

    @Override
    protected int getContentId() {
        return AppResources.Ids.share_report_content_ll;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the panel falls back to position -1 and a skin report.
        int position = -1;
        boolean isSkinReport = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            isSkinReport = bundle.getBoolean("isSkinReport");
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        BaseReportFragment fragment;
        if(isSkinReport) {
            fragment = SkinReportFragment.newInstance(position);
        } else {
            fragment = MakeupResultFragment.newInstanceAt(position);
        }
        // Both report kinds use the same tag, so a lookup by that tag finds whichever fragment is
        // current. commitAllowingStateLoss commits even after state has been saved instead of
        // throwing, at the cost of losing the change on restore.
        transaction.replace(AppResources.Ids.assistant_report_fragment , fragment, BaseReportFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
        ((TextView) view.findViewById(AppResources.Ids.share_content_bottom_tv)).setTextColor(Color.BLACK);
        // The header is filled only when an account user exists; otherwise it keeps its layout
        // defaults.
        AccountUser user = AccountUtils.getAccountUser();
        if (user != null) {
            ImageView iconIV = (ImageView) view.findViewById(AppResources.Ids.share_report_user_pic_iv);
            // Any exception while filling the header is printed and swallowed, so the report
            // content still shows even if the header ends up partly filled.
            try{
                MemberInfo currentMember = MultiUserManager.getInstance().getMemberById(MultiUserManager.getInstance().getCurrentMemberId());
                if (currentMember != null) {
                    // A sex value of 1 selects the male icon; every other value selects the female
                    // icon.
                    if (currentMember.getSex() == 1) {
                        iconIV.setImageResource(AppResources.DrawableIds.titlebar_pic_man);
                    } else {
                        iconIV.setImageResource(AppResources.DrawableIds.titlebar_pic_woman);
                    }
                    // The name comes from the current member and gets a fixed text suffix.
                    String name = MultiUserManager.getInstance().getMemberById(MultiUserManager.getInstance().getCurrentMemberId()).getName();
                    ((TextView) view.findViewById(AppResources.Ids.share_report_user_name_tv)).setText(name + "\u7684\u9762\u90e8\u68c0\u6d4b");
                } else {
                    // With no current member, the account avatar is loaded through Glide with the
                    // default share logo as placeholder and CropTransformation applied.
                    String icon = user.getAvatar();
                    RequestOptions options  = ImageOptions.optionsOf(AppResources.DrawableIds.share_default_logo).transform(new CropTransformation());
                    GlideLoader.from(iconIV).load((Object) icon,options);
                    String name = user.getName();
                    ((TextView) view.findViewById(AppResources.Ids.share_report_user_name_tv)).setText(name + "\u7684\u9762\u90e8\u68c0\u6d4b");
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }
}
