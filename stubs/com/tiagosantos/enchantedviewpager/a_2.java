// Stand-in for the EnchantedViewPager library, which is not served here: a plain ViewPager that
// can shrink and fade the side pages.
package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pager adapter over a list; one page per item. */
public abstract class a_2 extends PagerAdapter {
    protected final List<?> items;

    public a_2(List<?> items) { this.items = items; }

    @Override
    public int getCount() { return items.size(); }
}
