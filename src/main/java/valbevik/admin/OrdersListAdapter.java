/*
 * Binds one order per ListView row from six parallel string lists passed in by the caller. Row i
 * takes element i of each list, and getCount reads only OIDList, so every other list needs at
 * least as many entries. Rows are recycled through convertView and all six fields are written on
 * each call.
 */
package valbevik.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import java.util.ArrayList;

public class OrdersListAdapter extends BaseAdapter {

    /**
     * Parallel lists indexed by row; the constructor replaces these empty defaults with references
     * to the caller's lists.
     */
    ArrayList<String> OIDList = new ArrayList<>();
    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<String> driverNameList = new ArrayList<>();
    ArrayList<String> driverMobList = new ArrayList<>();
    ArrayList<String> customerNameList = new ArrayList<>();
    ArrayList<String> customerMobList = new ArrayList<>();
    Context context;

    public OrdersListAdapter(Context context, ArrayList<String> OIDList, ArrayList<String> dateList,
                             ArrayList<String> driverNameList, ArrayList<String> driverMobList,
                             ArrayList<String> customerNameList, ArrayList<String> customerMobList) {
        super();
        this.OIDList = OIDList;
        this.dateList = dateList;
        this.driverNameList = driverNameList;
        this.driverMobList = driverMobList;
        this.customerMobList = customerMobList;
        this.customerNameList = customerNameList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count follows OIDList alone.
        return OIDList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated; a recycled row already has the layout, and all six text
        // fields are overwritten below, so no text from an earlier order remains.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.orders_list_row, null);

        } else {
            rowView = convertView;
        }
        TextView tvOID = (TextView) rowView.findViewById(R.id.tvOID);
        TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
        TextView tvDriverName = (TextView) rowView.findViewById(R.id.tvDriverName);
        TextView tvDriverMob = (TextView) rowView.findViewById(R.id.tvDriverMob);
        TextView tvCustomerName = (TextView) rowView.findViewById(R.id.tvCustomerName);
        TextView tvCustomerMob = (TextView) rowView.findViewById(R.id.tvCustomerMob);


        // Each field reads the same index, e.g. row 2 shows OIDList.get(2) with dateList.get(2)
        // and so on.
        tvOID.setText( OIDList.get(position));
        tvDate.setText( dateList.get(position));
        tvDriverName.setText( driverNameList.get(position));
        tvDriverMob.setText( driverMobList.get(position));
        tvCustomerName.setText(customerNameList.get(position));
        tvCustomerMob.setText( customerMobList.get(position));

        return rowView;
    }


}
