/*
 * Inflates one intro page and sets the asset typeface on its text.
 */
package fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

/**
 * One page of the intro pager.
 */
public class IntroVPFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The font is loaded from assets each time a page view is built.
        View view = inflater.inflate(R.layout.fragment_intro_vp, container, false);
        ((TextView) view.findViewById(R.id.tvIntro)).setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face)));
        return view;
    }
}
