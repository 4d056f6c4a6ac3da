/*
 * Shows a list of orders in one of three row layouts, chosen by the status value given to the
 * constructor. Every row shows the date, pickup address, order id and a vehicle-type label taken
 * from parallel lists. Status 1 adds a route-status icon and an e-sugama image button. Status 2
 * adds proof-of-delivery, invoice and e-sugama buttons. Each button opens a dialog: the image is
 * loaded with Picasso, the proof-of-delivery entries arrive from an AsyncTask that fills shared
 * lists and sets an adapter on the lv field, and the invoice is loaded into the webView field.
 */
package adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.R;
import com.devsmart.android.ui.HorizontalListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extras.Methods;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomListViewUpcomingVehicle extends BaseAdapter {
    public Activity context;
    ViewHolder holder;
    public LayoutInflater inflater;
    /**
     * status picks the row layout and which extra controls are bound: 0, 1 or 2.
     */
    int id,status;
    public ProgressDialog dialog;
    Bundle bundle;
    /**
     * Parallel lists indexed by row position. The row count comes from customer_list, so the
     * others must be at least as long.
     */
    ArrayList<String> customer_list = new ArrayList<String>();
    ArrayList<String> date_list = new ArrayList<String>();
    ArrayList<String> pick_add_list = new ArrayList<String>();
    ArrayList<String> drop_add_list = new ArrayList<String>();
    ArrayList<String> route_status_list = new ArrayList<String>();
    ArrayList<String> order_id_list = new ArrayList<String>();
    ArrayList<String> v_type_list = new ArrayList<String>();
    ArrayList<String> esugama_img_list = new ArrayList<String>();
    CustomHListViewPOD customHListViewPOD;
    /**
     * Filled by HttpAsyncTaskForPOD with one entry per delivery record. They are cleared each time
     * a new task is constructed, so only the most recently requested order's entries remain.
     */
    ArrayList<String> add_list = new ArrayList<String>();
    ArrayList<String> goods_list = new ArrayList<String>();
    ArrayList<String> img_list = new ArrayList<String>();
    ArrayList<String> qty_list = new ArrayList<String>();
    WebView webView;
    /**
     * Overwritten on every getView call, so between calls they hold the values of the row bound
     * last.
     */
    String strPick = null;
    String strCustomer = null;
    String strDrop = null;
    String strDate = null;
    String strNull = "null";
    String strRouteStatus = null;
    SharedPreferences prefSessionMain;
    /**
     * Set by showPOD and read later by the task's onPostExecute. Opening a second POD dialog
     * before the first response arrives points the earlier task at the newer dialog's list.
     */
    HorizontalListView lv;

    public CustomListViewUpcomingVehicle(Activity context,
                                         ArrayList<String> customer_list, ArrayList<String> date_list,
                                         ArrayList<String> pick_add_list,
                                         ArrayList<String> drop_add_list,
                                         ArrayList<String> route_status_list,
                                         ArrayList<String> order_id_list,
                                         int status,
                                         ArrayList<String> v_type_list,
                                         ArrayList<String> esugama_img_list) {
        this.context = context;
        this.customer_list = customer_list;
        this.date_list = date_list;
        this.pick_add_list = pick_add_list;
        this.drop_add_list = drop_add_list;
        this.route_status_list = route_status_list;
        this.order_id_list = order_id_list;
        this.v_type_list = v_type_list;
        this.esugama_img_list = esugama_img_list;
        this.status = status;

        // Opens the "login" preferences in mode 0, which is Context.MODE_PRIVATE.
        prefSessionMain = context.getSharedPreferences("login",0);
        // If the lookup throws NullPointerException, the exception is swallowed, inflater stays
        // null, and the first getView call fails when it inflates.
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (NullPointerException e) {
        }
    }

    public int getCount() {
        return customer_list.size();
    }

    public Object getItem(int position) {
        return customer_list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row for every call. The selected row's values are copied into the str fields
     * before binding.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        strPick = pick_add_list.get(position);
        strCustomer = customer_list.get(position);
        strDrop = drop_add_list.get(position);
        strDate = date_list.get(position);
        strRouteStatus = route_status_list.get(position);

        // For a status other than 0, 1 or 2 nothing is inflated, and convertView stays whatever
        // the list view passed in.
        switch (status) {
            case 0:
                convertView = inflater.inflate(R.layout.item_new_order_list, null);
                break;
            case 1:
                convertView = inflater.inflate(R.layout.item_upcoming_rides_vehicle, null);
                break;
            case 2:
                convertView = inflater.inflate(R.layout.item_complete_orders_list, null);
                break;
        }


        // All three layouts must contain these ids, since the lookups and the setters below run
        // for every status.
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_pick_add = (TextView) convertView.findViewById(R.id.tv_pick_add);

        holder.tv_route_status = (ImageView) convertView.findViewById(R.id.tv_route_status);
        holder.tv_oid = (TextView) convertView.findViewById(R.id.tvOId);
        holder.imgVType = (TextView) convertView.findViewById(R.id.imgVType);
        convertView.setTag(holder);

        // Codes "1" to "5" each set a vehicle-type string resource; any other code keeps the
        // layout's own text. A null entry makes the string switch throw NullPointerException.
        switch (v_type_list.get(position)) {
            case "1":
                holder.imgVType.setText(R.string.wheeler);
                break;
            case "2":
                holder.imgVType.setText(R.string.mini);
                break;
            case "3":
                holder.imgVType.setText(R.string.tempo);
                break;
            case "4":
                holder.imgVType.setText(R.string.tata);
                break;
            case "5":
                holder.imgVType.setText(R.string.truck14ft);
                break;
        }

        Typeface type = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        holder.tv_date.setTypeface(type);
        holder.tv_pick_add.setTypeface(type);
        holder.tv_oid.setTypeface(type);
        holder.tv_date.setText(strDate);
        holder.tv_pick_add.setText(strPick);
        holder.tv_oid.setText("O ID: " + order_id_list.get(position));
        // Only the upcoming-rides layout binds the e-sugama button and the route-status icon.
        if (status == 1) {
            holder.tv_esugama = (TextView) convertView.findViewById(R.id.tv_esugama);
            holder.tv_esugama.setTypeface(type);
            // position is final, so each listener opens the image for the row it was created in.
            holder.tv_esugama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEsugama(esugama_img_list.get(position));
                }
            });

            // Route-status codes "1" to "8" each choose a drawable; any other value keeps the
            // layout's default image, and a null value throws NullPointerException.
            switch (strRouteStatus) {
                case "1":
                    holder.tv_route_status.setImageResource(R.drawable.new_order_w);
                    break;
                case "2":
                    holder.tv_route_status.setImageResource(R.drawable.accepted_w);
                    break;
                case "3":
                    holder.tv_route_status.setImageResource(R.drawable.way_to_pick_w);
                    break;
                case "4":
                    holder.tv_route_status.setImageResource(R.drawable.way_to_drop_w);
                    break;
                case "5":
                    holder.tv_route_status.setImageResource(R.drawable.dropped_w);
                    break;
                case "6":
                    holder.tv_route_status.setImageResource(R.drawable.cancel);
                    break;
                case "7":
                    holder.tv_route_status.setImageResource(R.drawable.payment_w);
                    break;
                case "8":
                    holder.tv_route_status.setImageResource(R.drawable.feedback_w);
                    break;
            }
        }

        // The completed-orders layout must contain the tv_pod, tv_invoice and tv_esugama ids.
        if (status == 2) {
            holder.tv_pod = (TextView) convertView.findViewById(R.id.tv_pod);
            holder.tv_invoice = (TextView) convertView.findViewById(R.id.tv_invoice);
            holder.tv_esugama = (TextView) convertView.findViewById(R.id.tv_esugama);

            holder.tv_pod.setTypeface(type);
            holder.tv_invoice.setTypeface(type);
            holder.tv_esugama.setTypeface(type);
            // Rows whose route status is "5" hide the invoice button.
            if (route_status_list.get(position).equals("5")) {
                holder.tv_invoice.setVisibility(View.GONE);
            }

            holder.tv_esugama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEsugama(esugama_img_list.get(position));
                }
            });

            // The order id, not the row index, is what is passed on to the POD request and the
            // invoice page.
            holder.tv_pod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPOD(order_id_list.get(position));
                }
            });

            holder.tv_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvoice(order_id_list.get(position));

                }
            });


        }


        return convertView;
    }

    /**
     * One view type per row, with a minimum of 1 when the list is empty, matching getItemViewType
     * below.
     */
    @Override
    public int getViewTypeCount() {

        if (this.getCount() != 0) {
            return this.getCount();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView tv_date;
        TextView tv_pick_add;
        TextView tv_pod;
        TextView tv_invoice;
        TextView tv_esugama;
        ImageView tv_route_status;
        TextView tv_oid;
        TextView imgVType;
    }

    /**
     * Builds a titleless dialog and loads the image URL into it asynchronously with Picasso. If
     * loading fails, it shows the no_image_found drawable instead.
     */
    private void showEsugama(String image) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_esugama);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        final ImageView imgEsugama = (ImageView) dialog.findViewById(R.id.imgEsugama);
        Picasso.with(context)
                .load(image)
                .into(imgEsugama, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        imgEsugama.setImageResource(R.drawable.no_image_found);
                    }
                });


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The dialog is shown at once with an empty list. The entries appear when HttpAsyncTaskForPOD
     * finishes and sets an adapter on lv. The thread-pool executor lets this request run alongside
     * other AsyncTasks instead of waiting behind them.
     */
    private void showPOD(String position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_pod);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        lv = (HorizontalListView) dialog.findViewById(R.id.hlistview);

        new HttpAsyncTaskForPOD(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://rides.example/service/webservice1.0/getpoddetails.php");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The constructor runs on the calling thread, which here is the UI thread. It empties the four
     * shared lists before the request starts, so the results of a previous order are discarded.
     */
    private class HttpAsyncTaskForPOD extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        String position;

        public HttpAsyncTaskForPOD(String position) {
            this.position = position;
            add_list.clear();
            goods_list.clear();
            img_list.clear();
            qty_list.clear();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The request body is a JSON object holding only the order id under "oid". It is sent
            // to the given URL through Methods.GET, and the response string is returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("oid", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonObject);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The response must be a JSON array whose objects each contain "dropadd",
                // "goodstype", "podimage" and "qty". A missing key or a non-array response throws
                // JSONException, so no adapter is set, although entries already added stay in the
                // lists.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    add_list.add(jsonObject.getString("dropadd"));
                    goods_list.add(jsonObject.getString("goodstype"));
                    img_list.add(jsonObject.getString("podimage"));
                    qty_list.add(jsonObject.getString("qty"));
                }

                customHListViewPOD = new CustomHListViewPOD(context, add_list, goods_list, img_list, qty_list);
                lv.setAdapter(customHListViewPOD);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables JavaScript and loads the invoice page directly, with the order id appended unencoded
     * as the oid query parameter.
     */
    private void showInvoice(String position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_invoice);

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        webView = (WebView) dialog.findViewById(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://rides.example/service/invoice/myinvoice_upfront.php?oid=" + position);
        Log.e("URL","http://rides.example/service/invoice/myinvoice_upfront.php?oid="+position);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the order id in the same way as the POD task. It reads the "invoice" field from a JSON
     * object response and loads that URL through an embedded document viewer into the shared
     * webView. A JSONException only logs the error, so the page stays unchanged.
     */
    private class HttpAsyncTaskForInvoice extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        String position;
        String url;

        public HttpAsyncTaskForInvoice(String position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("oid", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonObject);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                url = jsonObject.getString("invoice");
                Log.e("URL", url);
                webView.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + url);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("URL", "catch called\n" + e.toString());
            }
        }
    }

    /**
     * Downloads and decodes a bitmap on a background thread, then sets it on the given ImageView
     * on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        boolean check = true;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;

            Log.e("Constructor", "called");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                check = false;
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            if (check) {
                bmImage.setImageBitmap(result);

            } else {
                bmImage.setImageResource(R.drawable.no_image_found);
            }
        }
    }


}
