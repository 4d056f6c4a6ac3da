/*
 * Shows the admin orders screen as swipeable pages under a tab strip. onCreate stores 3 in
 * FragmentActivityAdmin.current_fragment and asks the activity to rebuild its options menu.
 * onCreateView inflates the layout, gives the pager an OrdersPagerAdapter owned by this fragment's
 * child fragment manager, and links tabs and pages in both directions.
 */
package valbevik.admin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltania.carrygoapp.R;

public class FrOrders extends Fragment {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before invalidateOptionsMenu, so the rebuilt menu can read the new value.
        FragmentActivityAdmin.current_fragment = 3;
        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_orders, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps up to four pages on each side of the current one alive, instead of destroying and
        // recreating them as the user swipes.
        viewPager.setOffscreenPageLimit(4);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        viewPager.setAdapter(new OrdersPagerAdapter(getChildFragmentManager(), getActivity()));


        // Tab setup runs from a posted runnable, after this method has returned and the adapter is
        // already attached.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });


        // Selecting a tab moves the pager to the page with the same index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }
}
