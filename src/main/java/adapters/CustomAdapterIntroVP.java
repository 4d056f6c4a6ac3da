/*
 * Serves a fixed list of fragments to a fragment pager, one fragment per page, so the page count
 * and each page's fragment both come from that list.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the intro pager, one fragment each.
 */
public class CustomAdapterIntroVP extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CustomAdapterIntroVP(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept as is, not copied, so later changes to it change the pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
