package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import java.util.ArrayList;

/**
 * Adapter showing login time, logout time and travelled kilometres.
 */
public class CustomListViewInfo extends BaseAdapter {
    /**
     * The Context.
     */
    public Activity context;
    /**
     * The Inflater.
     */
    public LayoutInflater inflater;
    Bundle bundle;

    /**
     * Instantiates a new Custom list view info.
     *
     * @param context           the context
     * @param login_time_list   the login time list
     * @param logout_time_list  the logout time list
     * @param travelled_km_list the travelled km list
     */
    public CustomListViewInfo(Activity context, ArrayList<String> login_time_list, ArrayList<String> logout_time_list, ArrayList<String> travelled_km_list) {
        this.context = context;
        this.login_time_list = login_time_list;
        this.logout_time_list = logout_time_list;
        this.travelled_km_list = travelled_km_list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The Id.
     */
    int id;

    /**
     * The Dialog.
     */
    public ProgressDialog dialog;
    /**
     * The Login time list.
     */
    ArrayList<String> login_time_list = new ArrayList<String>();
    /**
     * The Logout time list.
     */
    ArrayList<String> logout_time_list = new ArrayList<String>();
    /**
     * The Travelled km list.
     */
    ArrayList<String> travelled_km_list = new ArrayList<String>();
    ViewHolder holder;

    @Override
    public int getCount() {
        // login_time_list sets the row count; the logout and km lists must be at least as long.
        return login_time_list.size();
    }

    @Override
    public Object getItem(int position) {
        return login_time_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        holder = new ViewHolder();
        // A row is inflated for every position, with convertView ignored.
        View vi = inflater.inflate(R.layout.info_item, null);
        holder.tvLogin = (TextView) vi.findViewById(R.id.tvLoginTime);
        holder.tvLogout = (TextView) vi.findViewById(R.id.tvLogoutTime);
        holder.tvKm = (TextView) vi.findViewById(R.id.tvKmTravelled);
        holder.tvLogin_label = (TextView) vi.findViewById(R.id.tvLoginTime_label);
        holder.tvLogout_label = (TextView) vi.findViewById(R.id.tvLogoutTime_label);
        holder.tvKm_label = (TextView) vi.findViewById(R.id.tvKmTravelled_label);

        vi.setTag(holder);

        // Values use the regular face and labels the bold face; both are loaded from assets again
        // for every row.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face_bold));
        holder.tvLogin.setTypeface(typeface);
        holder.tvLogout.setTypeface(typeface);
        holder.tvKm.setTypeface(typeface);
        holder.tvLogin_label.setTypeface(typefaceBold);
        holder.tvLogout_label.setTypeface(typefaceBold);
        holder.tvKm_label.setTypeface(typefaceBold);

        // Only the values are set here; the label text comes from the layout.
        holder.tvLogin.setText(login_time_list.get(position));
        holder.tvLogout.setText(logout_time_list.get(position));
        holder.tvKm.setText(travelled_km_list.get(position));

        return vi;
    }


    @Override
    public int getViewTypeCount() {
        // one view type per row
        return (this.getCount() == 0) ? 1 : this.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // each position is its own view type, so rows are never recycled into other positions
        return position;
    }

    /**
     * The type View holder.
     */
    public static class ViewHolder {
        /**
         * The value and label views.
         */
        TextView tvKm, tvLogin, tvLogout, tvLogin_label, tvLogout_label, tvKm_label;
    }
}
