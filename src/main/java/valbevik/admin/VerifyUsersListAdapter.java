/*
 * Binds users to ListView rows: name, mobile, city, date of birth and a picture loaded from a
 * link. Five parallel lists come from the caller, and row i reads index i of each; getCount
 * follows usersNames, so every other list needs at least as many entries. The constructor readies
 * the image loader and the display options that getView then uses for every row.
 */
package valbevik.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class VerifyUsersListAdapter extends BaseAdapter {
    /**
     * Parallel lists indexed by row; the constructor replaces these empty defaults with references
     * to the caller's lists.
     */
    ArrayList<String> usersImageLinks = new ArrayList<String>();
    ArrayList<String> usersNames = new ArrayList<String>();
    ArrayList<String> usersMobiles = new ArrayList<String>();
    ArrayList<String> usersCities = new ArrayList<String>();
    ArrayList<String> usersDOB = new ArrayList<String>();
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions options;


    public VerifyUsersListAdapter(Context context, ArrayList<String> usersImageLinks, ArrayList<String> usersNames, ArrayList<String> usersMobiles, ArrayList<String> usersCities, ArrayList<String> usersDOB) {
        super();
        this.context = context;
        this.usersCities = usersCities;
        this.usersDOB = usersDOB;
        this.usersImageLinks = usersImageLinks;
        this.usersMobiles = usersMobiles;
        this.usersNames = usersNames;


        // Uses the shared ImageLoader singleton, set up with the default configuration on first use.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Images are cached on disk and in memory and scaled exactly to the view. ic_user is shown
        // while loading and for a user without an image link, with a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.ic_user)
                .showImageForEmptyUri(R.drawable.ic_user)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }

    @Override
    public int getCount() {
        // The row count follows usersNames alone.
        return usersNames.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the user's name at this row.
        return usersNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated; recycled rows keep their layout, and every field, the image
        // included, is set again below.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.verify_users_list_row, null);

        } else {
            rowView = convertView;
        }
        // userImage shows the image from usersImageLinks at this position.
        ImageView userImage = (ImageView) rowView.findViewById(R.id.userImage);
        TextView userName = (TextView) rowView.findViewById(R.id.userName);
        TextView userMobile = (TextView) rowView.findViewById(R.id.userMobile);
        TextView userCity = (TextView) rowView.findViewById(R.id.userCity);
        TextView userDOB = (TextView) rowView.findViewById(R.id.userDOB);

        // Each field reads the same index, e.g. row 0 shows usersNames.get(0), usersMobiles.get(0)
        // and so on.
        userName.setText( usersNames.get(position));
        userMobile.setText( usersMobiles.get(position));
        userCity.setText( usersCities.get(position));
        userDOB.setText(usersDOB.get(position));
        // The image loads asynchronously, so getView returns before it arrives and the row shows
        // the options' placeholder meanwhile.
        imageLoader.displayImage(usersImageLinks.get(position), userImage, options);


        return rowView;
    }
}
