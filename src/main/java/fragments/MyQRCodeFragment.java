/*
 * Shows the logged-in user's name from the "login" preferences and loads their QR image. The
 * profile is fetched with the user type and id. Its "qrcode" URL is handed to Picasso, whose
 * callback hides the progress bar and shows a fallback image on error. Every outcome of the
 * request hides the bar.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extras.Constants;
import extras.Methods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own QR code, the one made at sign-up or profile update: its image URL comes with the
 * profile (myprofile_new.php, "qrcode").
 */
public class MyQRCodeFragment extends Fragment {
    /**
     * Assigned in onAttach, which runs before onCreateView, so pref can be read there.
     */
    Activity activity;
    ImageView imgQR;
    ProgressBar progressBar;
    SharedPreferences pref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_qrcode, container, false);
        FragmentActivity.fragCheck = Constants.MY_QR_CODE;
        pref = activity.getSharedPreferences("login", 0);
        imgQR = (ImageView) view.findViewById(R.id.imgQR);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setTypeface(Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold)));
        // Missing name parts default to empty, so with neither saved the text is a single space.
        tvName.setText(pref.getString("user_name", "") + " " + pref.getString("last_name", ""));
        new HttpAsyncTaskForProfile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_profile);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private class HttpAsyncTaskForProfile extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                // A JSONException here is only printed, and the request goes out with whatever
                // keys were already added.
                jsonParam.accumulate("user_type", pref.getString("user_type", ""));
                jsonParam.accumulate("id", pref.getString("id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The bar must be hidden on this path as well, since the image callbacks never run.
            if (result == null) {
                progressBar.setVisibility(View.GONE);
                new Methods(activity);
                return;
            }
            try {
                // Only "qrcode" is read from the profile; a missing key throws and leads to the
                // fallback image below.
                String qr = new JSONObject(result).getString("qrcode");
                Log.e("MyQRCode", "qr image " + qr);
                // Picasso loads asynchronously; the callback hides the bar on both success and
                // error, and on error swaps in the no-image drawable.
                Picasso.with(activity).load(qr).into(imgQR, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                        imgQR.setImageResource(R.drawable.no_image_found);
                    }
                });
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                imgQR.setImageResource(R.drawable.no_image_found);
            }
        }
    }
}
