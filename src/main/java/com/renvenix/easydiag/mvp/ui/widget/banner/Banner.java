package com.renvenix.easydiag.mvp.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's banner (after youth banner 1.x): a ViewPager of images made by an ImageLoaderInterface,
 * an indicator, auto play with a delay, and a click listener that gets the image position.
 * Configure with the setters, then call start(imageRadius).
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** Indicator styles (youth BannerConfig numbers). */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    /** Indicator gravities (youth BannerConfig numbers). */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout circleIndicator;
    private final TextView numIndicator;
    /**
     * Runs on the main looper, so autoPlayTask always changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> imageUrls = new ArrayList<>();
    /**
     * Built by start() from imageUrls. The adapter count, the dots and the "n/N" total all come
     * from this list, not from imageUrls.
     */
    private final List<View> imageViews = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    /**
     * Auto play never begins before start(), even if the banner is attached or touched before
     * that.
     */
    private boolean started = false;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            // The chain ends quietly with one image or with auto play off. isAutoPlay(true) alone
            // does not resume it; a lifted finger, a reattach or start() does.
            if (count > 1 && autoPlay) {
                // Wraps around: with 3 images, page 2 goes to page 0.
                int next = (viewPager.getCurrentItem() + 1) % count;
                // Back to the first image without sliding through all the others.
                viewPager.setCurrentItem(next, next != 0);
                // Reposts itself; only removeCallbacks in stopAutoPlay or startAutoPlay ends the
                // chain.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // A view without an id has no state saved or restored, so the pager gets its own id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        circleIndicator = new LinearLayout(context);
        circleIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(circleIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable numBackground = new GradientDrawable();
        numBackground.setColor(0x66000000);
        numBackground.setCornerRadius(dp(10));
        numIndicator.setBackground(numBackground);
        numIndicator.setPadding(dp(8), dp(2), dp(8), dp(2));
        addView(numIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden until initIndicator picks the style.
        numIndicator.setVisibility(GONE);

        viewPager.addOnPageChangeListener(this);
    }

    public Banner setImageLoader(@SuppressWarnings("rawtypes") ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        return this;
    }

    /**
     * 0 no indicator, 1 dots, 2 "n/N"; other values show dots.
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * Page animation: a class of ViewPager.PageTransformer is used; any other class (such as a
     * transformer of another ViewPager library) leaves the plain slide.
     */
    public Banner setBannerAnimation(Class<?> transformer) {
        // A null class or a class that is not a PageTransformer is ignored. The class needs a
        // no-argument constructor that can be called; otherwise the error is printed and the plain
        // slide stays.
        if (transformer != null && ViewPager.PageTransformer.class.isAssignableFrom(transformer)) {
            try {
                viewPager.setPageTransformer(true,
                        (ViewPager.PageTransformer) transformer.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Milliseconds each image stays while auto play is on.
     */
    public Banner setDelayTime(int delayTime) {
        // Values below 100 ms, including 0 and negatives, become 100.
        this.delayTime = Math.max(100, delayTime);
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * 5 left, 6 centre, 7 right (bottom of the banner).
     */
    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages from the images given so far (again on each call) and starts auto play.
     *
     * @param imageRadius corner radius in pixels handed to the image loader for each image view
     */
    @SuppressWarnings("unchecked")
    public Banner start(int imageRadius) {
        // Stops the running task so it never moves through pages that are about to be replaced.
        stopAutoPlay();
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Without a loader, or when it returns null, a plain ImageView is used. With no loader
            // nothing is drawn into it.
            View view = imageLoader != null ? imageLoader.createImageView(getContext(), imageRadius) : null;
            if (view == null) {
                view = new ImageView(getContext());
            }
            // FIT_XY stretches the picture to the page and does not keep its aspect ratio.
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), imageUrls.get(i), view);
            }
            // The click listener gets the image's index in the list given to setImages.
            final int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            imageViews.add(view);
        }
        // A new adapter each time, because the page views were all rebuilt.
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(0, false);
        initIndicator();
        // Must come before startAutoPlay, which checks it.
        started = true;
        startAutoPlay();
        return this;
    }

    private void initIndicator() {
        circleIndicator.removeAllViews();
        // Any gravity other than LEFT or RIGHT centres the dots.
        int gravity = Gravity.BOTTOM | (indicatorGravity == LEFT ? Gravity.START
                : indicatorGravity == RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        int margin = dp(8);
        // These are FrameLayout params because the constructor added both indicators with them.
        LayoutParams circleParams = (LayoutParams) circleIndicator.getLayoutParams();
        circleParams.gravity = gravity;
        circleParams.setMargins(margin, margin, margin, margin);
        circleIndicator.setLayoutParams(circleParams);
        LayoutParams numParams = (LayoutParams) numIndicator.getLayoutParams();
        // The number indicator always sits bottom right, whatever indicatorGravity is.
        numParams.gravity = Gravity.BOTTOM | Gravity.END;
        numParams.setMargins(margin, margin, margin, margin);
        numIndicator.setLayoutParams(numParams);

        int count = imageViews.size();
        // With zero or one image no indicator shows. Unknown style values fall through to dots.
        boolean showIndicator = count > 1 && bannerStyle != NOT_INDICATOR;
        boolean numbers = bannerStyle == NUM_INDICATOR;
        circleIndicator.setVisibility(showIndicator && !numbers ? VISIBLE : GONE);
        numIndicator.setVisibility(showIndicator && numbers ? VISIBLE : GONE);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            circleIndicator.addView(dot, dotParams);
        }
        // Starts at the first page, which start() selected without animation.
        showSelected(0);
    }

    private void showSelected(int position) {
        for (int i = 0; i < circleIndicator.getChildCount(); i++) {
            // Each dot gets a new oval on every page change: white when selected, translucent
            // otherwise.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            circleIndicator.getChildAt(i).setBackground(shape);
        }
        // One-based: page 0 of 3 shows "1/3".
        numIndicator.setText((position + 1) + "/" + imageViews.size());
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (started && autoPlay && imageViews.size() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    /**
     * A finger on the banner holds auto play; it goes on when the finger is lifted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down and the gesture's end count; a second finger coming or going
        // does not. On lifting, the full delay starts again.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        // The event is still passed on, so swipes and image clicks work while play is held.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the handler would keep posting to a detached banner.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(float value) {
        // Truncates to whole pixels: 3 dp at density 2.75 is 8.25 px, which becomes 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page key is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = imageViews.get(position);
            // The view may still have a parent, from a page not yet destroyed or an earlier pager.
            // Adding a view that has a parent throws, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only removed from the pager; imageViews keeps the view for reuse.
            container.removeView((View) object);
        }
    }
}
