/*
 * Adapts two parallel arrays to drawer rows. Count and item come from titles, and icons[i] is read
 * at the same position, so icons needs at least as many entries as titles. A row view passed back
 * for reuse is refilled; a new one is inflated from drawer_list_item only when none is passed.
 */
package valbevik.admin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

/**
 * Rows of the admin drawer: titles[i] with icons[i]. The title view is R.id.tv, which the activity
 * recolours to mark the selected row.
 */
public class NavigationDrawerListAdapter extends BaseAdapter {
    Activity activity;
    String[] titles;
    int[] icons;

    public NavigationDrawerListAdapter(Activity activity, String[] titles, int[] icons) {
        this.activity = activity;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only inflates when there is no view to reuse; both text and icon are set again on every
        // call, so a reused row shows no stale values.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.tv)).setText(titles[position]);
        ((ImageView) rowView.findViewById(R.id.icon)).setImageResource(icons[position]);
        return rowView;
    }
}
