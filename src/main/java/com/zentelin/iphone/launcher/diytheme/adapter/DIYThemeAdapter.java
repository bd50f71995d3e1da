/*
 * Shows whichever list DIYThemeView hands it, together with a type string that decides the labels
 * of the fixed cells ahead of the items. Item positions are offset by fixedCells, which is
 * recomputed on every count and bind. Because of this, the third decoration cell appears only
 * while the selected theme's preview folder has decorations. Clicks report the holder's current
 * adapter position to one listener.
 */
package com.zentelin.iphone.launcher.diytheme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.model.WallpaperItem;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;

import java.util.List;

/**
 * The DIY editor's grid: cell 0 closes the preview, cell 1 is the gallery (wallpapers), the apps'
 * own icons (icons) or no decoration (decorations); with decorations, cell 2 is the chosen theme's
 * own stickers when it has any. The list's items follow.
 */
public class DIYThemeAdapter extends RecyclerView.Adapter<DIYThemeAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.diy_item_image);
            name = (TextView) itemView.findViewById(R.id.diy_item_name);
        }
    }

    private final Context mContext;
    /**
     * Raw List, since it holds wallpapers, themes or decorations depending on mType.
     */
    private List mData;
    private String mType;
    private OnItemClickListener mListener;

    public DIYThemeAdapter(List data, String type, Context context) {
        mData = data;
        mType = type;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Data and type are swapped together, then the whole grid is refreshed, since the fixed-cell
     * count can change with the type.
     */
    public void setData(List data, String type) {
        mData = data;
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Counts the cells ahead of the list items. Example: for decorations, with a theme whose
     * preview folder has decorations, it returns 3, so list item 0 sits at position 3; for
     * wallpapers, item 0 sits at position 2.
     */
    private int fixedCells() {
        if (TextUtils.equals(mType, DIYThemeView.DECORATE) && DIYUtils.checkCurThemeHasDecorate(
                StorageUtils.themeDir + DIYThemeView.curSelectedTheme + "_preview")) {
            return 3;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return fixedCells() + (mData == null ? 0 : mData.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.diy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Every cell starts with the placeholder image, so a recycled holder does not keep an
        // earlier item's picture.
        holder.image.setImageResource(R.drawable.ic_load_images);
        int fixed = fixedCells();
        if (position == 0) {
            holder.name.setText(R.string.diy_item_close);
        } else if (position == 1) {
            holder.name.setText(TextUtils.equals(mType, DIYThemeView.WALLPAPER) ? R.string.diy_item_gallery
                    : TextUtils.equals(mType, DIYThemeView.THEMEICON) ? R.string.diy_item_native_icons
                    : R.string.diy_item_no_decorate);
        } else if (position < fixed) {
            holder.name.setText(R.string.diy_item_theme_decorate);
        } else {
            // Example: in the wallpaper list, position 5 maps to item 3.
            Object item = mData.get(position - fixed);
            if (item instanceof WallpaperItem) {
                WallpaperItem wallpaper = (WallpaperItem) item;
                holder.name.setText(wallpaper.name);
                // Only wallpapers load a picture; theme and decoration cells keep the placeholder
                // and show just a name.
                if (!TextUtils.isEmpty(wallpaper.previewUrl)) {
                    Picasso.with(mContext).load(wallpaper.previewUrl)
                            .placeholder(R.drawable.ic_load_images).into(holder.image);
                }
            } else if (item instanceof ThemeIconBeans) {
                holder.name.setText(((ThemeIconBeans) item).theme_name_cn);
            } else if (item instanceof DecorateBean) {
                holder.name.setText(((DecorateBean) item).name);
            }
        }
        // getAdapterPosition is read at click time rather than using the bound position, so the
        // reported index follows items that shifted after binding.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
