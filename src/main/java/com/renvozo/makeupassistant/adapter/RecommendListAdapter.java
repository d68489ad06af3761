/*
 * Lists recommended products in a RecyclerView using a single row layout. The class extends the
 * base adapter without type arguments, so items is a raw list and each entry is cast to
 * AnalysisMaterialProduct when bound or tapped. Any other type in the list throws
 * ClassCastException at that point. Binding fills the category, brand and name text and loads the
 * product picture through GlideLoader. Tapping a row hands the product at its current position to
 * the listener.
 */
package com.renvozo.makeupassistant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;

public class RecommendListAdapter extends BaseAssistantAdapter {
    private OnProductClickListener itemClickListener;
    private RequestOptions requestOptions = null;

    public RecommendListAdapter(Context context) {
        super(context);
        // Built once and reused for every image load, so all rows share the same Glide options.
        requestOptions = ImageOptions.defaultOptions();
    }

    @NonNull
    public ProductViewHolder createProductViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(inflater.inflate(AppResources.LayoutIds.assistant_home_chat_recommend_product_item, parent, false));
    }

    public void setOnItemClickListener(OnProductClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindProductViewHolder(@NonNull ProductViewHolder holder, int position) {
        AnalysisMaterialProduct product = (AnalysisMaterialProduct) items.get(position);
        // The category id string is converted with ChecksumUtil.toInt, looked up with
        // PartPosition.get, and the statistic name of that entry is shown as the kind label.
        holder.kindView.setText(PartPosition.get(ChecksumUtil.toInt(product.getCategory_id())).getStatisticName());
        holder.brandView.setText(product.getBrand_name());
        holder.nameView.setText(product.getName());
        // The cast to Object selects the load overload that takes an Object, so whatever getPic
        // returns is passed to Glide unchanged.
        GlideLoader.from(holder.imageView).load((Object) product.getPic(), requestOptions);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast always holds, because onCreateViewHolder only ever creates ProductViewHolder.
        bindProductViewHolder((ProductViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType has no effect on the result, so every row uses the product layout.
        return createProductViewHolder(parent, viewType);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView kindView, brandView, nameView;
        public ImageView imageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            kindView = (TextView) itemView.findViewById(AppResources.ViewIds.assistant_home_chat_recommend_product_kind_tv);
            brandView = (TextView) itemView.findViewById(AppResources.ViewIds.assistant_home_chat_recommend_product_brand_tv);
            nameView = (TextView) itemView.findViewById(AppResources.ViewIds.assistant_home_chat_recommend_product_name_tv);
            imageView = (ImageView) itemView.findViewById(AppResources.ViewIds.assistant_home_chat_recommend_product_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read when the row is tapped, so the product matches the
                        // current list. NO_POSITION, seen during removal or before layout, is
                        // skipped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick((AnalysisMaterialProduct) items.get(position), position);
                        }
                    }
                }
            });
        }
    }

    public interface OnProductClickListener {
        void onItemClick(AnalysisMaterialProduct product, int position);
    }
}
