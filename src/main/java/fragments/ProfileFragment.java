/*
 * Reads the "login" preferences once, while the view is built, and fills the name, user type,
 * mobile, email, city with state, and photo; later changes to those preferences appear only when
 * the view is built again. The Edit button asks the host FragmentActivity, through selectFrag, to
 * show the profile update screen.
 */
package fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.squareup.picasso.Picasso;

import extras.Constants;

/**
 * The user's profile as the "login" preferences hold it; Edit opens the profile update.
 */
public class ProfileFragment extends Fragment {
    Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Records this screen for other code that reads FragmentActivity.fragCheck.
        FragmentActivity.fragCheck = Constants.PROFILE;
        SharedPreferences pref = activity.getSharedPreferences("login", 0);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvUserType = (TextView) view.findViewById(R.id.tvUserType);
        TextView tvMob = (TextView) view.findViewById(R.id.tvMob);
        TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
        ImageView imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        Button btnEdit = (Button) view.findViewById(R.id.btnEdit);
        tvName.setTypeface(typeFaceBold);
        tvUserType.setTypeface(typeFace);
        tvMob.setTypeface(typeFace);
        tvEmail.setTypeface(typeFace);
        tvCity.setTypeface(typeFace);
        btnEdit.setTypeface(typeFaceBold);

        // First and last name are joined by a space, so a missing last name leaves a trailing
        // space.
        tvName.setText(pref.getString("user_name", "") + " " + pref.getString("last_name", ""));
        // Maps the stored user_type code to a label; an empty or unlisted code leaves whatever
        // text the layout gives tvUserType.
        switch (pref.getString("user_type", "")) {
            case "0":
                tvUserType.setText("Union");
                break;
            case "1":
                tvUserType.setText("Vehicle Owner");
                break;
            case "2":
                tvUserType.setText("Business Owner");
                break;
            case "3":
                tvUserType.setText("Customer");
                break;
        }
        tvMob.setText(pref.getString("mob", ""));
        tvEmail.setText(pref.getString("email_id", ""));
        // An empty state still leaves the comma, as in "Pune, ".
        tvCity.setText(pref.getString("city", "") + ", " + pref.getString("state", ""));
        String image = pref.getString("image", "");
        // Picasso loads the image only for a non-empty value; otherwise the layout's image stays.
        if (!image.equals("")) {
            Picasso.with(activity).load(image).into(imgProfile);
        }

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) activity).selectFrag(Constants.PROFILEUPDATE, null);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which uses it for preferences, assets and the FragmentActivity
        // cast.
        this.activity = activity;
    }
}
