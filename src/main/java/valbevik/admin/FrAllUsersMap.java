/*
 * Builds a four-tab pager whose titles come from TITLES and whose pages are FrAllUsersPagerMap
 * instances numbered from 1. onCreate records 22 in FragmentActivityAdmin.current_fragment before
 * invalidating the options menu, so the menu is rebuilt after that value has changed.
 */
package valbevik.admin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltania.carrygoapp.R;

/**
 * All users on maps, one tab per user type (FrAllUsersPagerMap pages). It is added over the all
 * users list, whose menu item brings the list back.
 */
public class FrAllUsersMap extends Fragment {
    /**
     * Index i is the tab title for page i + 1, so this order must match the page numbers handed
     * out in getItem.
     */
    private static final String[] TITLES = {"Vehicles", "Customers", "Union", "Business"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivityAdmin.current_fragment = 22;
        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_verify_users_map, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // With only four tabs, a limit of 4 keeps every page alive once it is created, so
        // switching tabs does not destroy and reload a map page.
        viewPager.setOffscreenPageLimit(4);
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages are numbered from 1: tab 0 (Vehicles) becomes page 1.
                return FrAllUsersPagerMap.newInstance(position + 1);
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
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
