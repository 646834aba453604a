/*
 * Lets the user pick a location on a Baidu map and returns it to the calling activity as an
 * address with latitude and longitude. Start-up reads coordinates and an address from the
 * launching intent, then either centers on those coordinates, forward-geocodes the address, or
 * starts device location. Map taps and marker drags move one shared pin and trigger reverse
 * geocoding, whose reply updates the address label through the handler. Typing fetches
 * suggestions, and the search action forward-geocodes the typed text. The fromSearch flag, the pin
 * and the address fields are shared by these callbacks and decide what the confirm button returns.
 */
package com.sydetro.caifu.ui.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;

/**
 * Owns one GeoCoder and one SuggestionSearch, created in initView and destroyed in onDestroy;
 * every map and search callback below is registered in initView, so none of them fire before
 * onViewAction has run.
 */
public class AddressOverlayActivity extends BaseActivity {
    private MapView mapView;
    private RelativeLayout mapLayout;
    private AutoCompleteTextView searchInput = null;
    private ArrayAdapter<String> suggestionAdapter = null;
    private SuggestionSearch suggestionSearch = null;
    private BaiduMap baiduMap;
    private LocationClient locationClient = null;
    public MyLocationListener locationListener = new MyLocationListener();
    /**
     * One icon shared by every pin this screen adds; it is recycled in onDestroy.
     */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_start);
    /**
     * Address last resolved or passed in; confirm falls back to locateCurrent when it is empty,
     * and a map tap resets it to empty until the reverse-geocode reply arrives.
     */
    private String selectedAddress = "";
    /**
     * A value of 0 on either coordinate means unknown: initView and the confirm path both test for
     * non-zero coordinates instead of keeping a separate flag.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Search scope for suggestions and geocoding; initView replaces it with the text before the
     * first 市 of the passed address, e.g. 北京市海淀区 gives 北京.
     */
    private String city = "上海";
    /**
     * The one movable pin: reused by taps and moveToLocation, replaced after a forward geocode
     * clears the map, and read by confirm for the returned coordinates.
     */
    private Marker locationMarker = null;
    private InfoWindow infoWindow = null;
    private UiSettings uiSettings = null;
    private GeoCoder geoCoder = null;
    boolean isGeocoding = false;
    private TextView addressText;
    /**
     * Text that message 17 copies into addressText; set by the reverse-geocode reply and by a
     * click on the pin.
     */
    private String displayedAddress;
    private Button cancelSearchButton;
    private boolean needAddress = false;
    /**
     * True when the address came from typed or passed text rather than a map tap; confirm then
     * returns the search field text instead of the label.
     */
    private boolean fromSearch = false;
    private Activity activity;
    private LinearLayout searchLayout;
    private String detailAddressFlag;
    private boolean isDetailFlag;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch addressText; message 17 copies displayedAddress to the label, and an empty
     * value leaves the label as it was.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 17:
                if (!StringUtils.isEmpty(displayedAddress)) {
                    addressText.setText(displayedAddress);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Acts only on the keyboard search action: hides the keyboard, runs searchButtonProcess and
     * returns true; every other action returns false.
     */
    private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isSuccess = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchButtonProcess(searchInput);
                isSuccess = true;
            }
            return isSuccess;
        }
    };

    /**
     * Only the start and change callbacks do any work; starting a pan or zoom hides the pin's
     * bubble.
     */
    private OnMapStatusChangeListener mapStatusListener = new OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

            if (mapView != null) {
                baiduMap.hideInfoWindow();
            }
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {

        }

        // Each status change re-applies following mode and queues its own task 800 ms later that
        // dismisses the loading dialog shown in readIntentExtras and reveals mapLayout, which
        // initView hid, so the map stays invisible until some status change is reported.
        @Override
        public void onMapStatusChange(MapStatus arg0) {
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    DialogUtils.dismissLoadingDialog();
                    mapLayout.setVisibility(View.VISIBLE);
                }

            }, 800);
        }
    };

    private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // On failure a toast is shown and the loading dialog dismissed; nothing on the map
            // changes.
            if (result == null || result.error != ERRORNO.NO_ERROR) {
                ToastUtils.show(activity, "抱歉，未能找到结果");
                DialogUtils.dismissLoadingDialog();
                return;
            }

            // clear removes the old pin as well, which is why locationMarker is reassigned below
            // instead of moved.
            baiduMap.clear();
            addressText.setText(result.getAddress());

            MarkerOptions options = new MarkerOptions().position(result.getLocation()).icon(markerIcon).zIndex(9)
                    .draggable(true);
            locationMarker = (Marker) (baiduMap.addOverlay(options));

            // Pans to the result without changing the zoom level.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != ERRORNO.NO_ERROR) {
                ToastUtils.show(activity, "抱歉，未能找到结果");
                DialogUtils.dismissLoadingDialog();
                return;
            }

            // selectedAddress is what confirm returns, and displayedAddress feeds the label
            // through message 17, so both end up holding the same reply.
            selectedAddress = result.getAddress();
            displayedAddress = selectedAddress;
            handler.sendEmptyMessage(17);
        }
    };

    private OnMarkerClickListener markerClickListener = new OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // A bubble button is built for every marker click but shown only for locationMarker,
            // offset -47 on the y axis with the current address; the method returns true for every
            // marker.
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.ad_bg_bubble);
            LatLng latLng = marker.getPosition();

            if (marker == locationMarker) {
                button.setText(selectedAddress);
                displayedAddress = selectedAddress;
                button.setTextColor(getResources().getColor(R.color.dynamic_text_color_black));

                infoWindow = new InfoWindow(button, latLng, -47);
                baiduMap.showInfoWindow(infoWindow);
                handler.sendEmptyMessage(17);
            }

            // Tapping the bubble closes it.
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    baiduMap.hideInfoWindow();
                }
            });
            return true;
        }
    };

    private OnMapClickListener mapClickListener = new OnMapClickListener() {
        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            // POI taps do nothing here and do not move the pin.
            return false;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // A tap marks the location as map-picked, creates or moves the pin without panning the
            // map, and asks for its address.
            fromSearch = false;
            if (locationMarker == null) {
                MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon).zIndex(9).draggable(true);
                locationMarker = (Marker) (baiduMap.addOverlay(options));
            } else {
                locationMarker.setPosition(latLng);
                baiduMap.hideInfoWindow();
            }

            // Cleared so that confirm falls back to locateCurrent if pressed before the reply
            // arrives; the pin position still overrides the coordinates there.
            selectedAddress = "";
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    };

    private OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult result) {
            // A missing result keeps the previous list; otherwise the dropdown is rebuilt from the
            // non-null keys only.
            if (result == null || result.getAllSuggestions() == null) {
                return;
            }
            suggestionAdapter.clear();
            for (SuggestionInfo info : result.getAllSuggestions()) {
                if (info.key != null) {
                    suggestionAdapter.add(info.key);
                }
            }
            suggestionAdapter.notifyDataSetChanged();
        }
    };

    private OnMarkerDragListener markerDragListener = new OnMarkerDragListener() {

        @Override
        public void onMarkerDrag(Marker marker) {

        }

        @Override
        public void onMarkerDragStart(Marker marker) {

        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // Only the drag end does work: the pin's new position is reverse-geocoded and the
            // reply updates selectedAddress and the label; unlike a map tap, fromSearch is left
            // unchanged here.
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            LatLng position = marker.getPosition();
            reverseGeoCodeOption.location(position);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            // Clearing the field sends no request, so the dropdown keeps its previous suggestions.
            if (cs.length() <= 0) {
                return;
            }
            // One request per edit, scoped to the current city field.
            suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(city));
        }
    };

    /**
     * Only sets the layout and keeps the activity reference; views are found and wired in
     * onViewAction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.activity_overlay);
        activity = this;
    }

    /**
     * Installs a title bar whose confirm action returns addrStr, mLat and mLng with RESULT_OK and
     * closes the screen.
     */
    private void setupTitleBar(String title) {
        setTitleAndRightAction(title, -1, "确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address, locateCurrent fills address and coordinates from the cached or
                // fixed location; a pin, if present, then overrides the coordinates.
                if (StringUtils.isEmpty(selectedAddress)) {
                    locateCurrent();
                }
                if (locationMarker != null) {
                    LatLng markerPosition = locationMarker.getPosition();
                    longitude = markerPosition.longitude;
                    latitude = markerPosition.latitude;
                }
                if (longitude != 0 && latitude != 0) {
                }

                // Address priority is the search field text when fromSearch is set, else the label
                // when non-empty, else selectedAddress as it stands; e.g. after a map tap whose
                // reply arrived, fromSearch is false and the label's reverse-geocoded address is
                // returned.
                Intent intent = new Intent();
                if(fromSearch){
                    selectedAddress = searchInput.getText().toString();
                }else if (!StringUtils.isEmpty(addressText.getText().toString())) {
                    selectedAddress = addressText.getText().toString();
                }
                intent.putExtra("addrStr", selectedAddress);
                intent.putExtra("mLat", latitude);
                intent.putExtra("mLng", longitude);

                // The result is set before finish so the caller receives it.
                setResult(RESULT_OK, intent);
                finish();
                AppUtils.hideKeyboardIfActive(activity);
            }
        });
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Passes each fix to the map's my-location layer with accuracy from its radius and a
            // fixed direction value of 100; fixes arriving after onDestroy nulls mapView are
            // ignored.
            if (location == null) {
                return;
            }

            if (mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map is torn down, and the my-location layer is disabled
        // while baiduMap is still usable.
        if (locationClient != null) {
            locationClient.stop();
        }

        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }

        if (geoCoder != null) {
            geoCoder.destroy();
        }

        if (mapView != null) {
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            // Nulled so that MyLocationListener and the status listener's null check skip the
            // destroyed map.
            mapView = null;
        }

        // Recycled only after the map that drew the shared pins is destroyed.
        if (markerIcon != null) {
            markerIcon.recycle();
        }
        super.onDestroy();
    }

    /**
     * mapView is assigned in initView, so onPause and onResume assume onViewAction has already
     * run.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    private void readIntentExtras() {
        // Shows the loading dialog that the map status listener later dismisses; absent extras
        // give 0, false or null.
        DialogUtils.showLoadingDialog(this, "");
        longitude = getIntent().getDoubleExtra("lng", 0);
        latitude = getIntent().getDoubleExtra("lat", 0);
        needAddress = getIntent().getBooleanExtra("get_address", false);
        selectedAddress = getIntent().getStringExtra("detail_address");
        // detailAddressFlag and isDetailFlag read the same key as a String and as a boolean;
        // Bundle returns null or false for the type it does not hold, so at most one of them
        // carries a value.
        detailAddressFlag = getIntent().getStringExtra("detail_address_flag");
        isDetailFlag = getIntent().getBooleanExtra("detail_address_flag", false);

        // coordinates are passed as strings in this mode
        if (isDetailFlag) {
            String lat = getIntent().getStringExtra("lat");
            String lng = getIntent().getStringExtra("lng");
            // If a string is missing or not numeric the exception is logged: a bad lng changes
            // nothing, while a bad lat leaves longitude already updated.
            try {
                longitude = Double.parseDouble(lng);
                latitude = Double.parseDouble(lat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupTitle() {
        // Must run after initView, which assigns searchLayout and addressText. Detail mode sets a
        // plain title without calling setupTitleBar and hides the search bar and label; otherwise
        // the confirm title bar is installed, named by whether a string flag was passed.
        if (isDetailFlag) {
            setTitle("地址定位");
            searchLayout.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        } else {
            if(!StringUtils.isEmpty(detailAddressFlag)) {
                setupTitleBar("商家定位");
            }
            else{
                setupTitleBar("地址定位");
            }
        }
    }

    /**
     * Overwrites both coordinates and selectedAddress from the app's cached location, or with
     * fixed fallback coordinates and the address 上海市 when none is cached.
     */
    public void locateCurrent() {
        BDLocation location = CaifuApp.getInstance().getLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            selectedAddress = location.getAddrStr();
        } else {
            latitude = 31.226667;
            longitude = 121.481862;
            selectedAddress = "上海市";
        }
    }

    /**
     * Creates the pin at the current coordinates or moves the existing one, then centers the map
     * at zoom 18; this pin uses z-index 18, while tap and geocode pins use 9.
     */
    public void moveToLocation() {
        if(locationMarker == null) {
            MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(markerIcon)
                    .zIndex(18).draggable(true);
            locationMarker = (Marker) (baiduMap.addOverlay(options));
        }else{
            locationMarker.setPosition(new LatLng(latitude, longitude));
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
                18);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    public void initView(View view) {
        mapLayout = (RelativeLayout) findViewById(R.id.rl_mapView);
        // Stays hidden until the status listener's delayed task reveals it.
        mapLayout.setVisibility(View.INVISIBLE);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        mapView.showZoomControls(false);
        addressText = (TextView) view.findViewById(R.id.tv_display_detail);
        addressText.setOnClickListener(null);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.searchkey);
        // Starts empty; suggestionListener fills it from search replies.
        suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        searchInput.setAdapter(suggestionAdapter);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchLayout = (LinearLayout) view.findViewById(R.id.linearLayout_search);

        cancelSearchButton  = (Button) view.findViewById(R.id.btn_cancel_search);
        cancelSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
        baiduMap.setMapStatus(msu);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMarkerDragListener(markerDragListener);
        baiduMap.setOnMarkerClickListener(markerClickListener);
        baiduMap.setOnMapClickListener(mapClickListener);

        // A passed address has every 市辖区 removed, then is shown in the search field with the
        // cursor at its end and in the label.
        if (!StringUtils.isEmpty(selectedAddress)) {
            if(selectedAddress.contains("市辖区")){
                selectedAddress = selectedAddress.replace("市辖区","");
            }
            searchInput.setText(selectedAddress.toString());
            searchInput.setSelection(selectedAddress.length());
            addressText.setText(selectedAddress.toString());
        }

        // A string flag of 1 forces the search bar and label visible.
        if(!StringUtils.isEmpty(detailAddressFlag) && "1".equals(detailAddressFlag)){
            searchLayout.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
        }

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        // City is the text before the first 市, e.g. 上海市静安区 gives 上海; without a 市 the default
        // stays.
        if (!StringUtils.isEmpty(selectedAddress) && selectedAddress.contains("市")) {
            int cityEnd = selectedAddress.indexOf("市");
            city = selectedAddress.substring(0,cityEnd);
        }
        // Start position priority is both coordinates non-zero, then the passed address via
        // forward geocoding, then device location; a single zero coordinate counts as missing.
        if (longitude != 0 && latitude != 0) {
            moveToLocation();
        } else {
            if (!StringUtils.isEmpty(selectedAddress)) {
                GeoCodeOption geoCodeOption = new GeoCodeOption().city(city).address(selectedAddress);
                geoCoder.geocode(geoCodeOption);

                isGeocoding = true;
                // Makes confirm return the search field text, which holds the passed address.
                fromSearch = true;
            } else {
                // Requests fixes every 1000 ms in bd09ll coordinates with GPS and address lookup,
                // but places the pin at once from the cached or fallback location instead of
                // waiting for the first fix.
                baiduMap.setMyLocationEnabled(true);
                locationClient = new LocationClient(this);
                locationClient.registerLocationListener(locationListener);
                LocationClientOption option = new LocationClientOption();
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                locationClient.setLocOption(option);
                locationClient.start();
                locateCurrent();
                moveToLocation();
                isGeocoding = true;
                fromSearch = false;
            }
        }
        if (needAddress) {
            isGeocoding = true;
        }
    }

    /**
     * Order matters: extras are read before initView uses them, and setupTitle needs the views
     * that initView finds.
     */
    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        readIntentExtras();
        initView(view);
        setupTitle();
    }

    /**
     * Removes the current pin before searching; a successful reply clears the map and adds a new
     * one. The local city scopes only this request, taking the text before the first 市 of the
     * query, e.g. 上海市静安区 searches in 上海, else the field city, which stays unchanged.
     */
    public void searchButtonProcess(View v) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        // Confirm now returns the typed text even if geocoding fails.
        fromSearch = true;
        AppUtils.hideKeyboardIfActive(activity);
        String searchText = searchInput.getText().toString();
        String city = this.city;
        if (!StringUtils.isEmpty(searchText) && searchText.contains("市")) {
            int cityEnd = searchText.indexOf("市");
            city = searchText.substring(0,cityEnd);
        }
        geoCoder.geocode(new GeoCodeOption().city(city).address(searchText));
    }
}
