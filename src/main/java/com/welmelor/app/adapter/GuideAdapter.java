/*
 * Shows a fixed three-page guide of full-size drawables and recycles ImageViews: destroyItem puts
 * a removed view into mCaches, and instantiateItem takes from its front, creating a new view only
 * when the cache is empty.
 */
package com.welmelor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welmelor.app.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter{

    /**
     * The page count is this array's length, and each position indexes it directly.
     */
    private static final int[] img_resIds = {R.drawable.bg_guide1,R.drawable.bg_guide2,R.drawable.bg_guide3};
     private List<ImageView> mCaches = new ArrayList<>();
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = null;
        // A newly created view is added to the cache and removed again on the next line, so both
        // paths take their view from remove(0).
        if(mCaches.isEmpty()){
            imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mCaches.add(imageView);
        }   
        imageView = mCaches.remove(0);
        imageView.setImageResource(img_resIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The detached view goes back to the cache for the next page to reuse.
        mCaches.add((ImageView) object);
    }

    @Override
    public int getCount() {
        return img_resIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
}
