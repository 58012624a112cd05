/*
 * Each URL in the list becomes one grid cell built from item_grid_image. The shared ImageLoader
 * then fills that cell's image view from the URL.
 */
package com.alleno.prototype.module.session.adapter;

import com.alleno.prototype.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import image.ImageLoader;

/**
 * Images (by URL) in a grid.
 */
public class GridImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GridImageAdapter(List<String> urls) {
        super(R.layout.item_grid_image, urls);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        // The item view's own context is used for loading, so the adapter never holds a context of
        // its own.
        ImageLoader.getInstance().loadImage(helper.itemView.getContext(), helper.getView(R.id.iv_image), url);
    }
}
