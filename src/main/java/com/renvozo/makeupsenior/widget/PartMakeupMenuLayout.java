/*
 * Shows a menu bar for a single face part. Depending on the part type passed to
 * updatePartVisibility, it shows a mouth-style button, a material thumbnail card or a colour
 * swatch, or it hides itself. Whether each part shows its initial look is held in the mIsInitial
 * flag of the PartType enum constants. Every instance of the class shares these flags, each
 * constructor resets them to true, and the toggle methods flip them. Callers store the materials
 * with the setters before calling updatePartVisibility, which reads those fields through
 * updateMaterialView and loadColorImage.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartTypeUtil;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.util.ColorDrawableFactory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

/**
 * 单部位妆容菜单栏
 */
public class PartMakeupMenuLayout extends RelativeLayout {

    /**
     * Inflates the layout into this view and caches its children, the colour drawable later used
     * to dim the mouth layout, the Glide placeholder options for the card and swatch, and the two
     * blusher labels.
     */
    public PartMakeupMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, ResourceIds.LayoutIds.v3_beauty_makeup_type_layout, this);

        mouthButton = (Button) view.findViewById(ResourceIds.ViewIds.v3_beauty_type_mouth_btn);
        mouthLayout = (FrameLayout) view.findViewById(ResourceIds.ViewIds.v3_beauty_type_mouth_fl);
        makeupBeanLayout = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.v3_beauty_part_makeup_cover_rl);
        makeupImage = (ImageView) view.findViewById(ResourceIds.ViewIds.v3_beauty_part_makeup_iv);
        makeupText = (TextView) view.findViewById(ResourceIds.ViewIds.v3_beauty_part_makeup_tv);
        blusherDisableCover = view.findViewById(ResourceIds.ViewIds.v3_beauty_part_disable_cover);

        makeupCoverImage = (ImageView) view.findViewById(ResourceIds.ViewIds.v3_beauty_part_makeup_cover_iv);
        colorLayout = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.beauty_type_color_rl);
        colorImage = (CircleImageView) view.findViewById(ResourceIds.ViewIds.beauty_type_color_civ);
        colorDisableCover = view.findViewById(ResourceIds.ViewIds.beauty_type_color_disable_cover);

        disabledForeground = new ColorDrawable(ContextCompat.getColor(context, ResourceIds.ColorRes2.white50));

        transparentOptions = ImageOptions.optionsOf(ResourceIds.DrawableIds.v3_beauty_senior_transparent_shape);
        colorDefaultOptions = ImageOptions.optionsOf(ResourceIds.DrawableIds.beauty_color_default_shape);

        blusherColorText = getResources().getString(ResourceIds.StringIds.beauty_show_blusher_color);
        blusherTypeText = getResources().getString(ResourceIds.StringIds.beauty_show_blusher_type);
        // Resets every part flag to true. Because enum constants live for the whole process,
        // constructing a second menu also resets flags that an earlier menu had toggled.
        PartType.MOUTH.mIsInitial = true;
        PartType.BLUSHER.mIsInitial = true;
        PartType.OTHER.mIsInitial = true;
        PartType.COLOR_EYEBROW.mIsInitial = true;
        PartType.COLOR_EYELASH.mIsInitial = true;
        PartType.COLOR_EYELINER.mIsInitial = true;
    }

    /**
     * 各部位的显示状态，mIsInitial 表示是否处于初始外观。
     */
    public enum PartType {
        MOUTH, BLUSHER, COLOR_EYEBROW, COLOR_EYELINER, COLOR_EYELASH, OTHER;
        /**
         * Mutable state on an enum constant is global, not per layout. The constructor, the toggle
         * methods and the getters below all read and write the same flag.
         */
        boolean mIsInitial = true;
    }

    private ImageView makeupImage;
    private ImageView makeupCoverImage;
    private RelativeLayout makeupBeanLayout;
    private TextView makeupText;
    private RelativeLayout colorLayout;
    private CircleImageView colorImage;
    private Button mouthButton;
    private FrameLayout mouthLayout;

    private View blusherDisableCover;
    private View colorDisableCover;
    /**
     * Material for the thumbnail card. A null value makes updateMaterialView fall into its none
     * branch.
     */
    private ThemeMakeupMaterial makeupBean;
    /**
     * Material for the colour swatch. While it is null, loadColorImage returns at once and the
     * swatch keeps its old image.
     */
    private ThemeMakeupMaterial colorMaterial;

    /**
     * Drawn as the mouth layout's foreground to dim it while mouth mode is disabled.
     */
    private ColorDrawable disabledForeground;
    private RequestOptions transparentOptions;
    private RequestOptions colorDefaultOptions;

    /**
     * 当前显示的部位类型
     */
    private int currentType;

    private String blusherColorText;
    private String blusherTypeText;

    /**
     * Picks which of the three sub-views is visible and refreshes it from the stored fields. Any
     * type outside the listed cases hides the whole bar. A negative nativeId forces the mouth or
     * colour view even when the part is not in its initial look. currentType is updated only after
     * the switch.
     */
    public void updatePartVisibility(int type, long nativeId) {
        switch (type) {
            case 2:
                setVisibility(View.VISIBLE);
                this.colorLayout.setVisibility(GONE);
                // When the MOUTH flag is true or nativeId is negative, the mouth button gets the
                // drawable for the value stored in FaceMakeupStore under key 201, which defaults
                // to 0 when absent. The long is narrowed to int.
                if (getIsMouthMode() || nativeId < 0L) {
                    makeupBeanLayout.setVisibility(GONE);
                    setMouthType((int) FaceMakeupStore.getInstance().getValueOrDefault(201, 0L));
                    mouthLayout.setVisibility(VISIBLE);
                } else {
                    updateMaterialView(makeupBean, type);
                    makeupBeanLayout.setVisibility(VISIBLE);
                    mouthLayout.setVisibility(GONE);
                }
                break;
            // These two types always show the material card, whatever nativeId is.
            // updateMaterialView then applies the blusher colour and label rules to them.
            case 3:
            case 601:
                setVisibility(View.VISIBLE);
                this.mouthLayout.setVisibility(GONE);
                this.makeupBeanLayout.setVisibility(VISIBLE);
                this.colorLayout.setVisibility(GONE);
                updateMaterialView(makeupBean, type);
                break;
            case 4:
            case 10:
            case 11:
                setVisibility(View.VISIBLE);
                this.mouthLayout.setVisibility(GONE);
                // Example: type 10 with COLOR_EYELINER still true shows the colour swatch. After
                // toggleColorPart(10) flips the flag to false, a nativeId of 0 or more shows the
                // material card instead.
                if (isColorPartInitial(type) || nativeId < 0L) {
                    this.makeupBeanLayout.setVisibility(GONE);
                    this.colorLayout.setVisibility(VISIBLE);
                    loadColorImage();
                } else {
                    updateMaterialView(makeupBean, type);
                    this.makeupBeanLayout.setVisibility(VISIBLE);
                    this.colorLayout.setVisibility(GONE);
                }
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
        this.currentType = type;
    }

    /**
     * Fills the material card. A thumbnail is drawn only for a non-null material whose id is not
     * -1 and whose download state is FINISH. Anything else shows the none icon on a light grey
     * cover.
     */
    public void updateMaterialView(ThemeMakeupMaterial makeupBean, int type) {
        if (makeupBean != null && makeupBean.getMaterialId() != -1 &&
                DownloadStates.getDownloadState(makeupBean) == DownloadState.FINISH) {
            makeupImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // For non-special parts the cover takes the material's colour with white text, except
            // that the two blusher types use light grey while the BLUSHER flag is true. Special
            // parts get a white cover and grey text.
            if (!PartTypeUtil.isSpecialPart(type)) {
                String color = makeupBean.getColor();
                if ((601 == type || 3 == type) && getIsBlusherMode()) {
                    color = "#F7F7F7";
                }
                makeupCoverImage.setImageDrawable(ColorDrawableFactory.create(color));
                makeupText.setTextColor(getResources().getColor(ResourceIds.ColorRes2.white));
            } else {
                makeupCoverImage.setImageDrawable(ColorDrawableFactory.create("#FFFFFF"));
                makeupText.setTextColor(getResources().getColor(ResourceIds.ColorRes2.color98969c));
            }

            // Local materials load from the senior_materials asset folder. Remote ones load only
            // when a thumbnail string is present, so an empty thumbnail leaves the previous image
            // in place.
            if (BoxingUtil.booleanOrFalse(makeupBean.getIsLocal())) {
                GlideLoader.from(makeupImage).loadAsset("senior_materials/" + makeupBean.getThumbnail(), transparentOptions);
            } else {
                String thumbnail = makeupBean.getThumbnail();
                if (!TextUtils.isEmpty(thumbnail)) {
                    GlideLoader.from(makeupImage).load((Object) thumbnail, transparentOptions);
                }
            }

            // The label follows the material's own native position, not the passed type. Other
            // positions show the title or an empty string. Position 3 shows the type label in
            // grey, overriding the text colour set above, and position 601 shows the colour label.
            if ((makeupBean.getNativePosition() != 3 && makeupBean.getNativePosition() != 601)) {
                String title = "";
                if (!TextUtils.isEmpty(makeupBean.getTitle())) {
                    title = makeupBean.getTitle();
                }
                if (!TextUtils.isEmpty(title)) {
                    makeupText.setText(title);
                } else {
                    makeupText.setText("");
                }
            } else {
                if (3 == makeupBean.getNativePosition()) {
                    makeupText.setTextColor(getResources().getColor(ResourceIds.ColorRes2.colora3a3a3));
                    makeupText.setText(blusherTypeText);
                } else {
                    makeupText.setText(blusherColorText);
                }
            }

        } else {//none
            makeupCoverImage.setImageDrawable(ColorDrawableFactory.create("#F7F7F7"));
            // CENTER draws the none icon at its own size, where FIT_XY would stretch it as it does
            // for thumbnails.
            makeupImage.setScaleType(ImageView.ScaleType.CENTER);
            makeupText.setTextColor(getResources().getColor(ResourceIds.ColorRes2.colora3a3a3));
            makeupImage.setImageResource(ResourceIds.DrawableIds.v3_beauty_senior_none_ic);

            // The passed type decides the label, because currentType still holds the type shown
            // before while updatePartVisibility runs its switch.
            if (3 == type && getIsBlusherMode()) {
                makeupText.setText(blusherTypeText);
            } else {
                makeupText.setText(blusherColorText);
            }
        }
    }

    /**
     * Flips the shared MOUTH flag. The view changes only on the next updatePartVisibility call.
     */
    public void toggleMouthMode() {
        PartType.MOUTH.mIsInitial = !PartType.MOUTH.mIsInitial;
    }

    /**
     * Flips the shared BLUSHER flag. This changes the blusher cover colour and the none-case label
     * on the next refresh.
     */
    public void toggleBlusherMode() {
        PartType.BLUSHER.mIsInitial = !PartType.BLUSHER.mIsInitial;
    }

    /**
     * Flips the flag of the eyebrow, eyeliner or eyelash colour part. Any other value is ignored.
     */
    public void toggleColorPart(int part) {
        switch (part) {
            case 10:
                PartType.COLOR_EYELINER.mIsInitial = !PartType.COLOR_EYELINER.mIsInitial;
                break;
            case 11:
                PartType.COLOR_EYELASH.mIsInitial = !PartType.COLOR_EYELASH.mIsInitial;
                break;
            case 4:
                PartType.COLOR_EYEBROW.mIsInitial = !PartType.COLOR_EYEBROW.mIsInitial;
                break;
        }
    }

    /**
     * Shows the cover view over the swatch to mark it disabled, and hides it again when enabled.
     */
    public void setColorModeEnable(boolean enabled) {
        colorDisableCover.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public void setBlusherModeEnable(boolean enabled) {
        blusherDisableCover.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the layout's foreground instead of a cover view. A null foreground removes the dimming.
     */
    public void setMouthModeEnable(boolean enabled) {
        mouthLayout.setForeground(enabled ? null : disabledForeground);
    }

    /**
     * Types not listed report true, so they behave as if in their initial look.
     */
    public boolean isColorPartInitial(int type) {
        switch (type) {
            case 4:
                return PartType.COLOR_EYEBROW.mIsInitial;
            case 10:
                return PartType.COLOR_EYELINER.mIsInitial;
            case 11:
                return PartType.COLOR_EYELASH.mIsInitial;
        }
        return true;
    }

    /**
     * Returns the MOUTH initial-look flag. When it is true, updatePartVisibility shows the mouth
     * button.
     */
    public boolean getIsMouthMode() {
        return PartType.MOUTH.mIsInitial;
    }

    /**
     * When true, the blusher types get a light grey cover, and type 3 gets the type label in the
     * none case.
     */
    public boolean getIsBlusherMode() {
        return PartType.BLUSHER.mIsInitial;
    }

    /**
     * Each listener setter skips silently if the layout lacked the view, so findViewById returned
     * null.
     */
    public final void setOnColorClickListener(OnClickListener onClickListener) {
        if (colorLayout != null) {
            colorLayout.setOnClickListener(onClickListener);
        }
    }

    public final void setOnMouthClickListener(OnClickListener onClickListener) {
        if (mouthButton != null) {
            mouthButton.setOnClickListener(onClickListener);
        }
    }

    public final void setOnMakeupBeanClickListener(OnClickListener onClickListener) {
        if (makeupBeanLayout != null) {
            makeupBeanLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Fills the colour swatch from colorMaterial using the colour-default placeholder options.
     */
    public void loadColorImage() {
        String thumbnail;
        if (colorMaterial == null) {
            return;
        }
        thumbnail = colorMaterial.getThumbnail();
        String color = null;
        // An empty thumbnail shows the material's colour. A valid URL is loaded remotely, and any
        // other non-empty value is treated as an asset file name.
        if (!TextUtils.isEmpty(thumbnail)) {
            if (URLUtil.isValidUrl(thumbnail)) {
                color = thumbnail;
            } else {
                GlideLoader.from(colorImage).loadAsset("senior_materials/" + thumbnail, colorDefaultOptions);
            }
        } else {
            colorImage.setImageDrawable(ColorDrawableFactory.create(colorMaterial.getColor()));
        }

        // The remote load runs here, after the branches, so it happens only when the thumbnail was
        // a valid URL.
        if (!TextUtils.isEmpty(color)) {
            GlideLoader.from(colorImage).load((Object) color, colorDefaultOptions);
        }
    }

    /**
     * Only stores the material. It takes effect on the next updatePartVisibility or
     * updateMaterialView call.
     */
    public void setMakeupBean(ThemeMakeupMaterial makeupBean) {
        this.makeupBean = makeupBean;
    }

    /**
     * Only stores the material. It is drawn on the next loadColorImage call, made by
     * updatePartVisibility for the colour types.
     */
    public void setColorMaterial(ThemeMakeupMaterial colorMaterial) {
        this.colorMaterial = colorMaterial;
    }

    /**
     * Sets the button's top compound drawable to the selector for the matching mouth style. A
     * native type matching none of the four leaves the current drawable unchanged.
     */
    public void setMouthType(int nativeType) {
        if (nativeType == MouthType.WATER.getNativeType()) {
            Drawable topDrawable = getResources().getDrawable(ResourceIds.DrawableIds.v3_beauty_part_mouth_water_bg_sel);
            mouthButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (nativeType == MouthType.MOIST.getNativeType()) {
            Drawable topDrawable = getResources().getDrawable(ResourceIds.DrawableIds.v3_beauty_part_mouth_moist_bg_sel);
            mouthButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (nativeType == MouthType.MATT.getNativeType()) {
            Drawable topDrawable = getResources().getDrawable(ResourceIds.DrawableIds.v3_beauty_part_mouth_matt_bg_sel);
            mouthButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (nativeType == MouthType.BIT.getNativeType()) {
            Drawable topDrawable = getResources().getDrawable(ResourceIds.DrawableIds.v3_beauty_part_mouth_bitelips_bg_sel);
            mouthButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        }
    }

}
