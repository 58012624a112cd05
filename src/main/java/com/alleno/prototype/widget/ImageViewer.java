/*
 * Puts a black ViewPager into a full-screen Dialog. An inline PagerAdapter builds one ImageView
 * per address and loads it through ImageLoader. The pager creates and removes these views as the
 * user swipes, and a tap on any image closes the whole dialog.
 */
package com.alleno.prototype.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import image.ImageLoader;

/**
 * Shows images full screen, one page each, starting at the given one; a tap closes the viewer.
 */
public class ImageViewer {
    public static void show(Activity activity, List<String> images, int init) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so
                // identity is the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                ImageLoader.getInstance().loadImage(activity, image, images.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the position exists. ViewPager clamps an index that is
        // out of range, so init 5 with three images opens the last one.
        pager.setCurrentItem(init);
        dialog.setContentView(pager);
        dialog.show();
    }
}
