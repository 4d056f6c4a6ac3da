/*
 * Shows a map screen for picking a pickup point and a vehicle type, then hands off to the
 * drop-location step. onCreateView builds the layout. Each camera move or vehicle-page change
 * starts a HttpAsyncTaskForNearByPlaces, which posts the camera centre to a nearby-vehicles
 * service and draws the returned vehicles as markers. After a camera move, that task also starts a
 * HttpAsyncTaskForCameraChange, which reverse-geocodes the centre into the pickup text and the
 * order preferences. Fused location updates run from onConnected or onResume until onPause and
 * feed current_latitude and current_longitude, which the tasks read to frame the camera. Many
 * fields are static, so map, vehicleSelected and the flags outlive any one fragment instance until
 * onCreateView resets them.
 */
package fragments;

import adapters.CustomPagerAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import extras.Constants;
import extras.Methods;
import extras.TipsPreference;
import extras.TouchableWrapper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;
import net.frederico.showtipsview.ShowTipsViewInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own fused-location listener and GoogleApiClient callback target, so the client built
 * in onCreateView delivers connection and location events straight to onConnected and
 * onLocationChanged.
 */
public class MapFragment extends Fragment implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

	TextView tvEstimatedAmount, tvEstimatedTime;
	/**
	 * Copy of est_time from the latest nearby-vehicles reply; public and static so code outside
	 * this fragment can read it.
	 */
	public static String ETA;

	/**
	 * Wrapper around the inflated layout; onCreateView returns this rather than the inflated view
	 * itself.
	 */
	public TouchableWrapper mTouchView;

	Button btnHire, btnLater;
	ShowTipsView tipsVehicleTypeRateCard, tipsChooseLocation, tipsHireNow,
			tipsDashboard, tipsDrawer;
	LinearLayout linButtons;
	FrameLayout frameLayoutMap;
	/**
	 * Static so setMap can move the camera without an instance; assigned in onCreateView.
	 */
	public static GoogleMap map;
	SharedPreferences pref, prefOrderDetails;
	SharedPreferences.Editor editor_order_details;
	MapView mapView;
	View viewMarkerPick;
	String id, user_type;

	/**
	 * Last fix copied in updateUI; both stay 0 until the first fix, and several checks below treat
	 * 0 and 0 as having no location yet.
	 */
	double lat, lng, current_latitude, current_longitude;
	/**
	 * Camera centre from the last onCameraChange, sent as the pickup coordinates by
	 * doInBackground.
	 */
	double pick_latitude, pick_longitude;
	Typeface typeFace, typeFaceBold;

	GoogleApiClient mGoogleApiClient;
	Location mCurrentLocation;
	String mLastUpdateTime;

	JSONArray response;

	ImageView imgSelected;
	TextView rate_tvBaseFare, rate_tvRsPerKM, rate_tvRsPerMin, rate_tvCapacity;
	Dialog dialog_broker;
	/**
	 * 1-based vehicle index set by the pager (1 to 6); setRateDetails receives it minus one and
	 * doInBackground maps it to vtype.
	 */
	static int vehicleSelected;
	
	/**
	 * Camera target captured when the latest camera-driven request started, handed to the
	 * reverse-geocode task once that request answers.
	 */
	double camera_change_latitude, camera_change_longitude;

	private static final String TAG = "FusedLocation";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Fused updates are requested about every 10 s and accepted no more often than every 5 s.
	 */
	private static final long INTERVAL = 10000;
	private static final long FASTEST_INTERVAL = 5000;

	/**
	 * location_boolean is set when the GPS dialog is answered so onResume refetches;
	 * check_vehicles records whether the last nearby reply parsed, and btnHire refuses to continue
	 * without it; first_time makes updateUI frame the first fix; getLocationFirst asks updateUI to
	 * recentre on the next fix.
	 */
	static boolean location_boolean = false, check_vehicles = false,
			first_time = true, getLocationFirst;

	Marker marker;
	/**
	 * Markers used to fit the camera when there is no fix: at most the own marker and the first
	 * vehicle marker of the latest reply.
	 */
	ArrayList<Marker> markers;
	LocationRequest mLocationRequest;

	/**
	 * selectedUser is "0" on the agent page and "1" otherwise; it is sent as user_type only when
	 * the login user_type is "2".
	 */
	String distance = "", city, selectedUser = "1";

	Handler handler = new Handler();
	/**
	 * est_time shows "..." until the first reply, while est_dis stays null until then.
	 */
	String est_time = "...", est_dis;
	Runnable notification;

	// For DialogBox
	static int now_or_later;
	/**
	 * Written by select_date_time: DATE as year-month-day without zero padding, TIME as
	 * zero-padded hours and minutes.
	 */
	public static String DATE, TIME;

	/**
	 * Page shown before the current onPageSelected call; it is updated only at the end of each
	 * call, so the guards inside can compare with the previous page.
	 */
	public static int pagerPosition;
	CustomPagerAdapter mCustomPagerAdapter;
	public static ViewPager mViewPager;
	/**
	 * Parallel lists with one entry per vehicle of the latest reply at the same index; cleared in
	 * onPreExecute and refilled in onPostExecute.
	 */
	ArrayList<String> names = new ArrayList<>(),
			verified = new ArrayList<>(),
			id_list = new ArrayList<>(),
			lat_list = new ArrayList<>(),
			lng_list = new ArrayList<>(),
			availability = new ArrayList<>();

	/**
	 * Index into availability read by setImageView.
	 */
	int position;

	/**
	 * Written by the reverse-geocode task's background thread and read in its onPostExecute.
	 */
	List<Address> addresses = null;
	Geocoder geocoder;

	/**
	 * Address parts from the last reverse geocode, any of which may be null; nullCheck turns nulls
	 * into empty text.
	 */
	String address = "", city1 = "", state = "", postalCode = "", area = "",
			getSubThoroughfare = "", getThoroughfare = "";

	static View view;
	
	/**
	 * Marker whose info window is open, so a second tap on the same marker closes the window
	 * instead of reopening it.
	 */
	Marker lastOpenned = null;

	/**
	 * Touch-down point (x1, y1) and latest move point (x2, y2) on imgSelected, compared to detect
	 * vertical swipes.
	 */
	float x1 = 0, y1 = 0, x2, y2;
	
	/**
	 * Current fix at zoom 17, rebuilt on every fix; null until the first one arrives.
	 */
	CameraPosition cameraPositionCurrent;

	/**
	 * One running instance of each task is tracked; starting a new one cancels the previous first.
	 */
	HttpAsyncTaskForCameraChange httpAsyncTask;
	HttpAsyncTaskForNearByPlaces httpAsyncTaskForNearByPlaces;

	static RelativeLayout relRateCardShow, relRateCardDetails;
	TipsPreference tipsPreference;
	String TAG_MAP = "MAP ";

	// For Animation
	static Animation animation_slide_in_top, animation_slide_out_bottom;
	/**
	 * True while the rate card is raised; the double click on imgSelected toggles on this value.
	 */
	static boolean animation_check;
	/**
	 * Screen height in pixels, used for the rate card's size and lift and, converted to dp, for
	 * the zoom calculation.
	 */
	static int height;

	/**
	 * imgSetLocation is the pickup pin lifted by animateUp; imgcross is visible only while the pin
	 * is lifted.
	 */
	static ImageView imgcross, imgSetLocation;
	boolean check;
	Bundle bundle;
	boolean zoomFlag;

	/**
	 * Must run before startLocationUpdates, which hands mLocationRequest to the fused provider;
	 * onCreateView calls it before onStart connects the client.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Resets the static flags first because they outlive earlier instances, then builds views, the
	 * Google client and the map. Map listeners and the button handlers are installed only when
	 * Play services is available; otherwise the update dialog is shown instead.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_map, container, false);
		Log.e(TAG_MAP + "OnCreateView", "called");
		FragmentActivity.fragCheck = 0;
		first_time = true;
		getLocationFirst = false;

		mapView = (MapView) view.findViewById(R.id.mapView);
		animation_check = false;
		pagerPosition = 1;
		zoomFlag = false;

		// Empties the drop lists held by the activity so a new booking starts with none.
		FragmentActivity.drop_distances.clear();
		FragmentActivity.drop_amounts.clear();
		FragmentActivity.drop_times.clear();

		btnHire = (Button) view.findViewById(R.id.btnHireNow);
		btnLater = (Button) view.findViewById(R.id.btnHireLater);
		linButtons = (LinearLayout) view.findViewById(R.id.linBtns);
		imgSelected = (ImageView) view.findViewById(R.id.imgSelected);
		rate_tvBaseFare = (TextView) view.findViewById(R.id.tvBaseFare);
		rate_tvRsPerMin = (TextView) view.findViewById(R.id.tvRsPerMin);
		rate_tvRsPerKM = (TextView) view.findViewById(R.id.tvRsPerKM);
		rate_tvCapacity = (TextView) view.findViewById(R.id.tvCapacity);
		frameLayoutMap = (FrameLayout) view.findViewById(R.id.map_touch_layer);
		tipsPreference = new TipsPreference(getActivity());

		// MapView needs its lifecycle forwarded: onCreate here, then onResume, onDestroy and
		// onLowMemory below.
		mapView.onCreate(savedInstanceState);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		// activity is set in onAttach, which runs before onCreateView, so it is usable here.
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		// The location request and client are only prepared here; onStart connects, and updates
		// begin in onConnected.
		createLocationRequest();
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(MapFragment.this)
				.addOnConnectionFailedListener(MapFragment.this).build();
		typeFace = Typeface.createFromAsset(activity.getAssets(),
				getString(R.string.type_face));
		typeFaceBold = Typeface.createFromAsset(activity.getAssets(),
				getString(R.string.type_face_bold));
		btnHire.setTypeface(typeFaceBold);
		btnLater.setTypeface(typeFaceBold);
		rate_tvBaseFare.setTypeface(typeFace);
		rate_tvRsPerKM.setTypeface(typeFace);
		rate_tvRsPerMin.setTypeface(typeFace);
		rate_tvCapacity.setTypeface(typeFace);

		relRateCardShow = (RelativeLayout) view
				.findViewById(R.id.relRateCardShow);
		relRateCardDetails = (RelativeLayout) view
				.findViewById(R.id.relRateDetails);
		// The rate details panel takes 20% of the screen height at the bottom; a 1920 px screen
		// gives 384 px, the same distance animationUp lifts relRateCardShow.
		RelativeLayout.LayoutParams lp_plane = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height * 20 / 100);
		lp_plane.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relRateCardDetails.setGravity(Gravity.CENTER);
		relRateCardDetails.setLayoutParams(lp_plane);

		tvEstimatedTime = (TextView) view.findViewById(R.id.tvEstimatedTime);
		tvEstimatedTime.setTypeface(typeFace);
		viewMarkerPick = view.findViewById(R.id.viewMarkerPick);
		TextView tvMarkerPick = (TextView) view.findViewById(R.id.tvMarkerPick);
		tvMarkerPick.setTypeface(typeFace);

		pref = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
		id = pref.getString("id", "");
		// user_type defaults to "300" when absent, which falls into the default branches below.
		user_type = pref.getString("user_type", "300");

		mTouchView = new TouchableWrapper(activity);
		mTouchView.addView(view);

		relRateCardDetails.setVisibility(View.VISIBLE);
		mCustomPagerAdapter = new CustomPagerAdapter(activity, user_type);

		imgSetLocation = (ImageView) view.findViewById(R.id.imgSetLocation);
		imgcross = (ImageView) view.findViewById(R.id.imgcross);

		// Page 0 (three-wheeler) is shown as selected, matching vehicleSelected = 1 set below.
		imgSelected.setImageResource(R.drawable.wheeler3_selected);

		animation_slide_in_top = AnimationUtils.loadAnimation(activity,
				R.anim.slide_in_top);
		animation_slide_out_bottom = AnimationUtils.loadAnimation(activity,
				R.anim.slide_out_bottom);
		// The fill settings keep each animation's end state applied after it finishes.
		animation_slide_in_top.setFillAfter(true);
		animation_slide_in_top.setFillBefore(true);
		animation_slide_in_top.setFillEnabled(true);
		animation_slide_out_bottom.setFillBefore(true);
		animation_slide_out_bottom.setFillEnabled(true);
		animation_slide_out_bottom.setFillAfter(true);

		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setAdapter(mCustomPagerAdapter);
		vehicleSelected = 1;
		// For user_type "2000" the pager has six pages, with the agent page at 5; otherwise it has
		// pages 0 to 4 and the last truck page is the end. Any higher position is pushed back to
		// the last page.
		if (user_type.equals("2000")) {
			mViewPager
					.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						private static final float thresholdOffset = 0.5f;

						@Override
						public void onPageScrolled(int position,
								float positionOffset,
								int positionOffsetPixels) {
						}

						// Each case sets the selected image, selectedUser and vehicleSelected, and
						// sets check so the next reply recentres the camera. It also replaces the
						// running nearby task and asks the activity to show the matching rate
						// card. These requests use execute, the serial executor, unlike the
						// camera-change requests.
						@Override
						public void onPageSelected(int position) {
							Log.e(TAG_MAP + "ABCDEF", "onPageSelected position is " + position);
							switch (position) {
							case 0:
								imgSelected
										.setImageResource(R.drawable.wheeler3_selected);
								Log.e(TAG_MAP + "ABCDEF", "3 wheeler");
								selectedUser = "1";
								vehicleSelected = 1;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 1:
								imgSelected
										.setImageResource(R.drawable.mini_selected);
								selectedUser = "1";
								vehicleSelected = 2;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "mini");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 2:
								imgSelected
										.setImageResource(R.drawable.truck8ft_selected);
								selectedUser = "1";
								vehicleSelected = 3;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "truck 8ft");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 3:
								imgSelected
										.setImageResource(R.drawable.tata407_selected);
								selectedUser = "1";
								vehicleSelected = 4;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "tata 407");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 4:
								imgSelected
										.setImageResource(R.drawable.truck14ft_selected);
								selectedUser = "1";
								vehicleSelected = 5;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}								
								Log.e(TAG_MAP + "ABCDEF", "truck 14ft");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 5:
								imgSelected
										.setImageResource(R.drawable.agent_icon);
								selectedUser = "0";
								vehicleSelected = 6;
								check = true;
								Log.e(TAG_MAP + "ABCDEF", "agent");
								// pagerPosition still holds the previous page, so the agent page
								// refetches only when the previous page was lower; arriving from
								// itself or a higher page skips the request but still updates the
								// rate card.
								if (pagerPosition < 5) {
									if (httpAsyncTaskForNearByPlaces!=null) {
										httpAsyncTaskForNearByPlaces.cancel(true);
									}
									Log.e(TAG_MAP+"ABCDEF", "api called");
									httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
											false);
									httpAsyncTaskForNearByPlaces
											.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								}
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							default:
								mViewPager.setCurrentItem(5);
								break;
							}
							pagerPosition = position;
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
		} else {
			mViewPager
					.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						private static final float thresholdOffset = 0.5f;

						@Override
						public void onPageScrolled(int position,
								float positionOffset,
								int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							Log.e(TAG_MAP + "ABCDEF", "onPageSelected position is " + position);
							switch (position) {
							case 0:
								imgSelected
										.setImageResource(R.drawable.wheeler3_selected);
								selectedUser = "1";
								vehicleSelected = 1;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "3 wheeler");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 1:
								imgSelected
										.setImageResource(R.drawable.mini_selected);
								selectedUser = "1";
								vehicleSelected = 2;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "mini");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 2:
								imgSelected
										.setImageResource(R.drawable.truck8ft_selected);
								selectedUser = "1";
								vehicleSelected = 3;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "truck 8ft");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 3:
								imgSelected
										.setImageResource(R.drawable.tata407_selected);
								selectedUser = "1";
								vehicleSelected = 4;
								check = true;
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								Log.e(TAG_MAP + "ABCDEF", "tata 407");
								Log.e(TAG_MAP+"ABCDEF", "api called");
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										false);
								httpAsyncTaskForNearByPlaces
										.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							case 4:
								imgSelected
										.setImageResource(R.drawable.truck14ft_selected);
								selectedUser = "1";
								vehicleSelected = 5;
								check = true;
								Log.e(TAG_MAP + "ABCDEF", "truck 14ft");
								// Same guard for the last truck page in the five-page layout.
								if (pagerPosition < 4) {
									if (httpAsyncTaskForNearByPlaces!=null) {
										httpAsyncTaskForNearByPlaces.cancel(true);
									}
									Log.e(TAG_MAP+"ABCDEF", "api called");
									httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
											false);
									httpAsyncTaskForNearByPlaces
											.execute("http://backend.example/webservice1.0/service_nearbynew.php");
								}
								((FragmentActivity) activity)
										.setRateDetails(vehicleSelected - 1);
								break;
							default:
								mViewPager.setCurrentItem(4);
								break;
							}
							pagerPosition = position;
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
		}
		// A vertical move of more than 20 px from the touch-down point raises or lowers the rate
		// card; down at y=100 and a move to y=130 lowers it. Returning false leaves the event for
		// the click listener, which needs it to detect double clicks.
		imgSelected.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent touchevent) {
				switch (touchevent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					x1 = touchevent.getX();
					y1 = touchevent.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					x2 = touchevent.getX();
					y2 = touchevent.getY();
					if (y1 < y2 && (y2 - y1) > 20) {
						animationDown();
						// Any swipe also dismisses the one-time hint.
						if (view.findViewById(R.id.relHint).getVisibility() == View.VISIBLE) {
							view.findViewById(R.id.relHint).setVisibility(
									View.GONE);
						}
					} else if (y1 > y2 && (y1 - y2) > 20) {
						animationUp();
						if (view.findViewById(R.id.relHint).getVisibility() == View.VISIBLE) {
							view.findViewById(R.id.relHint).setVisibility(
									View.GONE);
						}
					} else {
						// Do nothing
					}
				}
				break;
				}
				return false;
			}
		});

		// Maps must be initialised before getMap and CameraUpdateFactory are used.
		MapsInitializer.initialize(activity);
		map = mapView.getMap();
		prefOrderDetails = activity.getSharedPreferences("order_details",
				Context.MODE_PRIVATE);
		editor_order_details = prefOrderDetails.edit();
		city = pref.getString("city", "");
		// Starts the camera at the saved city at zoom 10; city_lat and city_lng must hold numeric
		// strings, or parseDouble throws.
		if (isGooglePlayServicesAvailableApp()) {
			map.moveCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder()
							.target(new LatLng(Double.parseDouble(pref
									.getString("city_lat", "")), Double
									.parseDouble(pref.getString("city_lng", ""))))
							.zoom(10).tilt(30).build()));
			((FragmentActivity) activity).callTasks("");
			// Map controls, the marker click rule and the camera listener are set only when fine
			// location is already granted; otherwise permission is requested and none of them are
			// set in this call.
			if (checkPermission()) {
				imgSetLocation.setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.linMarker))
						.setVisibility(View.VISIBLE);
				((FragmentActivity) activity).relPlaceFrag
						.setVisibility(View.VISIBLE);
				map.setMyLocationEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(true);
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setAllGesturesEnabled(true);
				map.getUiSettings().setCompassEnabled(false);
				map.getUiSettings().setRotateGesturesEnabled(true);
				map.getUiSettings().setIndoorLevelPickerEnabled(true);
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Tapping the marker whose window is open closes it; tapping another
						// marker closes the old window and opens the new one. Returning true in
						// every case stops the map's default marker handling.
						if (lastOpenned != null) {
							// Close the info window
							lastOpenned.hideInfoWindow();

							// Is the marker the same marker that was already
							// open
							if (lastOpenned.equals(marker)) {
								// Nullify the lastOpenned object
								lastOpenned = null;
								// Return so that the info window isn't openned
								// again
								return true;
							}
						}

						// Open the info window for the marker
						marker.showInfoWindow();
						// Re-assign the last openned such that we can close it
						// later
						lastOpenned = marker;

						// Event was handled by our code do not launch default
						return true;
					}
				});
				
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						// Every camera change makes the centre the pickup point, cancels the
						// running nearby task and starts one with cameraBoolean true, so its reply
						// also triggers reverse geocoding. The thread pool lets this run alongside
						// other tasks.
						map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
							@Override
							public void onCameraChange(
									CameraPosition cameraPosition) {
								double latitude = cameraPosition.target.latitude;
								double longitude = cameraPosition.target.longitude;
								pick_latitude = latitude;
								pick_longitude = longitude;
								// Until a reply has listed vehicles, the estimate reads NA.
								if (!check_vehicles) {
									tvEstimatedTime.setText("NA");
								} else {
									viewMarkerPick.setVisibility(View.VISIBLE);
								}
								Log.e(TAG_MAP + "cb", "lat : " + latitude
										+ "lng : " + longitude);
								if (httpAsyncTaskForNearByPlaces!=null) {
									httpAsyncTaskForNearByPlaces.cancel(true);
								}
								camera_change_latitude = latitude;
								camera_change_longitude = longitude;
								httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(
										true);
								httpAsyncTaskForNearByPlaces
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												"http://backend.example/webservice1.0/service_nearbynew.php");
								Log.e(TAG_MAP+"DEVLOG", "onCameraChange");
							}
						});
						Log.d("map", "onMapReady");
					}
				});

			} else {
				requestPermission();
			}
			// Returns false so touches on this layer still reach the map.
			frameLayoutMap.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {
					Log.e(TAG_MAP+"MAPFRAG", "setOnMapClickListner called");
				}
			});
			// Both branches do the same thing: show the customer panel, then fetch nearby vehicles
			// once if GPS is on, or else offer the GPS settings.
			switch (user_type) {
			case "2":
				FragmentActivity.linCustomer.setVisibility(View.VISIBLE);
				if (canGetLocation()) {
					setRepeatingAsyncTask();
					check = true;
				} else {
					showSettingsAlert();
				}
				break;
			default:
				FragmentActivity.linCustomer.setVisibility(View.VISIBLE);
				if (canGetLocation()) {
					setRepeatingAsyncTask();
					check = true;
				} else {
					showSettingsAlert();
				}
				break;
			}
			// A double click on the vehicle image toggles the rate card by animation_check; single
			// clicks do nothing.
			imgSelected.setOnClickListener(new DoubleClickListener() {
				@Override
				public void onSingleClick(View v) {
				}
				@Override
				public void onDoubleClick(View v) {
					if (animation_check) {
						animationDown();
					} else {
						animationUp();
					}
					if (view.findViewById(R.id.relHint).getVisibility() == View.VISIBLE) {
						view.findViewById(R.id.relHint).setVisibility(
								View.GONE);
					}
				}
			});
			btnHire.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Continues to the drop-location step only when the last reply listed vehicles
					// and the pickup text is not empty; an empty pickup gets the
					// service-not-available toast.
					if (check_vehicles) {
						now_or_later = 0;
						if (!((FragmentActivity) activity).autocompleteFragment
								.getText().toString().equals("")) {
							try {
								((FragmentActivity) activity).selectFrag(Constants.DROP_LOCATION,
										null);
							} catch (Exception e) {
								Log.e(TAG_MAP + "SELECTFRAG Error",
										e.toString());
							}
						} else {
							Toast toast = Toast.makeText(MapFragment.this
									.getActivity(), getString(R.string.service_not_available),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						Toast.makeText(activity, "No Vehicle Available",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			btnLater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// now_or_later 1 marks a scheduled order; the dialog picks the date and time
					// before the drop step.
					now_or_later = 1;
					select_date_time();
				}
			});
		} else {
			updateGoogleplay();
		}
		((FragmentActivity) activity).setRateDetails(0);
		// On the first login the chained tips run. Otherwise, when pref_first_time is true, the
		// swipe hint shows and the flag is cleared so the hint never shows again.
		if (tipsPreference.isLoginFirstTime()) {
			showTips();
		} else {
			if (pref.getBoolean("pref_first_time", false)) {
				view.findViewById(R.id.relHint).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnOK).setOnClickListener(
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								view.findViewById(R.id.relHint).setVisibility(
										View.GONE);
							}
						});
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("pref_first_time", false);
				editor.commit();
			}
		}
		// Returns the wrapper rather than the inflated view, so the wrapper becomes the fragment's
		// root.
		return mTouchView;
	}
	
	

	float width;

	/**
	 * Keeps the activity for use throughout the class; this is the Activity overload of onAttach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	Activity activity;

	/**
	 * Checks fine location only, whereas startLocationUpdates accepts coarse location as well.
	 */
	private boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (result == PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG_MAP+"permission", "checkpermission , granted");
			return true;
		} else {
			Log.e(TAG_MAP+"permission", "checkpermission , denied");
			return false;
		}
	}

	/**
	 * When a rationale should be shown, only a toast appears and no request is made; otherwise the
	 * result is delivered to the activity under Constants.PERMISSION_LOCATION.
	 */
	private void requestPermission() {
		Log.e(TAG_MAP+"permission", "permission requested");
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Toast.makeText(activity, "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSION_LOCATION);
		}
	}

	/**
	 * Lifts the rate card by 20% of the screen height, -384 px on a 1920 px screen. It is static
	 * so other classes can call it, which needs onCreateView to have set relRateCardShow and
	 * height.
	 */
	public static void animationUp() {
		relRateCardShow.animate().translationY(-(height * 20 / 100));
		relRateCardShow.setVisibility(View.VISIBLE);
		animation_check = true;
	}

	/**
	 * Returns the card to its layout position and clears animation_check.
	 */
	public static void animationDown() {
		relRateCardShow.animate().translationY(0);
		relRateCardShow.setVisibility(View.VISIBLE);
		animation_check = false;
	}

	/**
	 * Static entry point for moving the camera from outside; map must already have been set by
	 * onCreateView.
	 */
	public static void setMap(CameraPosition cameraPosition) {
		Log.d(TAG, "CALLED MapFrag Method called");
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Null parts become empty text; other parts get ", " appended unless lastCommaMicCheck is
	 * non-zero, which marks the last part. ("Park Road", 0) gives "Park Road, " and (null, 0)
	 * gives "".
	 */
	private String nullCheck(String insertTxt, int lastCommaMicCheck) {
		if (insertTxt == null) {
			insertTxt = "";
		} else {
			if (lastCommaMicCheck == 0) {
				insertTxt = insertTxt + ", ";
			} else {
				// Do nothing
			}
		}

		return insertTxt;
	}

	/**
	 * Shows a date picker and a 24-hour time picker. Done rejects a time today less than an hour
	 * ahead; otherwise it moves to the drop-location step and closes. DATE and TIME are written on
	 * every Done, even a rejected one.
	 */
	public void select_date_time() {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_layout_date_time);
		Log.e(TAG_MAP + "LOG1", "called");
		Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		final TimePicker timePicker = (TimePicker) dialog
				.findViewById(R.id.timePicker);
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datePicker);
		TextView tv = (TextView) dialog.findViewById(R.id.tvLabel);
		btnDone.setTypeface(typeFaceBold);
		btnCancel.setTypeface(typeFaceBold);
		tv.setTypeface(typeFace);
		timePicker.setIs24HourView(true);
		// The minimum date is now minus one second, so past days cannot be picked.
		datePicker.setMinDate(System.currentTimeMillis() - 1000);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int day = datePicker.getDayOfMonth();
				int month = datePicker.getMonth() + 1;
				int year = datePicker.getYear();
				int s_hour = timePicker.getCurrentHour();
				int s_minute = timePicker.getCurrentMinute();

				// DATE and todayDate both use an unpadded month and day, so a same-day choice
				// compares equal as strings.
				DATE = year + "-" + month + "-" + day;
				String todayDate = new SimpleDateFormat("yyyy-M-d")
						.format(Calendar.getInstance().getTime());

				long difference = 0;
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

				Date date1, date2;
				// Both times are parsed with HH:mm:ss alone, so they fall on the same base day and
				// the difference is only the time-of-day gap, negative when the chosen time is
				// earlier.
				String selectedTime = s_hour + ":" + s_minute + ":00", formattedTime = format
						.format(Calendar.getInstance().getTime());
				try {

					date1 = format.parse(selectedTime);
					Log.e(TAG_MAP + "CHECKING1", "try called for time "
							+ selectedTime);
					date2 = format.parse(formattedTime);
					Log.e(TAG_MAP + "CHECKING2", "try called for time "
							+ formattedTime);
					difference = date1.getTime() - date2.getTime();

				} catch (ParseException e) {
					e.printStackTrace();
					Log.e(TAG_MAP + "CHECKING", "catch called for time");
				}

				// Chosen 15:30 against 14:10 gives 4,800,000 ms, so days 0, hours 1 and min 20,
				// which is accepted. Chosen 14:50 gives hours 0 and, on today's date, is rejected.
				// Chosen 13:00 gives hours -1, also rejected. Other dates skip the check.
				int days = (int) (difference / (1000 * 60 * 60 * 24));
				int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
				int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000
						* 60 * 60 * hours))
						/ (1000 * 60);

				Log.e(TAG_MAP + "CHECKING", "Hours-->" + hours);
				Log.e(TAG_MAP + "CHECKING", "Diff-->" + difference);
				Log.e(TAG_MAP + "CHECKING", "Today Date-->" + todayDate);
				if (todayDate.equals(DATE) && hours < 1) {
					Toast.makeText(
							activity,
							"Pick up time should be at least 1 hour from the current time in 24 hour format",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						((FragmentActivity) activity).selectFrag(Constants.DROP_LOCATION,
								null);
					} catch (Exception e) {
						Log.e(TAG_MAP + "SELECTFRAG Error", e.toString());
					}
					dialog.dismiss();
				}
				// Pads hour and minute to two digits, so hour 9 and minute 5 give "09:05".
				if (s_hour < 10) {
					TIME = "0" + s_hour + ":" + s_minute;
					if (s_minute < 10) {
						TIME = "0" + s_hour + ":" + "0" + s_minute;
					} else {
						TIME = "0" + s_hour + ":" + s_minute;
					}
				} else {
					if (s_minute < 10) {
						TIME = s_hour + ":" + "0" + s_minute;
					} else {
						TIME = s_hour + ":" + s_minute;
					}
				}
				Log.e(TAG_MAP + "DATE", year + "-" + month + "-" + day);
				Log.e(TAG_MAP + "TIME", s_hour + ":" + s_minute);
			}
		});
		dialog.show();
	}

	/**
	 * Places v so its bottom edge sits at the finger and it is centred horizontally; rawY 500 with
	 * a height of 80 gives topMargin 420. v must carry RelativeLayout params. A down event only
	 * reapplies the current params.
	 */
	public void drag(MotionEvent event, View v) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setLayoutParams(params);
			break;
		case MotionEvent.ACTION_UP:
			params.topMargin = ((int) event.getRawY()) - v.getHeight();
			params.leftMargin = ((int) event.getRawX()) - v.getWidth() / 2;
			v.setLayoutParams(params);
			break;
		case MotionEvent.ACTION_MOVE:
			params.topMargin = ((int) event.getRawY()) - v.getHeight();
			params.leftMargin = ((int) event.getRawX()) - v.getWidth() / 2;
			v.setLayoutParams(params);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for any result other than SUCCESS. Resolvable errors also get the Play
	 * services dialog, but the caller still takes the unavailable path.
	 */
	private boolean isGooglePlayServicesAvailableApp() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(getActivity(), result,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Polls every 3 s until a fix exists. Because abc starts true, it ends up as (latitude is 0)
	 * or (longitude is 0), so polling continues while either is 0. It then fetches nearby vehicles
	 * once and sets check to recentre. The Runnable reposts itself through the notification field.
	 */
	public void checkForLocation() {
		Log.e(TAG_MAP + "For Customer", "method called");
		notification = new Runnable() {
			@Override
			public void run() {
				boolean abc = true;
				abc = abc & (current_latitude == 0);
				abc = abc | (current_longitude == 0);
				if (abc) {
					handler.postDelayed(notification, 3000);
				} else {
					setRepeatingAsyncTask();
					check = true;
				}
			}
		};
		handler.postDelayed(notification, 3000);
	}

	/**
	 * Same polling as checkForLocation, but once a fix arrives it only logs the coordinates.
	 */
	public void checkForLocationVehicle() {
		Log.e(TAG_MAP + "For vehicle", "method called");
		notification = new Runnable() {
			@Override
			public void run() {
				Log.e(TAG_MAP + "For vehicle", "runnable");
				boolean abc = true;
				abc = abc & (current_latitude == 0);
				abc = abc | (current_longitude == 0);
				if (abc) {
					Log.e(TAG_MAP + "For vehicle", "runnable if");
					handler.postDelayed(notification, 3000);
				} else {
					Log.e(TAG_MAP + "For vehicle", "runnable else");
					Log.e(TAG_MAP + "For vehicle", "lat : " + current_latitude
							+ "lng : " + current_longitude);
				}
			}
		};
		handler.postDelayed(notification, 3000);
	}

	/**
	 * Availability "1" shows the offline icon and anything else shows the online icon; it reads
	 * the entry at position, so availability must have more entries than that index.
	 */
	public void setImageView(ImageView img) {
		if (availability.get(position).equals("1")) {
			Log.e(TAG_MAP + "IF_AVAIL", "called");
			img.setImageResource(R.drawable.offline);
		} else {
			Log.e(TAG_MAP + "ELSE_AVAIL", "called");
			img.setImageResource(R.drawable.online);
		}
	}



	/**
	 * Posts the pickup point and the vehicle choice to the nearby service and redraws vehicle
	 * markers from the reply. cameraBoolean true marks a run started by a camera move, which ends
	 * by reverse-geocoding camera_change_latitude and camera_change_longitude.
	 */
	private class HttpAsyncTaskForNearByPlaces extends
			AsyncTask<String, Void, String> {
		JSONObject jsonObject;
		int dis;
		/**
		 * Captures the fix held at construction time.
		 */
		LatLng latLng_crnt = new LatLng(current_latitude, current_longitude);
		boolean cameraBoolean;

		public HttpAsyncTaskForNearByPlaces(boolean cameraBoolean) {
			this.cameraBoolean = cameraBoolean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e(TAG_MAP + "task", "caled");
			
			{
				// The previous task is always cancelled before a new one starts, and a cancelled
				// AsyncTask skips onPostExecute, so after this clearing the lists hold only this
				// task's vehicles.
				id_list.clear();
				lat_list.clear();
				lng_list.clear();
				verified.clear();
				names.clear();
				availability.clear();
			}
		}

		/**
		 * Builds the request body on the background thread from cid, user_type, city, vtype, c_lat
		 * and c_long (taken from the pick fields) and the email, and returns Methods.GET's reply
		 * for urls[0].
		 */
		@Override
		protected String doInBackground(String... urls) {
			Log.e(TAG_MAP + "doIn", "called");
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.accumulate("cid", pref.getString("id", ""));
				// Login types "0", "1" and "3" always ask for "1"; "2" sends selectedUser; any
				// other type sends no user_type.
				switch (user_type) {
				case "0":
					jsonParam.accumulate("user_type", "1");
					break;
				case "1":
					jsonParam.accumulate("user_type", "1");
					break;
				case "2":
					jsonParam.accumulate("user_type", selectedUser);
					break;
				case "3":
					jsonParam.accumulate("user_type", "1");
					break;
				default:
					break;
				}
				jsonParam.accumulate("city", city);
				// vtype mirrors vehicleSelected for 1 to 5; the agent page (6) and any other value
				// send "1".
				switch (vehicleSelected) {
				case 1:
					jsonParam.accumulate("vtype", "1");
					break;
				case 2:
					jsonParam.accumulate("vtype", "2");
					break;
				case 3:
					jsonParam.accumulate("vtype", "3");
					break;
				case 4:
					jsonParam.accumulate("vtype", "4");
					break;
				case 5:
					jsonParam.accumulate("vtype", "5");
					break;
				default:
					jsonParam.accumulate("vtype", "1");
					break;
				}
				jsonParam.accumulate("c_lat", pick_latitude);
				jsonParam.accumulate("c_long", pick_longitude);
				jsonParam.accumulate("user_email", FragmentActivity.user_email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(TAG_MAP + "Sent Data Location: ", "" + jsonParam.toString());
			return Methods.GET(urls[0], jsonParam);
		}

		/**
		 * Parses the reply on the main thread; any JSONException sends control to the recovery
		 * branch further down.
		 */
		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG_MAP + "PREEXE", "response is " + result);
			try {
				jsonObject = new JSONObject(result);
				FragmentActivity.in_agreement = jsonObject.getString("in_agreement");
				est_dis = jsonObject.getString("est_distance");
				est_time = jsonObject.getString("est_time");
				ETA = est_time;
				tvEstimatedTime.setText(est_time);

				try {
					// Keeps only the digits and dots of est_time, so "12 mins" gives 12; "1.5 min"
					// gives "1.5", which parseInt rejects, so dis becomes 100.
					dis = Integer.parseInt(est_time.replaceAll("[^\\d.]", ""));
				} catch (NumberFormatException n) {
					dis = 100;
				}
				JSONArray jsonArray = jsonObject.getJSONArray("vehicles");
				JSONObject jsonObj;
				// Fills the parallel lists in reply order; a missing key aborts parsing into the
				// catch below.
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.getJSONObject(i);
					lat_list.add(jsonObj.getString("lat"));
					lng_list.add(jsonObj.getString("long"));
					names.add(jsonObj.getString("firstname"));
					verified.add(jsonObj.getString("verified"));
					id_list.add(jsonObj.getString("id"));
					availability.add(jsonObj.getString("availablity"));
				}
				try {
					// Removes the previous markers; map.clear then removes everything else drawn.
					if (markers != null) {
						for (Marker marker : markers) {
							marker.remove();
						}
						Log.e(TAG_MAP + "MARKER", "NOT EMPTY");
					} else {
						// Do nothing
					}
				} catch (NullPointerException n) {
					Log.e(TAG_MAP + "MARKER", "" + n.toString());
				}
				map.clear();
				markers = new ArrayList<>();
				// For user_type "1", the own marker, if any, joins the list used for fitting.
				if (user_type.equals("1") && marker != null) {
					markers.add(marker);
				} else {
					// Do nothing
				}
				// Adds one marker per vehicle, with the icon chosen by vehicleSelected and sized
				// by dpToPx_veh; a non-numeric coordinate skips only that vehicle.
				for (int j = 0; j < id_list.size(); j++) {
					try {
						LatLng LL = new LatLng(Double.parseDouble(lat_list
								.get(j)), Double.parseDouble(lng_list.get(j)));
						Marker m;
						switch (vehicleSelected) {
						case 1:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(
											"wheeler3_map",
											((FragmentActivity) activity)
													.dpToPx_veh(),
											((FragmentActivity) activity)
													.dpToPx_veh()))));
							break;
						case 2:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory
											.fromBitmap(resizeMapIcons(
													"mini_map",
													((FragmentActivity) activity)
															.dpToPx_veh(),
													((FragmentActivity) activity)
															.dpToPx_veh()))));
							break;
						case 3:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(
											"truck8ft_map",
											((FragmentActivity) activity)
													.dpToPx_veh(),
											((FragmentActivity) activity)
													.dpToPx_veh()))));
							break;
						case 4:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(
											"tata407_map",
											((FragmentActivity) activity)
													.dpToPx_veh(),
											((FragmentActivity) activity)
													.dpToPx_veh()))));
							break;
						case 5:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(
											"truck14ft_map",
											((FragmentActivity) activity)
													.dpToPx_veh(),
											((FragmentActivity) activity)
													.dpToPx_veh()))));
							break;
						case 6:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(
											"agent_icon",
											((FragmentActivity) activity)
													.dpToPx_veh(),
											((FragmentActivity) activity)
													.dpToPx_veh()))));
							break;
						default:
							m = map.addMarker(new MarkerOptions()
									.position(LL)
									.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(
											"wheeler3_map",
											((FragmentActivity) activity)
													.dpToPx_veh(),
											((FragmentActivity) activity)
													.dpToPx_veh()))));
							break;
						}
						// Only the first vehicle marker is kept in markers, so a fit without a fix
						// frames the own marker and that one vehicle.
						if (j == 0) {
							markers.add(m);
						} else {
							// Do nothing
						}
					} catch (NumberFormatException n) {
						Log.e(TAG_MAP, "For loop error " + n.toString());
					}
				}

				// Reaching this point means the reply parsed, which lets btnHire continue.
				check_vehicles = true;

				float meters;
				try {
					// A dot means kilometres: "2.5" gives 2500 m, "800" stays 800 m, and
					// unparsable text gives 2000 m.
					if (est_dis.contains(".")) {
						meters = (Float.parseFloat(est_dis) * 1000);
					} else {
						meters = Float.parseFloat(est_dis);
					}
				} catch (NumberFormatException n) {
					meters = 2000;
				}
				// The zoom is computed from the screen height in dp, passed as
				// calculateZoomLevel's width argument.
				float zoom = calculateZoomLevel(
						(int) convertPixelsToDp(height, activity), meters);
				// Runs only when check is set and there is a fix or at least one marker. Without a
				// fix the camera fits the markers with 150 px padding; with one it centres on the
				// fix at the computed zoom. check is then cleared, so later replies leave the
				// camera alone until something sets check again.
				if (check && !(markers.isEmpty() && current_latitude == 0 && current_longitude == 0)) {
					if (current_latitude == 0 && current_longitude == 0) {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (Marker marker : markers) {
							builder.include(marker.getPosition());
						}
						LatLngBounds bounds = builder.build();
						int padding = 150;
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
								bounds, padding);
						try {
							// A bounds update with padding throws IllegalStateException if the map
							// has not been laid out yet; the catch keeps that from aborting the
							// reply.
							map.animateCamera(cu);
						} catch (IllegalStateException e) {
							Log.e(TAG_MAP + "IllegalStateException", e.toString());
						}
					} else {
						LatLng LL = new LatLng(current_latitude,current_longitude);
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(LL).zoom(zoom).tilt(30).build();
						map.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						tvEstimatedTime.setText(est_time);
					}
					check = false;
				} else {
					// Do nothing
				}
				// Only camera-move runs start reverse geocoding; any previous geocode is cancelled
				// first and the reply's "avail" string is passed along.
				if (cameraBoolean) {
					if (httpAsyncTask != null) {
						httpAsyncTask.cancel(true);
					} else {
						// Do nothing
					}
					httpAsyncTask = new HttpAsyncTaskForCameraChange(
							camera_change_latitude,
							camera_change_longitude,jsonObject.getString("avail"));
					httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// Do nothing
				}
			} catch (JSONException e) {
				// Recovery path. If the reply parsed far enough to hold "avail", reverse geocoding
				// still starts for a camera move. Vehicles are then marked unavailable.
				e.printStackTrace();
				Log.e(TAG_MAP + "NEW", "catch called " + e.toString());
				try {
					if (cameraBoolean) {
						if (httpAsyncTask != null) {
							httpAsyncTask.cancel(true);
						} else {
							// Do nothing
						}
						httpAsyncTask = new HttpAsyncTaskForCameraChange(
								camera_change_latitude,
								camera_change_longitude,jsonObject.getString("avail"));
						httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// Do nothing
					}
				} catch (JSONException | NullPointerException e1) {
					e1.printStackTrace();
				}
				check_vehicles = false;
				// For user_type "2", a reply carrying a message shows the broker dialog.
				// dialog_broker is created once and never reset, so only the first such failure in
				// this fragment's life shows it.
				if (user_type.equals("2")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.e(TAG_MAP + "NEW",
								jsonObject.getString("status"));
						jsonObject.getString("message");
						check_vehicles = false;
						if (dialog_broker == null) {
							dialog_broker = new Dialog(activity);
							dialog_broker
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog_broker
									.setContentView(R.layout.custom_dialog_login_failed);
							Log.e(TAG_MAP + "LOG1", "called");
							Button btnDone = (Button) dialog_broker
									.findViewById(R.id.btnDone);

							TextView tv = (TextView) dialog_broker
									.findViewById(R.id.tvFailed);
							tv.setTypeface(typeFace);
							tv.setText(jsonObject.getString("message")
									+ ". Do you want to contact any Broker?");
							Log.e(TAG_MAP + "LOG2", "called");
							btnDone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog_broker.dismiss();
								}
							});
							Log.e(TAG_MAP + "LOG3", "called");
							dialog_broker.show();
						} else {
							// Do nothing
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					// Do nothing
				}
				// Clears the map and, with GPS on and check set, moves to the current fix. A
				// NullPointerException here sets getLocationFirst, so updateUI recentres on the
				// next fix.
				try {
					map.clear();
					if (canGetLocation()) {
						if (check) {
							map.animateCamera(CameraUpdateFactory
									.newCameraPosition(cameraPositionCurrent));
						}
						check = false;
					}
				} catch (NullPointerException n) {
					getLocationFirst = true;
					check = false;
					Log.e(TAG_MAP + "CATCH", "CALLED_NULL_POINTER");
				}
			} catch (NullPointerException n) {
				// Do nothing
			}
			Log.e(TAG_MAP + "Places Response: ", "" + result);
		}
	}

	/**
	 * Runs a single nearby request now despite the name. It cancels any running one first, uses
	 * the thread pool and ignores any exception.
	 */
	private void setRepeatingAsyncTask() {
		try {
			if (httpAsyncTaskForNearByPlaces!=null) {
				httpAsyncTaskForNearByPlaces.cancel(true);
			}
			httpAsyncTaskForNearByPlaces = new HttpAsyncTaskForNearByPlaces(false);
			httpAsyncTaskForNearByPlaces.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"http://backend.example/webservice1.0/service_nearbynew.php");
			Log.e(TAG_MAP + "task", "called");
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Both buttons set location_boolean so onResume rechecks GPS when the user returns. Settings
	 * opens the location settings with request code 3; Cancel instead centres on the saved city by
	 * name.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		// Setting Dialog Title
		alertDialog.setTitle("GPS settings");

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS is not enabled. Do you want to go to settings menu?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						location_boolean = true;
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 3);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						location_boolean = true;
                        getLatLongFromPlace(city);
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Geocodes place (up to 5 results) and moves to the first result at zoom 10. A null list
	 * leaves lat and lng at their previous values; an empty list throws at get(0), and the catch
	 * skips the move. It runs on the calling thread.
	 */
	public void getLatLongFromPlace(String place) {
		try {
			Address address;
			List<Address> addressList = new Geocoder(activity)
					.getFromLocationName(place, 5);
			if (addressList != null) {
				address = addressList.get(0);
				lat = address.getLatitude();
				lng = address.getLongitude();
			} else {
				// Do nothing
			}
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(lat, lng)).zoom(10).tilt(30).build();
			Log.e(TAG_MAP+"TRY7", "CALLED");
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects the client; onConnected then starts location updates.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
		Log.e(TAG_MAP + "MapFragment", "onStart Called");
	}

	/**
	 * Restarts updates if the client is already connected, since onPause stops them. After the GPS
	 * dialog, with GPS now on, it fetches nearby vehicles and sets check to recentre; otherwise it
	 * clears location_boolean.
	 */
	@Override
	public void onResume() {
		Log.e(TAG_MAP + "onResume", "Called");
		super.onResume();
		if (isGooglePlayServicesAvailableApp()) {
			mapView.onResume();
			if (mGoogleApiClient.isConnected()) {
				startLocationUpdates();
				Log.d(TAG, "Location update resumed .....................");
			}
			if (location_boolean && canGetLocation()) {
				Log.e(TAG_MAP + "onResume", "If Called");
				location_boolean = false;
				switch (user_type) {
				case "2":
					if (canGetLocation()) {
						setRepeatingAsyncTask();
						check = true;
					} else {
						showSettingsAlert();
					}
					break;
				default:
					if (canGetLocation()) {
						setRepeatingAsyncTask();
						check = true;
					} else {
						showSettingsAlert();
					}
					break;
				}
			} else {
				location_boolean = false;
			}
		}
	}

	/**
	 * Only the GPS provider counts, so a device with network location alone gives false.
	 */
	public boolean canGetLocation() {
		LocationManager lm = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Either fine or coarse permission is enough; without both, nothing starts.
	 */
	protected void startLocationUpdates() {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			Log.d(TAG, "Location update started ..............: ");
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Stores the fix and its local time; updateUI then applies it.
	 */
	@Override
	public void onLocationChanged(Location location) {
        // Assign the new location
		Log.d(TAG,
				"Firing onLocationChanged..............................................");

		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		updateUI();
	}

	/**
	 * Copies the fix into current_latitude, current_longitude and cameraPositionCurrent (zoom 17),
	 * removes the own marker and honours getLocationFirst. On the first fix it frames the position
	 * at the zoom derived from est_dis. Before any nearby reply est_dis is null, so contains
	 * throws and the catch swallows it; first_time stays true and framing waits for a fix after a
	 * reply.
	 */
	private void updateUI() {
		try {
			Log.d(TAG, "UI update initiated .............");
			if (null != mCurrentLocation) {
				String lat = String.valueOf(mCurrentLocation.getLatitude());
				String lng = String.valueOf(mCurrentLocation.getLongitude());
				current_latitude = mCurrentLocation.getLatitude();
				current_longitude = mCurrentLocation.getLongitude();
				LatLng latLng = new LatLng(current_latitude, current_longitude);
				cameraPositionCurrent = new CameraPosition.Builder().target(latLng)
						.zoom(17).tilt(30).build();
				if (marker != null) {
					marker.remove();
				}
				if (getLocationFirst) {
					Log.e(TAG_MAP + "Null_pointer", "set location from onLcationChange");
					map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionCurrent));
					getLocationFirst = false;
				}
				if (first_time) {
					LatLng LL = new LatLng(current_latitude, current_longitude);
					float meters;
					if (est_dis.contains(".")) {
						meters = (Float.parseFloat(est_dis) * 1000);
					} else {
						meters = Float.parseFloat(est_dis);
					}
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(LL)
							.zoom(calculateZoomLevel((int) convertPixelsToDp(
									height, activity), meters)).tilt(30)
							.build();
					tvEstimatedTime.setText(est_time);
					map.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
					first_time = false;
				}
				Log.d(TAG, "At Time: " + mLastUpdateTime + "\n" + "Latitude: "
						+ lat + "\n" + "Longitude: " + lng + "\n" + "Accuracy: "
						+ mCurrentLocation.getAccuracy() + "\n" + "Provider: "
						+ mCurrentLocation.getProvider());
			} else {
				Log.d(TAG, "location is null ...............");
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "Connection failed: " + connectionResult.toString());
	}

	/**
	 * Forwards destroy to the MapView and hides the activity panels shown while this map is up.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		((FragmentActivity) activity).relPlaceFrag.setVisibility(View.GONE);
		((FragmentActivity) activity).progressBarTV.setVisibility(View.GONE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Looks up the drawable by name and scales it to width by height without filtering. A detached
	 * fragment makes getResources throw IllegalStateException, and null is returned.
	 */
	public Bitmap resizeMapIcons(String iconName, int width, int height) {
		Bitmap imageBitmap = null;
		try {
			Bitmap imageBitmap1 = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier(iconName, "drawable",
							activity.getPackageName()));
			imageBitmap = Bitmap.createScaledBitmap(imageBitmap1, width,
					height, false);
		} catch (IllegalStateException i) {
			// Fragment not attached; no icon
		}
		return imageBitmap;
	}
	
	/**
	 * Starts at the world's width over 256 px (about 156,543 m per px) and halves that per zoom
	 * step until the view spans at most twice meters, then steps back two levels. For 640 dp and
	 * 2000 m, 15 halvings give about 4.78 m per px (3,057 m, which is at most 4,000), so zoomLevel
	 * reaches 16 and 14 is returned.
	 */
	private int calculateZoomLevel(int screenWidth, float meters) {
	    double equatorLength = 40075004; // in meters
	    double widthInPixels = screenWidth;
	    double metersPerPixel = equatorLength / 256.0;
	    int zoomLevel = 1;
	    while ((metersPerPixel * widthInPixels) > (2 * meters)) {
	        Log.e(TAG_MAP+"DEVLOG", "metersPerPixel = " + metersPerPixel);
	        Log.e(TAG_MAP+"DEVLOG", "zoomLevel = " + zoomLevel);
	        metersPerPixel /= 2;
	        ++zoomLevel;
	    }
	    zoomLevel--;
	    zoomLevel--;
	    Log.e(TAG_MAP+"DEVLOG", "zoom level = " + zoomLevel);
	    Log.e(TAG_MAP+"DEVLOG", "meters = " + meters);
	    Log.e(TAG_MAP+"DEVLOG", "screen width = " + screenWidth);
	    zoomFlag = true;
	    return zoomLevel;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((FragmentActivity) activity).relPlaceFrag.setVisibility(View.GONE);
	}

	/**
	 * Stops fused updates while paused; onResume restarts them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopLocationUpdates();
		Log.e(TAG_MAP + "onPause", "called");
	}

	/**
	 * removeLocationUpdates throws IllegalStateException when the client is not connected; the
	 * exception is caught and logged.
	 */
	protected void stopLocationUpdates() {
		try {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		} catch (IllegalStateException e) {
			Log.d(TAG,
					"stopLocationUpdates....Catch Called......Location update not stopped .......................\n"
							+ e.toString());
		}
		Log.d(TAG, "Location update stopped .......................");
	}

	/**
	 * Disconnects the client; onStart connects it again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	/**
	 * The dialog cannot be cancelled and has only one button: Update opens the Play services store
	 * page and finishes the activity.
	 */
	public void updateGoogleplay() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setTitle("Update Google Play Services");
		alertDialogBuilder
				.setMessage(
						"This Application Want To Update You Google Play Services App")
				.setCancelable(false)

				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callMarketPlace();
								activity.finish();
							}
						});

		alertDialogBuilder.show();
	}

	/**
	 * Tries the store app first and falls back to the web store page when no app handles the
	 * market link.
	 */
	public void callMarketPlace() {
		try {
			startActivityForResult(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.google.android.gms")),
					1);
		} catch (ActivityNotFoundException e) {
			startActivityForResult(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")),
					1);
		}
	}

	/**
	 * Fills the rate card from price_perkm, price_permin, max_capacity and vehicle, with minFare
	 * passed in separately; a missing key stops at that field.
	 */
	public void setRateTV(JSONObject jsonObject, int minFare) {
		try {
			rate_tvRsPerKM.setText("Per Km\n"
					+ jsonObject.getString("price_perkm") + " rs");
			rate_tvRsPerMin.setText("Per Min\n"
					+ jsonObject.getString("price_permin") + " rs");
			rate_tvBaseFare.setText("Min Fare\n" + minFare + " rs");
			rate_tvCapacity.setText("( "
					+ jsonObject.getString("max_capacity") + " ) "
					+ jsonObject.getString("vehicle"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException n) {
			Log.e(TAG_MAP + "animation", "catch called" + n.toString());
		}
	}

	/**
	 * Lifts the pickup pin 100 px over 100 ms and shows the cross; it is static and needs
	 * onCreateView to have run.
	 */
	public static void animateUp() {
		imgSetLocation.animate().translationY(-100f).setDuration(100);
		imgcross.setVisibility(View.VISIBLE);
	}

	/**
	 * Lowers the pin and hides the cross 150 ms later, just after the 100 ms animation ends.
	 */
	public static void animateDown() {
		imgSetLocation.animate().translationY(0).setDuration(100);
		Handler handler = new Handler();
		Runnable notification = new Runnable() {
			@Override
			public void run() {
				imgcross.setVisibility(View.GONE);
			}
		};
		handler.postDelayed(notification, 150);
	}

	/**
	 * 1920 px at 480 dpi gives 1920 / 3 = 640 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Runs only when fine location is granted, and marks the tips as shown at once. Each tip's
	 * got-it shows the next, in the order vehicle, location, hire, dashboard, drawer; the drawer
	 * is opened before its tip appears.
	 */
	private void showTips() {
		if (checkPermission()) {
			tipsPreference.loginTipShown();
			tipsVehicleTypeRateCard = new ShowTipsBuilder(getActivity())
					.setTarget(imgSelected)
					.setTitle("Choose Vehicle Type")
					.setDescription(
							"Choose your preferable vehicle from here.\n"
									+ getString(R.string.hint)).setDelay(500)
					.setBackgroundAlpha(95)
					.setBackgroundColor(getResources().getColor(R.color.drawer_bg))
					.setCloseButtonColor(getResources().getColor(R.color.drawer_bg))
					.setTitleColor(getResources().getColor(R.color.extra_color))
					.setCircleColor(getResources().getColor(R.color.extra_color))
					.build();
	
			tipsChooseLocation = new ShowTipsBuilder(getActivity())
					.setTarget(((FragmentActivity) getActivity()).autocompleteFragment)
					.setTitle("Select Location")
					.setDescription(
							"Select your pick up location by clicking here.\nYou can also select your pick up location by moving the map on it.")
					.setDelay(500)
					.setBackgroundAlpha(95)
					.setBackgroundColor(
							getResources().getColor(R.color.drawer_bg))
					.setCloseButtonColor(
							getResources().getColor(R.color.drawer_bg))
					.setTitleColor(getResources().getColor(R.color.extra_color))
					.setCircleColor(getResources().getColor(R.color.extra_color))
					.build();
	
			tipsHireNow = new ShowTipsBuilder(getActivity())
					.setTarget(btnHire)
					.setTitle("Place Order")
					.setDescription(
							"After selecting your location you can place an order from here.")
					.setDelay(500)
					.setBackgroundAlpha(95)
					.setBackgroundColor(
							getResources().getColor(R.color.drawer_bg))
					.setCloseButtonColor(
							getResources().getColor(R.color.drawer_bg))
					.setTitleColor(getResources().getColor(R.color.extra_color))
					.setCircleColor(getResources().getColor(R.color.extra_color))
					.build();
	
			tipsDashboard = new ShowTipsBuilder(getActivity())
					.setTarget(((FragmentActivity) getActivity()).toolbar)
					.setTitle("Dashboard")
					.setDescription("Track your latest orders from here")
					.setDelay(500)
					.setBackgroundAlpha(95)
					.setBackgroundColor(
							getResources().getColor(R.color.drawer_bg))
					.setCloseButtonColor(
							getResources().getColor(R.color.drawer_bg))
					.setTitleColor(getResources().getColor(R.color.extra_color))
					.setCircleColor(getResources().getColor(R.color.extra_color))
					.build();
	
			tipsDrawer = new ShowTipsBuilder(getActivity())
					.setTarget(((FragmentActivity) getActivity()).mDrawerList)
					.setTitle("Menu")
					.setDescription(
							"Get your all details regarding to orders, profile etc.")
					.setDelay(500)
					.setBackgroundAlpha(95)
					.setBackgroundColor(
							getResources().getColor(R.color.drawer_bg))
					.setCloseButtonColor(
							getResources().getColor(R.color.drawer_bg))
					.setTitleColor(getResources().getColor(R.color.extra_color))
					.setCircleColor(getResources().getColor(R.color.extra_color))
					.build();
	
			tipsVehicleTypeRateCard.show(getActivity());
			tipsVehicleTypeRateCard
					.setCallback(new ShowTipsViewInterface() {
						@Override
						public void gotItClicked() {
							tipsChooseLocation.show(getActivity());
						}
					});
			tipsChooseLocation
					.setCallback(new ShowTipsViewInterface() {
						@Override
						public void gotItClicked() {
							tipsHireNow.show(getActivity());
						}
					});
			tipsHireNow
					.setCallback(new ShowTipsViewInterface() {
						@Override
						public void gotItClicked() {
							tipsDashboard.show(getActivity());
						}
					});
			tipsDashboard.setCallback(new ShowTipsViewInterface() {
				@Override
				public void gotItClicked() {
					((FragmentActivity) getActivity()).mDrawerLayout
							.openDrawer(Gravity.LEFT);
					tipsDrawer.show(getActivity());
				}
			});
		}
	}

	/**
	 * Reverse-geocodes a camera centre into the pickup text and the order_details preferences, and
	 * enables the buttons only for the user's city.
	 */
	private class HttpAsyncTaskForCameraChange extends
			AsyncTask<Void, Void, Void> {

		double latitude, longitude;
		boolean avail;
		
		/**
		 * "0" gives avail false; any other string gives true.
		 */
		public HttpAsyncTaskForCameraChange(double latitude, double longitude, String string) {
			this.latitude = latitude;
			this.longitude = longitude;
			if (string.equals("0")) {
				avail = false;
			} else {
				avail = true;
			}
		}

		/**
		 * Unless FragmentActivity.checkPlaceFrag is set, clears the pickup text, shows progress
		 * and disables both buttons until onPostExecute decides.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!FragmentActivity.checkPlaceFrag) {
				try {
					((FragmentActivity) activity).autocompleteFragment
							.setText("");
					((FragmentActivity) activity).progressBarTV
							.setVisibility(View.VISIBLE);
					btnLater.setClickable(false);
					btnHire.setClickable(false);
				} catch (NullPointerException n) {
					Log.e(TAG_MAP + "preExe", "error is " + n.toString());
				}
			} else {
				// Do nothing
			}
		}

		/**
		 * Geocodes in English to a single address and stores it in the shared addresses field; an
		 * IO failure leaves addresses at its previous value.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				geocoder = new Geocoder(activity, Locale.ENGLISH);
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (IOException | NullPointerException e) {
				Log.e(TAG_MAP + "autocompleteFragment", "catch called\n" + e.toString());
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * With no address nothing below runs, so the buttons and progress keep the state
		 * onPreExecute gave them.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if ((addresses != null) && addresses.size() > 0) {
				city1 = addresses.get(0).getLocality();
				postalCode = addresses.get(0).getPostalCode();
				area = addresses.get(0).getSubLocality();
				getSubThoroughfare = addresses.get(0).getSubThoroughfare();
				getThoroughfare = addresses.get(0).getThoroughfare();
				Log.e(TAG_MAP + "autocompleteFragment", postalCode + area + getSubThoroughfare + getThoroughfare);
				Log.e("SELECTED_CITY", "City is --> " + city1);
				try {
					// The buttons are re-enabled only when the locality equals the user's city;
					// otherwise, or when that comparison throws, the service-not-available toast
					// shows.
					if (FragmentActivity.user_city_check.equals(city1)) {
						btnLater.setClickable(true);
						btnHire.setClickable(true);
					} else {
						Toast toast = Toast.makeText(MapFragment.this.getActivity(), getString(R.string.service_not_available), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (Exception e2) {
					try {
						Log.e(TAG_MAP + "Error","Camera Change api " + e2.toString());
						Toast toast = Toast.makeText(activity,	getString(R.string.service_not_available), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} catch (IllegalStateException e) {
						Log.e(TAG_MAP + "Error--> error ",e.toString());
					}
				}
				try {
					((FragmentActivity) activity).progressBarTV
							.setVisibility(View.GONE);

					// When checkPlaceFrag is set, the flag is reset and the pickup text is left
					// unchanged.
					if (FragmentActivity.checkPlaceFrag) {
						Log.e(TAG_MAP + "autocompleteFragment", "if MAPFRAG");
						FragmentActivity.checkPlaceFrag = false;
					} else {
						// "Park Road", "12", null, "Springfield" and "12345" build "Park Road, 12,
						// Springfield, 12345". With postalCode null the text ends in ", ", those
						// two characters fail isNumeric, and they are cut.
						String pick_loc = nullCheck(getThoroughfare, 0)
								+ nullCheck(getSubThoroughfare, 0)
								+ nullCheck(area, 0)
								+ nullCheck(city1, 0)
								+ nullCheck(postalCode, 1);
						if (!((FragmentActivity)activity).isNumeric(pick_loc.substring(pick_loc.length()-2))) {
							pick_loc = pick_loc.substring(0, pick_loc.length()-2);
						}
						Log.e(TAG_MAP + "autocompleteFragment", "else MAPFRAG");
						// Saves the geocoded point and address as the order pickup before showing
						// them.
						editor_order_details.putString("order_clat",
								String.valueOf(latitude));
						editor_order_details.putString("order_clong",
								String.valueOf(longitude));
						editor_order_details.putString("order_fadd", pick_loc);
						editor_order_details.commit();
						Log.e(TAG_MAP + "autocompleteFragmentMAP", pick_loc);
						((FragmentActivity) activity).autocompleteFragment.setText(pick_loc);
					}
				} catch (NullPointerException | StringIndexOutOfBoundsException n) {
					Log.e(TAG_MAP + "autocompleteFragment", "catch MAPFRAG\n" + n.toString());
				}
			}
		}

	}



	/**
	 * Splits clicks by the gap since the previous click, with under 300 ms counting as a double
	 * click. Every click updates lastClickTime, so clicks at 0, 200 and 400 ms give single,
	 * double, double.
	 */
	public abstract class DoubleClickListener implements View.OnClickListener {

		private static final long DOUBLE_CLICK_TIME_DELTA = 300;// milliseconds

		long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long clickTime = System.currentTimeMillis();
			if ((clickTime - lastClickTime) < DOUBLE_CLICK_TIME_DELTA) {
				onDoubleClick(v);
			} else {
				onSingleClick(v);
			}
			lastClickTime = clickTime;
		}

		public abstract void onSingleClick(View v);

		public abstract void onDoubleClick(View v);
	}

}
