package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import java.util.ArrayList;

/**
 * Adapter showing drop locations with their goods, distance and amounts.
 */
public class CustomListViewDropLocationsAndGoods extends BaseAdapter {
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
     * The Holder.
     */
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
     * Instantiates a new Custom list view drop locations and goods.
     *
     * @param context                    the context
     * @param drop_list                  the drop list
     * @param goods_type_list            the goods type list
     * @param goods_qty_list             the goods qty list
     * @param drop_distance              the drop distance
     * @param drop_amount_cheque_list    the drop amount cheque list
     * @param drop_amount_cash_list      the drop amount cash list
     * @param drop_amount_estimated_list the drop amount estimated list
     */
    public CustomListViewDropLocationsAndGoods(Activity context, ArrayList<String> drop_list, ArrayList<String> goods_type_list,
                                               ArrayList<String> goods_qty_list, ArrayList<String> drop_distance,
                                               ArrayList<String> drop_amount_cheque_list, ArrayList<String> drop_amount_cash_list,
                                               ArrayList<String> drop_amount_estimated_list) {
        this.context = context;
        this.drop_list = drop_list;
        this.goods_type_list = goods_type_list;
        this.goods_qty_list = goods_qty_list;
        this.drop_distance = drop_distance;
        this.drop_amount_cheque_list = drop_amount_cheque_list;
        this.drop_amount_cash_list = drop_amount_cash_list;
        this.drop_amount = drop_amount_estimated_list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 1-based position of the drop whose goods or amount is being changed.
     */
    public static int change_goods_position;

    /**
     * The Dialog.
     */
    public ProgressDialog dialog;

    /**
     * The Id.
     */
    int id;

    /**
     * The Drop list.
     */
    ArrayList<String> drop_list = new ArrayList<>();
    /**
     * The Goods type list.
     */
    ArrayList<String> goods_type_list = new ArrayList<>();
    /**
     * The Goods qty list.
     */
    ArrayList<String> goods_qty_list = new ArrayList<>();
    /**
     * The Drop distance list.
     */
    ArrayList<String> drop_distance = new ArrayList<>();
    /**
     * The Drop amount cheque list.
     */
    ArrayList<String> drop_amount_cheque_list = new ArrayList<>();
    /**
     * The Drop amount cash list.
     */
    ArrayList<String> drop_amount_cash_list = new ArrayList<>();
    /**
     * The Estimated drop amount list.
     */
    ArrayList<String> drop_amount = new ArrayList<>();
    /**
     * The Login session prefs.
     */
    SharedPreferences prefSessionMain;


    @Override
    public int getCount() {
        // drop_list sets the row count; every other list, including the cash and cheque amounts,
        // must be at least as long, or getView throws.
        return drop_list.size();
    }

    @Override
    public Object getItem(int position) {
        return drop_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        holder = new ViewHolder();
        View vi = inflater.inflate(R.layout.drop_locations_and_goods_item, null);
        holder.etDropAdd = (EditText) vi.findViewById(R.id.etDropAdd);
        holder.tvDropNum = (TextView) vi.findViewById(R.id.tvDropNum);
        holder.tvDropType = (TextView) vi.findViewById(R.id.tvDropType);
        holder.tvDropQty = (TextView) vi.findViewById(R.id.tvDropQty);
        holder.tvChange = (TextView) vi.findViewById(R.id.tvChange);
        holder.tvDis = (TextView) vi.findViewById(R.id.tvDis);
        holder.tvAmount = (TextView) vi.findViewById(R.id.tvAmount);
        holder.tvAmountValue = (TextView) vi.findViewById(R.id.tvAmountValue);
        holder.tvEstAmount = (TextView) vi.findViewById(R.id.tvEstAmount);
        prefOrderDetails = context.getSharedPreferences("order_details", Context.MODE_PRIVATE);
        prefSessionMain = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = prefOrderDetails.edit();

        vi.setTag(holder);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        holder.tvDropNum.setTypeface(typeface);
        holder.etDropAdd.setTypeface(typeface);
        holder.tvAmount.setTypeface(typeface);

        holder.tvDropNum.setText((position + 1) + ".)");
        holder.etDropAdd.setText(drop_list.get(position));
        holder.tvDropType.setText(goods_type_list.get(position));
        holder.tvDropQty.setText(goods_qty_list.get(position));
        holder.tvDis.setText(drop_distance.get(position));
        // The amount button is shown only when the logged-in user_type is "2"; otherwise it keeps
        // its layout visibility.
        if (prefSessionMain.getString("user_type", "").equals("2"))
            holder.tvAmount.setVisibility(View.VISIBLE);
        // Amounts are compared as the literal text "0", so "0.0" or "" counts as a non-zero amount
        // and is displayed.
        if (!drop_amount_cash_list.get(position).equals("0") || !drop_amount_cheque_list.get(position).equals("0")) {
            holder.tvAmountValue.setVisibility(View.VISIBLE);
            // With both amounts non-zero they show on two lines, for example "500 Rs.
            // (cheque)\n200 Rs. (cash)", cheque first.
            if (!drop_amount_cheque_list.get(position).equals("0") && !drop_amount_cash_list.get(position).equals("0"))
                holder.tvAmountValue.setText(drop_amount_cheque_list.get(position) + " Rs. (" + context.getString(R.string.rb_cheque) + ")\n" + drop_amount_cash_list.get(position) + " Rs. (" + context.getString(R.string.rb_cash) + ")");
            else if (!drop_amount_cheque_list.get(position).equals("0"))
                holder.tvAmountValue.setText(drop_amount_cheque_list.get(position) + " Rs. (" + context.getString(R.string.rb_cheque) + ")");
            else if (!drop_amount_cash_list.get(position).equals("0"))
                holder.tvAmountValue.setText(drop_amount_cash_list.get(position) + " Rs. (" + context.getString(R.string.rb_cash) + ")");
        }
        // FragmentActivity.in_agreement must be non-null here, or this comparison throws.
        if (FragmentActivity.in_agreement.equals("1")) {
            holder.tvEstAmount.setVisibility(View.GONE);
        }
        holder.tvEstAmount.setText(drop_amount.get(position) + " Rs.");

        holder.tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored position is 1-based, so the first row sets 1 before the activity
                // opens the quantity picker.
                change_goods_position = position + 1;
                ((FragmentActivity) context).selectQuantity();
            }
        });
        // A new watcher is added for each inflated row; because rows are never reused, watchers do
        // not pile up on one view.
        holder.etDropAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", s.toString());
                // Each edit stores the address under a 1-based key, for example "order_tadd2" for
                // the second row; commit writes it synchronously on the UI thread for every
                // keystroke.
                editor.putString("order_tadd" + (position + 1), s.toString());
                editor.commit();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", s.toString());
            }
        });

        holder.tvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 1-based position as the change-goods button, read by the activity when the
                // amount is chosen.
                change_goods_position = position + 1;
                ((FragmentActivity) context).selectAmount();
            }
        });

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
     * Update list.
     *
     * @param goods_type_list the goods type list
     * @param goods_qty_list  the goods qty list
     */
    public void updateList(ArrayList<String> goods_type_list, ArrayList<String> goods_qty_list) {
        // The lists are cleared and refilled in place, not replaced, because they are the same
        // objects passed to the constructor. The caller's lists are cleared too, so passing those
        // same lists back in empties them.
        this.goods_type_list.clear();
        this.goods_qty_list.clear();
        this.goods_type_list.addAll(goods_type_list);
        this.goods_qty_list.addAll(goods_qty_list);
        notifyDataSetChanged();
    }

    /**
     * Update amount.
     *
     * @param drop_amount_cheque the drop amount cheque
     * @param drop_amount_cash   the drop amount cash
     */
    public void updateAmount(ArrayList<String> drop_amount_cheque, ArrayList<String> drop_amount_cash) {
        // Same in-place refill as updateList, for the cheque and cash lists.
        this.drop_amount_cheque_list.clear();
        this.drop_amount_cash_list.clear();
        this.drop_amount_cheque_list.addAll(drop_amount_cheque);
        this.drop_amount_cash_list.addAll(drop_amount_cash);
        notifyDataSetChanged();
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
        EditText etDropAdd;
        /**
         * The Tv drop type.
         */
        TextView tvDropType;
        /**
         * The Tv drop qty.
         */
        TextView tvDropQty;
        /**
         * The Tv change.
         */
        TextView tvChange;
        /**
         * The Tv dis.
         */
        TextView tvDis;
        /**
         * The Tv amount.
         */
        TextView tvAmount;
        /**
         * The Tv amount value.
         */
        TextView tvAmountValue;
        /**
         * The Tv est amount.
         */
        TextView tvEstAmount;
    }
}
