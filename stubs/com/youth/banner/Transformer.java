// Stand-in for youth banner 1.x (com.youth.banner.Transformer): the page transformer classes that a banner's
// setBannerAnimation takes (androidx ViewPager). Written from this project's callers.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/**
 * Only Default; library has more.
 */
public final class Transformer {

    /** The plain slide of ViewPager. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }
}
