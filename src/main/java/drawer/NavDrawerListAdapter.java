/*
 * Turns a list of NavDrawerItem into drawer rows. getView reuses a recycled row view when one is
 * passed in and fills its icon and title from the item at that position, using a typeface loaded
 * once in the constructor.
 */
package drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import java.util.ArrayList;

/**
 * Rows of the user's navigation drawer, one icon and title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private Typeface typeFace;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        // Loaded once and shared by all rows, instead of being loaded on each getView call.
        typeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is offered; attachToRoot false leaves it to
        // the list view to add the row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.tv);
        // Icon, typeface and title are set on every call, so a recycled row never keeps the
        // previous item's content.
        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setTypeface(typeFace);
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
