/*
 * Hosts three ride lists in a ViewPager with matching tabs, each tab page building its own
 * fragment.
 */
package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;

/**
 * My orders: the upcoming, all and completed rides in tabs.
 */
public class MyOrdersFragment extends Fragment {
    /**
     * Set by the ride lists when an order is opened: true when the driver is already on the way
     * (route status 3).
     */
    public static boolean accepted;

    /**
     * The order must match getItem: index 0 is upcoming, 1 is all, 2 is completed.
     */
    private static final String[] TITLES = {"Upcoming", "All", "Completed"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_orders, container, false);
        FragmentActivity.fragCheck = Constants.MYORDER;

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them or
        // reload their lists.
        viewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new UpcomingRidesFragment();
                    case 1:
                        return new AllRidesFragment();
                    default:
                        // Every position other than 0 and 1 lands here, so only position 2 reaches
                        // it given a count of 3.
                        return new CompletedRidesFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The tab labels come from getPageTitle, so TITLES drives both the count and the text.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
