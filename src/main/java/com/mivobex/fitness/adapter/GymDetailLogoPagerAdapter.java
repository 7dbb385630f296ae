/*
 * Pager adapter that shows one center-cropped image for each URL, loaded through Glide with a
 * default image on error. Each page's ImageView is also its key object, so isViewFromObject is an
 * identity check and destroyItem removes that same view.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.R;

import java.util.List;

/**
 * 场馆图片轮播
 */
public class GymDetailLogoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> images;

    public GymDetailLogoPagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads asynchronously, so the view is added empty and filled in later.
        Glide.with(context).load(images.get(position)).error(R.mipmap.default_image).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
