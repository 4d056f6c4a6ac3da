package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Adapter showing proof of delivery items: address, goods with quantity and image.
 */
public class CustomHListViewPOD extends BaseAdapter {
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
     * Instantiates a new Custom h list view pod.
     *
     * @param context    the context
     * @param add_list   the add list
     * @param goods_list the goods list
     * @param img_list   the img list
     * @param qty_list   the qty list
     */
    public CustomHListViewPOD(Activity context, ArrayList<String> add_list, ArrayList<String> goods_list, ArrayList<String> img_list, ArrayList<String> qty_list) {
        this.context = context;
        this.add_list = add_list;
        this.goods_list = goods_list;
        this.img_list = img_list;
        this.qty_list = qty_list;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch (NullPointerException n){

        }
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
     * The Add list.
     */
    ArrayList<String> add_list = new ArrayList<String>();
    /**
     * The Goods list.
     */
    ArrayList<String> goods_list = new ArrayList<String>();
    /**
     * The Img list.
     */
    ArrayList<String> img_list = new ArrayList<String>();
    /**
     * The Qty list.
     */
    ArrayList<String> qty_list = new ArrayList<String>();
    ViewHolder holder;

    @Override
    public int getCount() {
        // Row count comes from add_list alone; goods_list, img_list and qty_list must be at least
        // as long, or getView throws IndexOutOfBoundsException at the first shorter list.
        return add_list.size();
    }

    @Override
    public Object getItem(int position) {
        return add_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each scroll creates
        // new views and starts a new image download.
        holder = new ViewHolder();
        View vi = inflater.inflate(R.layout.item_pod, null);
        holder.tv_add = (TextView) vi.findViewById(R.id.tv_pod_address);
        holder.tv_goods = (TextView) vi.findViewById(R.id.tv_pod_goods_type);
        holder.img_pod = (ImageView) vi.findViewById(R.id.img_pod);

        vi.setTag(holder);

        // The typeface is loaded from assets again for every row; the font file named by
        // R.string.type_face must exist in assets or this call throws.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        holder.tv_add.setTypeface(typeface);
        holder.tv_goods.setTypeface(typeface);

        holder.tv_add.setText(add_list.get(position));
        // Goods and quantity share one view, for example "Boxes\n(3)" puts the quantity on a
        // second line in brackets.
        holder.tv_goods.setText(goods_list.get(position) + "\n(" + qty_list.get(position) + ")");
        // THREAD_POOL_EXECUTOR lets row images load in parallel instead of one after another on
        // the serial default executor.
        new DownloadImageTask(holder.img_pod).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img_list.get(position));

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
         * The Tv add and Tv goods.
         */
        TextView tv_add, tv_goods;
        /**
         * The Img pod.
         */
        ImageView img_pod;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The Bm image.
         */
        ImageView bmImage;
        /**
         * The Check.
         */
        boolean check = true;

        /**
         * Instantiates a new Download image task.
         *
         * @param bmImage the bm image
         */
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            Log.e("Constructor", "called");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is read; the task is always started with exactly one.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a malformed URL or a network error, switches the row to
                // the placeholder image.
                check = false;
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // When the stream opens but cannot be decoded, decodeStream gives null while check
            // stays true, so the image is cleared rather than replaced by the placeholder.
            if (check) {
                bmImage.setImageBitmap(result);
            } else {
                bmImage.setImageResource(R.drawable.no_image_found);
            }
        }
    }
}
