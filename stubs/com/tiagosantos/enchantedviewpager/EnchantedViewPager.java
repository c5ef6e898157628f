// Stand-in for the EnchantedViewPager library, which is not served here: a plain ViewPager that
// can shrink and fade the side pages.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {
    private boolean scale, fade;

    public EnchantedViewPager(Context context) { super(context); }

    public EnchantedViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Turns on shrinking of the side pages. */
    public void Z() { scale = true; update(); }

    /** Turns on fading of the side pages. */
    public void a0() { fade = true; update(); }

    private void update() {
        setPageTransformer(false, (View page, float position) -> {
            float off = Math.min(1f, Math.abs(position));
            float s = scale ? 1f - 0.15f * off : 1f;
            page.setScaleX(s);
            page.setScaleY(s);
            page.setAlpha(fade ? 1f - 0.5f * off : 1f);
        });
    }
}
