/*
 * Shows a rate card as a list, one row per vehicle entry, from parallel string lists indexed by
 * row position. The constructor stores the lists and a layout inflater. The list view then calls
 * getView for each row, which inflates a fresh row, applies the regular and bold asset fonts, and
 * fills the text fields. The base fare and the minimum-kilometre line are computed from numbers
 * parsed out of the lists. Each row also reports its own view type, so the type count grows with
 * the number of rows.
 */
package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import java.util.ArrayList;

public class CustomListViewRateCard extends BaseAdapter {
    public Activity context;

    public LayoutInflater inflater;
    int id;
    public ProgressDialog dialog;
    Bundle bundle;
    /**
     * All thirteen lists are parallel: index i in each describes the same rate-card row. These
     * initial empty lists are replaced by the constructor's arguments.
     */
    private ArrayList<String> id_list = new ArrayList<String>();
    private ArrayList<String> type_list = new ArrayList<String>();
    private ArrayList<String> min_basecharge_list = new ArrayList<String>();
    private ArrayList<String> min_waittime_list = new ArrayList<String>();
    private ArrayList<String> wait_charge_list = new ArrayList<String>();
    private ArrayList<String> beyond_waitcharge_list = new ArrayList<String>();
    private ArrayList<String> price_perkm_list = new ArrayList<String>();
    private ArrayList<String> price_per_min_list = new ArrayList<String>();
    private ArrayList<String> min_km_list = new ArrayList<String>();
    private ArrayList<String> max_capacity = new ArrayList<String>();
    private ArrayList<String> vehicles = new ArrayList<String>();
    private ArrayList<String> size = new ArrayList<String>();
    private ArrayList<String> capacity = new ArrayList<String>();
    private ViewHolder holder;

    /**
     * Keeps the caller's list objects themselves. The parameter order puts min_km_list before
     * price_per_min_list, which differs from the field order, so callers must pass the lists in
     * the order declared here.
     */
    public CustomListViewRateCard(Activity context, ArrayList<String> id_list, ArrayList<String> type_list,
                                  ArrayList<String> min_basecharge_list, ArrayList<String> min_waittime_list,
                                  ArrayList<String> wait_charge_list, ArrayList<String> beyond_waitcharge_list,
                                  ArrayList<String> price_perkm_list, ArrayList<String> min_km_list,
                                  ArrayList<String> price_per_min_list,
                                  ArrayList<String> max_capacity,
                                  ArrayList<String> vehicles,
                                  ArrayList<String> size,
                                  ArrayList<String> capacity) {
        this.context = context;
        this.id_list = id_list;
        this.type_list = type_list;
        this.min_basecharge_list = min_basecharge_list;
        this.min_waittime_list = min_waittime_list;
        this.wait_charge_list = wait_charge_list;
        this.beyond_waitcharge_list = beyond_waitcharge_list;
        this.price_perkm_list = price_perkm_list;
        this.price_per_min_list = price_per_min_list;
        this.min_km_list = min_km_list;
        this.max_capacity = max_capacity;
        this.vehicles = vehicles;
        this.size = size;
        this.capacity = capacity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count comes from id_list alone, so every other list needs at least that many
     * entries, or get(position) in getView throws IndexOutOfBoundsException.
     */
    public int getCount() {
        return id_list.size();
    }

    public Object getItem(int position) {
        return id_list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and never reuses convertView. The holder is rebuilt each
     * time and only attached as the view's tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.rate_card_item, null);
        holder.tvType = convertView.findViewById(R.id.tvType);
        holder.tvBaseFare = convertView.findViewById(R.id.tvBaseFare);
        holder.tvPricing = convertView.findViewById(R.id.tvPricing);
        holder.tvPricing_per_min = convertView.findViewById(R.id.tvPricing_per_min);
        holder.tvCapacity = convertView.findViewById(R.id.tvCapacity);
        holder.tvSize = convertView.findViewById(R.id.tvSize);
        holder.tvNightHodingCharges = convertView.findViewById(R.id.tvNightHodingCharges);
        holder.tvVehicles = convertView.findViewById(R.id.tvVehicles);
        holder.tvMaxCapacity = convertView.findViewById(R.id.tvMaxCapacity);

        holder.tvBaseFare_label = convertView.findViewById(R.id.tvBaseFare_label);
        holder.tvPricing_label = convertView.findViewById(R.id.tvPricing_label);
        holder.tvPricing_per_min_label = convertView.findViewById(R.id.tvPricing_per_min_label);
        holder.tvCapacity_label = convertView.findViewById(R.id.tvCapacity_label);
        holder.tvSize_label = convertView.findViewById(R.id.tvSize_label);
        holder.tvNightHodingCharges_label = convertView.findViewById(R.id.tvNightHodingCharges_label);
        holder.tvVehicles_label = convertView.findViewById(R.id.tvVehicles_label);
        holder.tvMaxCapacity_label = convertView.findViewById(R.id.tvMaxCapacity_label);
        convertView.setTag(holder);

        // Both typefaces are loaded from assets on each getView call, using file paths taken from
        // string resources.
        Typeface type = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        Typeface type1 = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face_bold));
        holder.tvType.setTypeface(type1);
        holder.tvBaseFare.setTypeface(type);
        holder.tvPricing.setTypeface(type);
        holder.tvPricing_per_min.setTypeface(type);
        holder.tvCapacity.setTypeface(type);
        holder.tvSize.setTypeface(type);
        holder.tvNightHodingCharges.setTypeface(type);
        holder.tvVehicles.setTypeface(type);
        holder.tvMaxCapacity.setTypeface(type);

        // The base fare is the minimum base charge plus the wait charge, for example "100" and
        // "20" give 120. A value that is not an integer throws NumberFormatException out of
        // getView, because this parse is not inside the try block.
        holder.baseFare = (Integer.parseInt(min_basecharge_list.get(position))) + (Integer.parseInt(wait_charge_list.get(position)));
        // Falls back to 3 when the minimum-km value cannot be parsed, for example when it is null
        // or not numeric. Otherwise it is that value plus one, so "5" gives 6.
        int minkm = 3;
        try {
            minkm = Integer.parseInt(min_km_list.get(position)) + 1;
            Log.e("RATES", "min km " + minkm);
        } catch (Exception e) {
            Log.e("RATES error", "min km error " + e.toString());
        }

        holder.tvType.setText(type_list.get(position));
        holder.tvBaseFare.setText(" " + holder.baseFare + " rs");
        // With base fare 120, min km "5" and price "12", the text reads "...120 rs, For first 5 Km
        // charges : rs 0.0," followed by a new line and "6Km Onwards: rs 12 per km". The free
        // distance shows the raw list value, while the paid distance starts at minkm.
        holder.tvPricing.setText(" " + context.getString(R.string.base_fare) + holder.baseFare + " rs, For first "+min_km_list.get(position)+ " Km charges : rs 0.0,\n" + minkm + "Km Onwards: rs " + price_perkm_list.get(position) + " per km");
        holder.tvPricing_per_min.setText(" " + price_per_min_list.get(position) + " rs");
        holder.tvNightHodingCharges.setText(" " + beyond_waitcharge_list.get(position) + " rs");
        holder.tvMaxCapacity.setText(" " + max_capacity.get(position));
        holder.tvVehicles.setText(" " + vehicles.get(position));
        holder.tvCapacity.setText(" " + capacity.get(position));
        holder.tvSize.setText(" " + size.get(position));


        //labels
        holder.tvPricing_label.setTypeface(type1);
        holder.tvPricing_per_min_label.setTypeface(type1);
        holder.tvCapacity_label.setTypeface(type1);
        holder.tvSize_label.setTypeface(type1);
        holder.tvNightHodingCharges_label.setTypeface(type1);
        holder.tvVehicles_label.setTypeface(type1);
        holder.tvMaxCapacity_label.setTypeface(type1);


        return convertView;
    }

    /**
     * Reports one view type per row, with a minimum of 1, so an empty list still returns a valid
     * count.
     */
    @Override
    public int getViewTypeCount() {

        if (this.getCount() != 0) {
            return this.getCount();
        }
        return 1;
    }

    /**
     * Each position is its own type, so the values run from 0 to getCount()-1 and stay inside the
     * range that getViewTypeCount declares.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView tvType, tvBaseFare, tvPricing, tvPricing_per_min,
                 tvCapacity, tvSize, tvNightHodingCharges, tvVehicles, tvMaxCapacity;
        TextView tvBaseFare_label,tvPricing_label, tvPricing_per_min_label,
                tvCapacity_label, tvSize_label, tvNightHodingCharges_label, tvVehicles_label, tvMaxCapacity_label;
        int baseFare;
    }
}
