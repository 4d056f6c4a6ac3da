/*
 * Builds the order review from the "order_details" preferences, whose per-drop keys carry the drop
 * number 1..drops, and from FragmentActivity.drop_distances and drop_amounts, read at index
 * drop-1. Continue checks, in this order, that each drop has goods, that pickup and drop
 * coordinates are known, and that the network is up; only then does HttpAsyncTaskForCart send the
 * cart. The static coordinates, v_type and relLoading are visible to other code, which hides the
 * loading overlay through setLoading. The cart id and prices returned by the server are left in
 * FragmentActivity statics for the next screen.
 */
package fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import adapters.CustomListViewDropLocationsAndGoods;
import extras.Constants;
import extras.Methods;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order review and cart: the pickup, every drop with its goods, quantity, distance, estimated
 * amount and the cash/cheque to collect there. Continue saves the cart (addtocart.php), keeps its
 * id and prices in FragmentActivity for the payment screen, and opens it; a pickup or drop
 * without coordinates is chosen on the map first.
 */
public class PlaceOrderFragment extends Fragment {
    /**
     * Parsed from the preferences in onCreateView; 0 stands for a missing or unreadable
     * coordinate, since parse returns 0 then.
     */
    public static double lat_pick, lng_pick, lat_drop, lng_drop;
    public static String v_type;
    /**
     * Static so that setLoading can reach it without an instance; it holds the overlay of the last
     * view built.
     */
    static View relLoading;

    Activity activity;
    View view;
    ListView lvDrops;
    TextView tvPickup, tvTotal;
    Button btnPlaceOrder;
    CustomListViewDropLocationsAndGoods adapter;
    SharedPreferences pref, prefOrderDetails;
    /**
     * Copied from DropLocationFragment.drop_locations; every per-drop loop below runs from 1 to
     * this count.
     */
    int drops;
    String TAG = "PlaceOrder ";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_place_order, container, false);
        // Coming from the drop screen starts a new order: goods and amounts of an earlier one are
        // dropped. Coming back from the goods picker keeps them.
        boolean newOrder = FragmentActivity.fragCheck == Constants.DROP_LOCATION;
        // The newOrder check above must read fragCheck before this line overwrites it.
        FragmentActivity.fragCheck = Constants.PLACEORDER;

        // "login" supplies the customer id and city sent with the cart; "order_details" holds the
        // order itself.
        pref = activity.getSharedPreferences("login", 0);
        prefOrderDetails = activity.getSharedPreferences("order_details", 0);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));

        tvPickup = (TextView) view.findViewById(R.id.tvPickup);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        lvDrops = (ListView) view.findViewById(R.id.lvDrops);
        btnPlaceOrder = (Button) view.findViewById(R.id.btnPlaceOrder);
        relLoading = view.findViewById(R.id.relLoading);
        tvPickup.setTypeface(typeFace);
        tvTotal.setTypeface(typeFaceBold);
        btnPlaceOrder.setTypeface(typeFaceBold);

        v_type = String.valueOf(MapFragment.vehicleSelected);
        // Missing keys read as "", which parse turns into 0.
        lat_pick = parse(prefOrderDetails.getString("order_clat", ""));
        lng_pick = parse(prefOrderDetails.getString("order_clong", ""));
        lat_drop = parse(prefOrderDetails.getString("order_dlat1", ""));
        lng_drop = parse(prefOrderDetails.getString("order_dlong1", ""));

        drops = DropLocationFragment.drop_locations;
        // Removes goods and amounts only for drop numbers 1..drops.
        if (newOrder) {
            SharedPreferences.Editor editor = prefOrderDetails.edit();
            for (int i = 1; i <= drops; i++) {
                editor.remove("goods_id" + i);
                editor.remove("goods_name" + i);
                editor.remove("goods_qty" + i);
                editor.remove("drop_amount_cheque" + i);
                editor.remove("drop_amount_cash" + i);
            }
            // commit writes before the list below reads the same keys, so a new order shows the
            // defaults.
            editor.commit();
        }

        ArrayList<String> dropList = new ArrayList<>();
        ArrayList<String> goodsTypes = new ArrayList<>();
        ArrayList<String> goodsQty = new ArrayList<>();
        ArrayList<String> distances = new ArrayList<>();
        ArrayList<String> cheque = new ArrayList<>();
        ArrayList<String> cash = new ArrayList<>();
        ArrayList<String> estimated = new ArrayList<>();
        double total = 0;
        // Unset values fall back to "Select goods", an empty quantity and "0" for cheque and cash,
        // so a fresh order lists every drop with no goods chosen.
        for (int i = 1; i <= drops; i++) {
            dropList.add(prefOrderDetails.getString("order_tadd" + i, ""));
            goodsTypes.add(prefOrderDetails.getString("goods_name" + i, "Select goods"));
            goodsQty.add(prefOrderDetails.getString("goods_qty" + i, ""));
            // listValue gives "" when the shared lists have fewer entries than drops.
            distances.add(listValue(FragmentActivity.drop_distances, i - 1));
            cheque.add(prefOrderDetails.getString("drop_amount_cheque" + i, "0"));
            cash.add(prefOrderDetails.getString("drop_amount_cash" + i, "0"));
            String amount = listValue(FragmentActivity.drop_amounts, i - 1);
            estimated.add(amount);
            // For example amounts "120" and "80.5" parse to 120 and 80.5, giving "Estimated total
            // : 200.5 Rs.".
            total += parse(amount);
        }
        tvPickup.setText(prefOrderDetails.getString("order_fadd", ""));
        tvTotal.setText("Estimated total : " + total + " Rs.");
        // With in_agreement "1" the total is still computed but hidden.
        if (FragmentActivity.in_agreement.equals("1")) {
            tvTotal.setVisibility(View.GONE);
        }

        // The seven lists are parallel: index i-1 in each belongs to drop i.
        adapter = new CustomListViewDropLocationsAndGoods(activity, dropList, goodsTypes, goodsQty, distances, cheque, cash, estimated);
        lvDrops.setAdapter(adapter);

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first drop without a goods_id, tells the goods screen through
                // change_goods_position which drop to fill, and sends the user there.
                for (int i = 1; i <= drops; i++) {
                    if (prefOrderDetails.getString("goods_id" + i, "").equals("")) {
                        Toast.makeText(activity, "Please select the goods for drop " + i, Toast.LENGTH_SHORT).show();
                        CustomListViewDropLocationsAndGoods.change_goods_position = i;
                        ((FragmentActivity) activity).selectFrag(Constants.GOODS_DETAILS, null);
                        return;
                    }
                }
                // Only the latitudes are tested; a zero latitude counts as an unknown location.
                if (lat_pick == 0 || lat_drop == 0) {
                    // ChooseLocationMapFragment: loc 0 picks the pickup for a known drop, 1 the
                    // drop for a known pickup, 2 both; its confirm comes back here.
                    Bundle bundle = new Bundle();
                    // Passes on whether the order is for now or later.
                    bundle.putInt("when", MapFragment.now_or_later);
                    if (lat_pick == 0 && lat_drop != 0) {
                        bundle.putInt("loc", 0);
                        bundle.putString("drop_lat", String.valueOf(lat_drop));
                        bundle.putString("drop_lng", String.valueOf(lng_drop));
                    } else if (lat_pick != 0) {
                        bundle.putInt("loc", 1);
                        bundle.putString("pick_lat", String.valueOf(lat_pick));
                        bundle.putString("pick_lng", String.valueOf(lng_pick));
                    } else {
                        bundle.putInt("loc", 2);
                    }
                    ((FragmentActivity) activity).selectFrag(Constants.CHOOSE_LOCATION, bundle);
                } else if (((FragmentActivity) activity).isNetworkAvailable()) {
                    new HttpAsyncTaskForCart().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_add_cart);
                } else {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Pushes new cheque and cash lists to the adapter; onCreateView must have run first, or
     * adapter is null.
     */
    public void updateAdapterAmount(ArrayList<String> cheque, ArrayList<String> cash) {
        adapter.updateAmount(cheque, cash);
    }

    /**
     * Ends the loading state of the review screen.
     */
    public static void setLoading() {
        // relLoading is null until a view has been built, so calls before that do nothing.
        if (relLoading != null)
            relLoading.setVisibility(View.GONE);
    }

    /**
     * An index past the end gives "" instead of an exception.
     */
    private static String listValue(ArrayList<String> list, int index) {
        return index < list.size() ? list.get(index) : "";
    }

    /**
     * Strips everything but digits and dots before parsing: "1,250.50" becomes 1250.5, while "",
     * "." or "1.2.3" throw NumberFormatException and yield 0.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value.replaceAll("[^\\d.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class HttpAsyncTaskForCart extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden through setLoading at the start of onPostExecute.
            relLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // The cart is sent under the "order_details" keys it is kept under: the pickup, then
            // order_dlatN ... drop_amount_cashN for every drop N.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("c_id", pref.getString("id", ""));
                jsonParam.accumulate("city", pref.getString("city", ""));
                jsonParam.accumulate("vtype", v_type);
                // Date and time are sent only when now_or_later is 1.
                if (MapFragment.now_or_later == 1) {
                    jsonParam.accumulate("order_date", MapFragment.DATE);
                    jsonParam.accumulate("order_time", MapFragment.TIME);
                }
                String[] pickup = {"order_clat", "order_clong", "order_fadd"};
                for (String key : pickup) {
                    jsonParam.accumulate(key, prefOrderDetails.getString(key, ""));
                }
                // Keys left unset are sent as empty strings.
                String[] perDrop = {"order_dlat", "order_dlong", "order_tadd", "goods_id", "goods_name", "goods_qty"};
                for (int i = 1; i <= drops; i++) {
                    for (String key : perDrop) {
                        jsonParam.accumulate(key + i, prefOrderDetails.getString(key + i, ""));
                    }
                    // Cheque and cash default to "0" rather than "", matching what the review list
                    // shows.
                    jsonParam.accumulate("drop_amount_cheque" + i, prefOrderDetails.getString("drop_amount_cheque" + i, "0"));
                    jsonParam.accumulate("drop_amount_cash" + i, prefOrderDetails.getString("drop_amount_cash" + i, "0"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG + "cart", jsonParam.toString());
            // Posts the cart to the URL passed to execute; the reply string or null goes to
            // onPostExecute.
            return Methods.POST_DROP_LOC(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so the overlay disappears on every path below.
            setLoading();
            Log.e(TAG + "cart", "Result : " + result);
            if (result == null) {
                new Methods(activity);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // A false status leaves the user on this screen with the server's message.
                if (!jsonObj.getBoolean("status")) {
                    Toast.makeText(activity, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Each getString throws if the key is missing, which sends control to the catch
                // before the payment screen opens; the fields set so far keep their new values.
                FragmentActivity.dropCartId = jsonObj.getString("cartid");
                FragmentActivity.dropCartSubTotal = jsonObj.getString("subtotal");
                FragmentActivity.dropCartTax = jsonObj.getString("tax");
                FragmentActivity.dropEstAmount = jsonObj.getString("total");
                SharedPreferences.Editor editor = prefOrderDetails.edit();
                // Saved with the cart so the now-or-later choice is still there on the next
                // screen.
                editor.putInt("order_when", MapFragment.now_or_later);
                editor.commit();
                ((FragmentActivity) activity).selectFrag(Constants.PAYMENTOPTION_BUTTONS, null);
            } catch (JSONException e) {
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
