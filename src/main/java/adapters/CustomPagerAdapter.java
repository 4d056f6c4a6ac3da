/*
 * Shows a horizontal strip of vehicle images in a pager whose pages are each a fifth of its width,
 * so five items are visible at once. The constructor's user type picks which static image table is
 * used. "2000" selects the business table, which has one more vehicle entry than the default
 * table. `instantiateItem` inflates one item per position and tags its image with that position.
 * Tapping a vehicle image scrolls the pager held statically by `MapFragment` so that the tapped
 * image sits in the middle of the five visible slots.
 */
package adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltania.carrygoapp.R;

import fragments.MapFragment;

public class CustomPagerAdapter extends PagerAdapter
{
    Context mContext;
    LayoutInflater mLayoutInflater;

    /* Integer array */
    public static int[] mResources = {
            R.color.btn_color_login,
            R.color.btn_color_login,
            R.drawable.wheeler3,
            R.drawable.mini,
            R.drawable.truck8ft,
            R.drawable.tata407,
            R.drawable.truck14ft,
            R.color.btn_color_login,
            R.color.btn_color_login,
    };

    /**
     * In both tables the first two entries and the last two entries are plain colours rather than
     * vehicles. They pad the strip so that the first and last vehicles can also reach the centre
     * slot. The vehicles occupy indices 2 to 6 in the default table and 2 to 7 in the business
     * table.
     */
    public static int[] mResources_business = {
            R.color.btn_color_login,
            R.color.btn_color_login,
            R.drawable.wheeler3,
            R.drawable.mini,
            R.drawable.truck8ft,
            R.drawable.tata407,
            R.drawable.truck14ft,
            R.drawable.agent_icon,
            R.color.btn_color_login,
            R.color.btn_color_login,
    };

    /* Variable for user type */
    String user_type;

    /**
     * `user_type` must not be null, because `getCount` and `instantiateItem` call `equals` on it.
     */
    public CustomPagerAdapter(Context context, String user_type) {
        mContext = context;
        this.user_type = user_type;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The business table has 10 pages and the default table has 9.
        return user_type.equals("2000") ? mResources_business.length : mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object here is the view returned by `instantiateItem`, so a page matches only its
        // own inflated view. The cast requires the item layout's root to be a `LinearLayout`.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated with `attachToRoot` false and is added to the container explicitly
        // further down, so that it is attached only once.
        View itemView = mLayoutInflater.inflate(R.layout.map_pager_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        if(user_type.equals("2000"))
        {
            imageView.setImageResource(mResources_business[position]);
            // The tag holds the position as a string, and the click handler below switches on that
            // tag.
            imageView.setTag(String.valueOf(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("PAGER", "position is " + position + "\ntag is " + imageView.getTag().toString());
                    // Each case scrolls the pager to the tapped position minus 2. Because every
                    // page is 0.2 wide, the tapped item then sits in slot 2 of the visible slots 0
                    // to 4. For example, tapping position 5 calls `setCurrentItem(3)`, which shows
                    // positions 3 to 7 with 5 in the middle. Tags for the filler positions fall
                    // through to `default` and do nothing.
                    switch (imageView.getTag().toString())
                    {
                        case "2":
                            MapFragment.mViewPager.setCurrentItem(0);
                            break;
                        case "3":
                            MapFragment.mViewPager.setCurrentItem(1);
                            break;
                        case "4":
                            MapFragment.mViewPager.setCurrentItem(2);
                            break;
                        case "5":
                            MapFragment.mViewPager.setCurrentItem(3);
                            break;
                        case "6":
                            MapFragment.mViewPager.setCurrentItem(4);
                            break;
                        case "7":
                            MapFragment.mViewPager.setCurrentItem(5);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        else
        {
            imageView.setImageResource(mResources[position]);
            imageView.setTag(String.valueOf(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("PAGER", "position is " + position + "\ntag is " + imageView.getTag().toString());
                    // The default table ends its vehicles at index 6, so the cases stop at "6".
                    // The business table's extra vehicle at index 7 has no matching case here.
                    switch (imageView.getTag().toString())
                    {
                        case "2":
                            MapFragment.mViewPager.setCurrentItem(0);
                            break;
                        case "3":
                            MapFragment.mViewPager.setCurrentItem(1);
                            break;
                        case "4":
                            MapFragment.mViewPager.setCurrentItem(2);
                            break;
                        case "5":
                            MapFragment.mViewPager.setCurrentItem(3);
                            break;
                        case "6":
                            MapFragment.mViewPager.setCurrentItem(4);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the same view that `instantiateItem` added, which keeps the container in
        // step with the pager's page lifecycle.
        container.removeView((LinearLayout) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.2 of the pager's width, so five pages show at once. The centring
        // offset of 2 used in the click handlers depends on this value.
        return 0.2f;
    }
}
