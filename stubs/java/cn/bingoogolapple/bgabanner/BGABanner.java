/*
 * Stand-in for BGABanner (cn.bingoogolapple.bgabanner), which no registry here serves: pictures
 * that page sideways; as a guide, a skip view shows on every page but the last and an enter view
 * on the last one.
 */
package cn.bingoogolapple.bgabanner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages local drawable pictures sideways in a ViewPager and, after each page change or new data,
 * shows the activity's enter view on the last page and its skip view on the others; it has no
 * auto-play or page indicator, which the library's banner offers.
 */
public class BGABanner extends RelativeLayout {

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private int[] resIds = new int[0];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private View enterView;
    private View skipView;
    private Delegate delegate;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showGuideViews(position);
            }
        });
    }

    /** The enter and skip views are the activity's, beside the banner. */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        Activity activity = (Activity) getContext();
        enterView = activity.findViewById(enterResId);
        skipView = activity.findViewById(skipResId);
        OnClickListener click = v -> delegate.onClickEnterOrSkip();
        if (enterView != null) {
            enterView.setOnClickListener(click);
        }
        if (skipView != null) {
            skipView.setOnClickListener(click);
        }
        showGuideViews(pager.getCurrentItem());
    }

    /**
     * The size bounds are ignored in this stub, which loads each picture at full size through
     * setImageResource, whereas the library uses them to decode the pictures scaled down.
     */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        this.resIds = resIds;
        this.scaleType = scaleType;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.resIds.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                final ImageView image = new ImageView(getContext());
                image.setScaleType(BGABanner.this.scaleType);
                image.setImageResource(BGABanner.this.resIds[position]);
                image.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, image, BGABanner.this.resIds[position], position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        showGuideViews(0);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private void showGuideViews(int position) {
        boolean last = position >= resIds.length - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? VISIBLE : GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? GONE : VISIBLE);
        }
    }
}
