/*
 * Fills the facial-report header with the signed-in user's avatar and name, a report id, five
 * face-part tags, a skin-color bubble, a skin-type label with icon and a dimension chart. The
 * constructor looks up every view once, wires the explain link and loads account data. bindReport
 * then writes a FacialReportBean onto those views and can be called again with a new bean. The
 * explain click is debounced and forwarded to whatever ExplainClickListener is set when the click
 * happens.
 */
package com.renvozo.makeupassistant.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.FacialReportBean;
import com.renvozo.makeupassistant.report.widget.SkinColorBubble;
import com.renvozo.makeupassistant.share.widget.MultidimensionalView;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.CropTransformation;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.IconFontView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 面容检测报告
 */
public class FacialReportViewHolder {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView reportIdView;
    private TagFlowLayout partLayout;
    private SkinColorBubble skinColorBubble;
    private ImageView skinTypeIcon;
    private TextView skinTypeText;
    private Context context;
    private MultidimensionalView dimensionView;
    /**
     * The placeholder is the default user picture, and a crop transformation is applied to the
     * loaded avatar.
     */
    private RequestOptions avatarRequest;
    /**
     * Read when a click happens, so it may be set after construction; while it is null, clicks do
     * nothing.
     */
    private ExplainClickListener explainListener;

    public FacialReportViewHolder(Context context, View view) {
        this.context = context;
        avatarRequest = ImageOptions.optionsOf(AppResources.DrawableIds.ic_default_pic_user_image).transform(new CropTransformation());
        avatarView = view.findViewById(AppResources.ViewIds.assistant_facial_report_user_thumbnail_civ);
        nameView = view.findViewById(AppResources.ViewIds.assistant_facial_report_user_name_tv);
        reportIdView = view.findViewById(AppResources.ViewIds.assistant_facial_report_user_report_tv);
        partLayout = view.findViewById(AppResources.ViewIds.assistant_facial_report_part_tfl);
        skinColorBubble = view.findViewById(AppResources.ViewIds.assistant_facial_report_skin_color_skb);
        skinTypeIcon =  view.findViewById(AppResources.ViewIds.assistant_facial_report_skin_type_iv);
        skinTypeText = view.findViewById(AppResources.ViewIds.assistant_facial_report_skin_type_tv);
        dimensionView = view.findViewById(AppResources.ViewIds.assistant_facial_report_analysis_dimension_view);
        view.findViewById(AppResources.ViewIds.assistant_facial_report_analysis_explain_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a click that MTBaseActivity.isFastClick flags within a 300ms window.
                if (MTBaseActivity.isFastClick(300L)) {
                    return;
                }
                if (explainListener != null) {
                    explainListener.onExplainClick();
                }
            }
        });

        AccountUser user = AccountUtils.getAccountUser();
        // With no signed-in user, the avatar and name keep their layout defaults.
        if (user != null) {
            // The cast selects the Object overload of load for the avatar value.
            GlideLoader.from(avatarView)
                    .load((Object) user.getAvatar(), avatarRequest);
            nameView.setText(user.getName());
        }
    }

    public void bindReport(@NonNull FacialReportBean reportBean) {
        if (reportBean == null) {
            return;
        }
        reportIdView.setText(reportBean.getReportId());

        List<String> faceParts = reportBean.getFacialPart();
        // A missing part list becomes five empty strings, so the five icon tags still appear with
        // blank labels.
        if (faceParts == null) {
            faceParts = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                faceParts.add("");
            }
        }
        // One tag per list entry, with a fresh tag view inflated for each position.
        TagAdapter<String> tagAdaptor = new TagAdapter<String>(faceParts) {
            @Override
            public View getView(FlowLayout parent, int position, String facePart) {
                RelativeLayout tag = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(AppResources.LayoutIds.assistant_facial_report_facial_item, partLayout, false);
                TextView faceTv = tag.findViewById(AppResources.ViewIds.assistant_facial_report_face_tv);
                IconFontView faceIfv = tag.findViewById(AppResources.ViewIds.assistant_facial_report_face_ifv);
                faceTv.setText(facePart);
                // Icons are chosen by position, not by the part text: 0 face, 1 eye, 2 eyebrow, 3
                // nose, 4 lips; a sixth or later entry gets no icon.
                switch (position) {
                    case 0:
                        faceIfv.setText(ResourceDirs.getString(AppResources.StringIds.icon_assistant_facial_report_face));
                        break;
                    case 1:
                        faceIfv.setText(ResourceDirs.getString(AppResources.StringIds.icon_assistant_facial_report_eye));
                        break;
                    case 2:
                        faceIfv.setText(ResourceDirs.getString(AppResources.StringIds.icon_assistant_facial_report_eyebrow));
                        break;
                    case 3:
                        faceIfv.setText(ResourceDirs.getString(AppResources.StringIds.icon_assistant_facial_report_nose));
                        break;
                    case 4:
                        faceIfv.setText(ResourceDirs.getString(AppResources.StringIds.icon_assistant_facial_report_lips));
                        break;
                }
                return tag;
            }
        };
        partLayout.setAdapter(tagAdaptor);

        // The bubble takes the report level minus one, so a level of 1 is passed as 0.
        skinColorBubble.setSkinColorLevel(reportBean.getSkinLevel() - 1);

        String skinType = reportBean.getSkinType();
        // Null or empty types skip this block, and a value matching none of the four cases leaves
        // the previous text and icon in place.
        if (!TextUtils.isEmpty(skinType)) {
            switch (skinType) {
                case "油性":
                    // The label shown is the matched value itself, paired with its own drawable.
                    skinTypeText.setText("油性");
                    skinTypeIcon.setImageResource(AppResources.DrawableIds.assisatant_facial_report_skin_oily_icon);
                    break;
                case "干性":
                    skinTypeText.setText("干性");
                    skinTypeIcon.setImageResource(AppResources.DrawableIds.assisatant_facial_report_skin_dry_icon);
                    break;
                case "中性":
                    skinTypeText.setText("中性");
                    skinTypeIcon.setImageResource(AppResources.DrawableIds.assisatant_facial_report_skin_neutral_icon);
                    break;
                case "混合性":
                    skinTypeText.setText("混合性");
                    skinTypeIcon.setImageResource(AppResources.DrawableIds.assisatant_facial_report_skin_mix_icon);
                    break;
            }
        }

        // The dimension data is passed through unchanged.
        dimensionView.setData(reportBean.getDimensionData());
    }

    public void setExplainListener(ExplainClickListener explainListener) {
        this.explainListener = explainListener;
    }

    /**
     * Implemented by the owner to react to taps on the analysis explain link.
     */
    public interface ExplainClickListener {
        void onExplainClick();
    }
}
