/*
 * Shows a full-screen, swipeable gallery of the image addresses passed in the intent and keeps a
 * "position/total" caption in step with the page shown. onCreate binds the pager and caption views
 * before calling init, because init attaches the adapter and the page listener to them. The
 * adapter builds one ImageView per page on demand and loads it through ImageLoader. A tap on any
 * image closes the screen.
 */
package com.valnorix.cplusschool.PhotoBrowser.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ImageLoader;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 图片浏览：左右滑动查看 "image_urls" 中的图片，从第 "image_index" 张开始，显示 "当前/总数"
 */
public class ImagePagerActivity extends ImmersiveBaseActivity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager pager;
    private TextView tvIndicator;
    /**
     * Read once from the intent in init; both the adapter's page count and the caption's total
     * come from this list.
     */
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);
        pager = findViewById(R.id.pager);
        tvIndicator = findViewById(R.id.tv_indicator);
        init();
    }

    @Override
    protected void init() {
        super.init();
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                ImageLoader.getInstance().display(ImagePagerActivity.this, urls.get(position), imageView);
                // The pager holds the added pages, and destroyItem removes them again when they
                // leave the range the pager keeps.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // ViewPager clamps an index outside 0..count-1 to the nearest page, so the caption below
        // reads the page actually shown rather than the raw extra.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Turns the zero-based position into a one-based one, e.g. position 2 of five images gives
        // "3/5".
        tvIndicator.setText((position + 1) + "/" + urls.size());
    }
}
