/*
 * Keeps two parallel lists, goods type names and their ids, indexed by group position, and gives
 * every group exactly one child: a quantity field with an OK button. OK checks the quantity and
 * calls selectGoods. selectGoods writes the choice for the drop index held in a static field of
 * another adapter, then closes FragmentActivity's static picker dialog and switches back to the
 * order fragment.
 */
package expandableListview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;

import adapters.CustomListViewDropLocationsAndGoods;

import java.util.ArrayList;

/**
 * Goods picker: one group per goods type, whose child asks for the quantity. Choosing saves the
 * goods id, name and quantity of the drop being changed (CustomListViewDropLocationsAndGoods
 * .change_goods_position) under goods_idN, goods_nameN and goods_qtyN in "order_details", and
 * shows the order review again.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    /**
     * types and ids are parallel, with index i of each describing the same goods; ids must be at
     * least as long as types, because getGroupCount counts types while the getters index ids.
     */
    private ArrayList<String> types;
    private ArrayList<String> ids;
    private Typeface typeFace, typeFaceBold;

    public ExpandListAdapter(Activity activity, ArrayList<String> types, ArrayList<String> ids) {
        this.activity = activity;
        this.types = types;
        this.ids = ids;
        typeFace = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.type_face_bold));
    }

    @Override
    public int getGroupCount() {
        return types.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the quantity row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return types.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child's data is the group's goods id, not a separate item.
        return ids.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, so they are not stable across changes to the lists.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are recycled when possible, and the bold title is set on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.goods_group_item, parent, false);
        }
        TextView tvGoods = (TextView) convertView.findViewById(R.id.tvGoods);
        tvGoods.setTypeface(typeFaceBold);
        tvGoods.setText(types.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are inflated afresh on each call rather than recycled, so each row gets its
        // own EditText and a click listener bound to its group.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.goods_child_item, parent, false);
        final EditText etQty = (EditText) view.findViewById(R.id.etQty);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        etQty.setTypeface(typeFace);
        btnOk.setTypeface(typeFaceBold);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = etQty.getText().toString().trim();
                // Rejects empty input and any all-zero string such as "0" or "000"; "05" passes
                // and is saved as typed.
                if (qty.equals("") || qty.matches("0+")) {
                    Toast.makeText(activity, "Please enter the quantity", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectGoods(groupPosition, qty);
            }
        });
        return view;
    }

    void selectGoods(int groupPosition, String qty) {
        // The drop index comes from a static field on another adapter; for example, drop 2 writes
        // goods_id2, goods_name2 and goods_qty2.
        int drop = CustomListViewDropLocationsAndGoods.change_goods_position;
        SharedPreferences.Editor editor = activity.getSharedPreferences("order_details", 0).edit();
        editor.putString("goods_id" + drop, ids.get(groupPosition));
        editor.putString("goods_name" + drop, types.get(groupPosition));
        editor.putString("goods_qty" + drop, qty);
        // commit writes synchronously, so the order screen opened next reads the new values.
        editor.commit();
        // The picker dialog is a static field on FragmentActivity and may be null or already
        // hidden, hence the check.
        if (FragmentActivity.dialog_expandable_list != null && FragmentActivity.dialog_expandable_list.isShowing()) {
            FragmentActivity.dialog_expandable_list.dismiss();
        }
        ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
