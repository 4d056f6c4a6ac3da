package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import java.util.ArrayList;

/**
 * Adapter showing the numbered list of drop locations.
 */
public class CustomListViewDropLoc extends BaseAdapter {

    /**
     * The Context.
     */
    public Activity context;
    /**
     * The Inflater.
     */
    public LayoutInflater inflater;
    Bundle bundle;
    ViewHolder holder;
    /**
     * The Editor.
     */
    SharedPreferences.Editor editor;
    /**
     * The Pref order details.
     */
    SharedPreferences prefOrderDetails;
    /**
     * The Id.
     */
    int id;

    /**
     * Instantiates a new Custom list view drop loc.
     *
     * @param context        the context
     * @param id_list        the id list
     * @param t_address_list the t address list
     * @param d_lat_list     the d lat list
     * @param d_long_list    the d long list
     * @param status_list    the status list
     * @param fontSmall      the font small
     */
    public CustomListViewDropLoc(Activity context, ArrayList<String> id_list, ArrayList<String> t_address_list, ArrayList<String>
            d_lat_list, ArrayList<String> d_long_list, ArrayList<String> status_list, boolean fontSmall) {
        this.context = context;
        this.id_list = id_list;
        this.t_address_list = t_address_list;
        this.d_lat_list = d_lat_list;
        this.d_long_list = d_long_list;
        this.status_list = status_list;
        this.fontSmall = fontSmall;
        // Every Activity is a Context, so this branch is always taken and the else branch is never
        // reached.
        if(context instanceof Context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        else {
            Log.e("CHECKING", "else in CustomListViewDropLoc()");
        }
    }

    /**
     * The Dialog.
     */
    public ProgressDialog dialog;
    /**
     * The Font small.
     */
    boolean fontSmall;
    /**
     * The Id list.
     */
    ArrayList<String> id_list = new ArrayList<>();
    /**
     * The T address list.
     */
    ArrayList<String> t_address_list = new ArrayList<>();
    /**
     * The D lat list.
     */
    ArrayList<String> d_lat_list = new ArrayList<>();
    /**
     * The D long list.
     */
    ArrayList<String> d_long_list = new ArrayList<>();
    /**
     * The Status list.
     */
    ArrayList<String> status_list = new ArrayList<>();

    @Override
    public int getCount() {
        // id_list sets the row count; t_address_list must hold at least as many entries, or
        // getView throws.
        return id_list.size();
    }

    @Override
    public Object getItem(int position) {
        return id_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        holder = new ViewHolder();
        // A new row is inflated for every position, with convertView ignored.
        View vi = inflater.inflate(R.layout.drop_loc_item, null);
        holder.etDropAdd = (TextView) vi.findViewById(R.id.tvDropAdd);
        holder.tvDropNum = (TextView) vi.findViewById(R.id.tvDropNum);

        // The preferences and editor are fetched for every row but not used further in this
        // method.
        prefOrderDetails = context.getSharedPreferences("order_details", Context.MODE_PRIVATE);
        editor = prefOrderDetails.edit();

        vi.setTag(holder);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        holder.tvDropNum.setTypeface(typeface);
        holder.etDropAdd.setTypeface(typeface);

        if (fontSmall) {
            // The size is passed in pixels because dpToPx already returns a pixel value, so
            // passing it as sp would scale it a second time.
            holder.tvDropNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx());
            holder.etDropAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx());
        }

        // Numbering is 1-based: position 0 shows "1. ".
        holder.tvDropNum.setText((position + 1) + ". ");
        holder.etDropAdd.setText(t_address_list.get(position));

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
     * Returns the pixel size of the drawer text dimension.
     *
     * @return the int
     */
    public int dpToPx() {
        Resources r = context.getResources();
        // getDimensionPixelSize rounds the dimension to a whole number of pixels and never returns
        // 0 for a non-zero size.
        int px = r.getDimensionPixelSize(R.dimen.tv_drawer_size);
        return px;
    }

    /**
     * The type View holder.
     */
    public static class ViewHolder {
        /**
         * The Tv drop num.
         */
        TextView tvDropNum;
        /**
         * The Et drop add.
         */
        TextView etDropAdd;
    }
}
