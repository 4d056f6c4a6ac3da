/*
 * Shows the about text and the installed app's version name, both in the app's asset typeface.
 */
package fragments;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;

/**
 * About the app, with its version.
 */
public class AboutUsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Records the visible screen in the activity's static marker; each fragment here sets its
        // own constant when its view is built.
        FragmentActivity.fragCheck = Constants.ABOUT_US_FRAG;
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face));
        TextView tvAbout = (TextView) view.findViewById(R.id.tvAbout);
        TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvAbout.setTypeface(typeFace);
        tvVersion.setTypeface(typeFace);
        try {
            // Reads versionName for this app's own package; flag 0 asks for no extra package
            // details.
            tvVersion.setText("Version " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version text keeps whatever the layout holds.
            e.printStackTrace();
        }
        return view;
    }
}
