/*
 * Lists three support phone numbers and places a direct call to the tapped one. Each tap first
 * checks the CALL_PHONE runtime permission: if it is granted, an ACTION_CALL intent is built from
 * the view's text; otherwise the permission is requested. onCreateView also records this screen in
 * FragmentActivity.fragCheck.
 */
package fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;

public class ContactSupportFragment extends Fragment {

    TextView tvPhone1, tvPhone2, tvPhone3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_support, container, false);
        // Records in the host's static field which screen is showing. It is set every time the
        // view is created.
        FragmentActivity.fragCheck = Constants.CONTACT_SUPPORT;

        tvPhone1 = (TextView) view.findViewById(R.id.tvPhone1);
        tvPhone2 = (TextView) view.findViewById(R.id.tvPhone2);
        tvPhone3 = (TextView) view.findViewById(R.id.tvPhone3);

        tvPhone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialled is whatever text the view shows, prefixed with "tel:". When
                // permission is missing, the tap only triggers a request and no call is placed on
                // that tap.
                if (checkPermissionForCall()) {
                    String strTelNo = tvPhone1.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + strTelNo);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    requestPermissionForCall();
                }
            }
        });

        tvPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissionForCall()) {
                    String strTelNo = tvPhone2.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + strTelNo);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    requestPermissionForCall();
                }
            }
        });

        tvPhone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissionForCall()) {
                    String strTelNo = tvPhone3.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + strTelNo);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    requestPermissionForCall();
                }
            }
        });
        return view;
    }

    /**
     * ACTION_CALL dials without user confirmation, so it needs CALL_PHONE granted at runtime; this
     * returns true only for PERMISSION_GRANTED.
     */
    private boolean checkPermissionForCall() {
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission", "checkpermission , granted");
            return true;
        } else {

            Log.e("permission", "checkpermission , denied");
            return false;
        }
    }

    public void requestPermissionForCall() {

        // When the system says a rationale should be shown, only the toast appears and no request
        // is made. The user has to grant the permission in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
            Toast.makeText(getActivity(), "Telephone permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // 203 is the request code returned to the host activity's permission-result callback.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 203);
        }
    }
}
