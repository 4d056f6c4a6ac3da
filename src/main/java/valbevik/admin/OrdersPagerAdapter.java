/*
 * Supplies four order tabs, each a FrOrdersPagerList created for a 1-based tab number, with fixed
 * tab titles.
 */
package valbevik.admin;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class OrdersPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 4;
    private String[] tabTitles = {"Vehicles", "Customers", "Union", "Business"};
    private Context context;

    public OrdersPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        // Tab numbers start at 1: position 0 (Vehicles) gives newInstance(1) and position 3
        // (Business) gives 4.
        Fragment fragment = FrOrdersPagerList.newInstance(position + 1);
        return fragment;
    }

    /**
     * Titles are indexed from 0 and match the four pages of getCount.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

}
