// Stand-in for the search overlay of Google Play services' PlaceAutocomplete
// (com.google.android.gms.location.places.ui), whose search runs on Google's servers. This activity
// looks the typed text up with the platform Geocoder, lists what it finds and answers RESULT_OK with
// the place that is tapped (PlaceAutocomplete.getPlace reads it); a failed look-up answers
// PlaceAutocomplete.RESULT_ERROR with a Status (PlaceAutocomplete.getStatus). Back answers
// RESULT_CANCELED. The manifest declares it.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaceAutocompleteActivity extends Activity {

    private static final int MAX_RESULTS = 5;
    private static final long TYPING_PAUSE_MS = 300;
    private static final int STATUS_ERROR = 13;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Address> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText query;
    private TextView note;
    private Geocoder geocoder;
    private int searchId;

    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            search(query.getText().toString().trim());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        query.setInputType(InputType.TYPE_CLASS_TEXT);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(search);
                handler.postDelayed(search, TYPING_PAUSE_MS);
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                handler.removeCallbacks(search);
                search.run();
                return true;
            }
        });
        root.addView(query, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        note = new TextView(this);
        root.addView(note);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(found.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(search);
        super.onDestroy();
    }

    private void search(final String text) {
        final int id = ++searchId;
        if (text.isEmpty()) {
            show(new ArrayList<Address>(), "");
            return;
        }
        // Without a platform geocoder, any non-empty query ends the search with RESULT_ERROR,
        // whereas the Play services search runs on Google's servers and needs no geocoder on the
        // device.
        if (!Geocoder.isPresent()) {
            fail("No geocoder on this device");
            return;
        }
        note.setText("Searching\u2026");
        // From API 33 the look-up uses the asynchronous Geocoder listener; below that, the
        // blocking call runs on a new thread, because Geocoder's synchronous look-up must stay off
        // the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(id, text, addresses, null);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(id, text, null, "Look-up failed: " + errorMessage);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer(id, text, geocoder.getFromLocationName(text, MAX_RESULTS), null);
                } catch (IOException | IllegalArgumentException e) {
                    answer(id, text, null, "Look-up failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /** Shows the addresses found for the newest search, or ends with the error; from any thread. */
    private void answer(final int id, final String text, final List<Address> addresses, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id != searchId || isFinishing()) {
                    return;
                }
                if (error != null) {
                    fail(error);
                } else {
                    show(addresses, text);
                }
            }
        });
    }

    private void show(List<Address> addresses, String text) {
        found.clear();
        adapter.clear();
        if (addresses != null) {
            for (Address a : addresses) {
                if (a.hasLatitude() && a.hasLongitude()) {
                    found.add(a);
                    adapter.add(name(a) + ", " + address(a));
                }
            }
        }
        note.setText(found.isEmpty() && !text.isEmpty() ? "No places found for \"" + text + "\"" : "");
    }

    private String name(Address a) {
        if (a.getFeatureName() != null && !a.getFeatureName().isEmpty()) {
            return a.getFeatureName();
        }
        if (a.getMaxAddressLineIndex() >= 0) {
            return a.getAddressLine(0);
        }
        return query.getText().toString().trim();
    }

    private static String address(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.getAddressLine(i));
        }
        return sb.toString();
    }

    /**
     * Only the name, address and coordinates go back as extras, so the Place built from them has
     * no place ID or the other data that a Play services Place carries.
     */
    private void choose(Address a) {
        Intent data = new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, name(a))
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address(a))
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, a.getLatitude())
                .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, a.getLongitude());
        setResult(RESULT_OK, data);
        finish();
    }

    private void fail(String message) {
        Intent data = new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_STATUS_CODE, STATUS_ERROR)
                .putExtra(PlaceAutocomplete.EXTRA_STATUS_MESSAGE, message);
        setResult(PlaceAutocomplete.RESULT_ERROR, data);
        finish();
    }
}
