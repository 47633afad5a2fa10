/*
 * Shows air-quality monitoring sites as coloured markers on a Baidu map and prepares an offline
 * map in the background. onCreate sets up the map at a fixed centre and then calls loadSites.
 * loadSites fetches a JSON site list, converts each site's GPS position to Baidu coordinates,
 * picks an icon from the site's AQI level and fits the view around all markers. Every finished
 * request, whether it failed or not, then calls initDownloadMap, whose MKOfflineMap reports back
 * through onGetOfflineMapState. Tapping a marker opens a popup built from the site bean stored in
 * that marker, a tap on the map closes it, and the refresh button repeats loadSites unless a
 * request is still running.
 */
package com.dramedex.bbs.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dramedex.bbs.R;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.EnvirSiteBean;
import com.dramedex.bbs.util.AppUtils;
import com.dramedex.bbs.util.AqiUtils;
import com.dramedex.bbs.util.BitmapUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click listener for the refresh and back buttons, and as the MKOfflineMapListener
 * that initDownloadMap registers with each new MKOfflineMap.
 */
public class Activity_EnvirMap extends BaseActivity implements View.OnClickListener, MKOfflineMapListener {
    private MapView mapView;
    TextView titleView;
    ImageView backButton;

    @Override
    protected final String getPageName() {
        return "监测地图";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envir_map);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView.setText("监测地图");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        // Hiding the zoom buttons and turning off rotation and overlooking keeps the map flat and
        // north-up.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Start point of the view; loadSites also adds it to the marker bounds, so every later fit
        // keeps this point on screen.
        center = new LatLng(36.671627, 117.001319);
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(center).zoom(18f).build());
        baiduMap.setMapStatus(msu);
        // One converter is shared by all sites. It is set to read GPS coordinates once here, then
        // given each site with coord() and read with convert(), always in that order.
        coordConverter = new CoordinateConverter();
        coordConverter.from(CoordinateConverter.CoordType.GPS);
        siteMarkers = new ArrayList<>();
        baiduMap.setOnMarkerClickListener(getMarkerClickListener());
        // A tap on empty map closes any open site popup; POI taps return false and are not handled
        // here.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // First fetch; it shows the progress bar that onClick checks to avoid starting a second
        // request.
        loadSites();
    }

    CircleProgressBar progressBar;
    private ImageView refreshButton;

    BaiduMap baiduMap;

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down first and the level bitmaps behind the marker icons are
        // recycled after it; isRecycled() is checked so a bitmap is recycled only once.
        mapView.onDestroy();
        // offlineMap is created only when a request finishes, so it may still be null if the
        // screen closes first.
        if (offlineMap != null)
            offlineMap.destroy();
        if (bitmapLevel1 != null && !bitmapLevel1.isRecycled()) {
            bitmapLevel1.recycle();
        }
        if (bitmapLevel2 != null && !bitmapLevel2.isRecycled()) {
            bitmapLevel2.recycle();
        }
        if (bitmapLevel3 != null && !bitmapLevel3.isRecycled()) {
            bitmapLevel3.recycle();
        }
        if (bitmapLevel4 != null && !bitmapLevel4.isRecycled()) {
            bitmapLevel4.recycle();
        }
        if (bitmapLevel5 != null && !bitmapLevel5.isRecycled()) {
            bitmapLevel5.recycle();
        }
        if (bitmapLevel6 != null && !bitmapLevel6.isRecycled()) {
            bitmapLevel6.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
                // A visible progress bar means loadSites is still waiting for its response, so a
                // second tap only shows a hint instead of starting a parallel request.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    AppUtils.showLoadingHint();
                } else
                    loadSites();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    CoordinateConverter coordConverter;
    List<EnvirSiteBean> siteList;
    List<Marker> siteMarkers;

    private void loadSites() {
        progressBar.setVisibility(View.VISIBLE);
        // Any open popup is closed first, because the response may remove and rebuild the marker
        // it belongs to.
        baiduMap.hideInfoWindow();
        OkHttpUtils.get().url("http://bbs.example/envir/data/envir3.php")
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showNetworkError();
                progressBar.setVisibility(View.GONE);
                // The offline map is set up even when the site data failed.
                initDownloadMap();
            }

            @Override
            public void onResponse(String response, int id) {
                progressBar.setVisibility(View.GONE);
                // only rebuild the markers when the data has changed
                if (lastResponse == null || !lastResponse.equals(response)) {
                    Gson gson = MyApplication.getGson();
                    try {
                        // Gson maps the body to a list of EnvirSiteBean; malformed JSON throws
                        // JsonParseException and is handled like a missing list.
                        siteList = gson.fromJson(response, new TypeToken<List<EnvirSiteBean>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        siteList = null;
                    }
                    // A body that holds no site list keeps the markers shown.
                    if (siteList == null) {
                        AppUtils.showDataError();
                    } else {
                        // Old markers are removed from the map and from the list before the new
                        // set is drawn, so a refresh never shows a site twice.
                        for (Overlay overlay : siteMarkers) {
                            overlay.remove();
                        }
                        siteMarkers.clear();
                        // The bounds start from center and grow with each converted site; with an
                        // empty list they hold only center.
                        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
                        boundBuilder.include(center);
                        BitmapDescriptor bdA = null;
                        for (EnvirSiteBean siteBean : siteList) {
                            // Site positions arrive as GPS values and are converted to Baidu
                            // coordinates before they are placed on the map or added to the
                            // bounds.
                            coordConverter.coord(new LatLng(siteBean.latitude, siteBean.longitude));
                            LatLng baidu = coordConverter.convert();
                            boundBuilder.include(baidu);
                            // The switch handles levels 1 to 6, one drawable each. Each level's
                            // bitmap is drawn only the first time it is needed and is reused on
                            // later refreshes until onDestroy recycles it.
                            switch (AqiUtils.getLevel(siteBean.aqi)) {
                                case 1:
                                    if (bitmapLevel1 == null) {
                                        bitmapLevel1 = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(Activity_EnvirMap.this, R.drawable.envir_site_1));
                                    }
                                    bdA = BitmapDescriptorFactory.fromBitmap(bitmapLevel1);
                                    break;
                                case 2:
                                    if (bitmapLevel2 == null) {
                                        bitmapLevel2 = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(Activity_EnvirMap.this, R.drawable.envir_site_2));
                                    }
                                    bdA = BitmapDescriptorFactory.fromBitmap(bitmapLevel2);
                                    break;
                                case 3:
                                    if (bitmapLevel3 == null) {
                                        bitmapLevel3 = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(Activity_EnvirMap.this, R.drawable.envir_site_3));
                                    }
                                    bdA = BitmapDescriptorFactory.fromBitmap(bitmapLevel3);
                                    break;
                                case 4:
                                    if (bitmapLevel4 == null) {
                                        bitmapLevel4 = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(Activity_EnvirMap.this, R.drawable.envir_site_4));
                                    }
                                    bdA = BitmapDescriptorFactory.fromBitmap(bitmapLevel4);
                                    break;
                                case 5:
                                    if (bitmapLevel5 == null) {
                                        bitmapLevel5 = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(Activity_EnvirMap.this, R.drawable.envir_site_5));
                                    }
                                    bdA = BitmapDescriptorFactory.fromBitmap(bitmapLevel5);
                                    break;
                                case 6:
                                    if (bitmapLevel6 == null) {
                                        bitmapLevel6 = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(Activity_EnvirMap.this, R.drawable.envir_site_6));
                                    }
                                    bdA = BitmapDescriptorFactory.fromBitmap(bitmapLevel6);
                                    break;
                            }

                            if (bdA != null) {
                                Bundle extras = new Bundle();
                                // The bean travels with the marker under this key, and the marker
                                // click listener reads it back with the same key, so both must
                                // stay identical; EnvirSiteBean has to be Parcelable for this.
                                extras.putParcelable("marker-sitebean", siteBean);
                                MarkerOptions option = new MarkerOptions().position(baidu).icon(bdA).zIndex(0).extraInfo(extras);
                                Marker marker = (Marker) baiduMap.addOverlay(option);
                                siteMarkers.add(marker);
                            }
                        }

                        // Fits the view to all sites plus center, then zooms out by 0.2 relative
                        // to that fit, so markers on the edge of the bounds are not pressed
                        // against the screen border.
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(boundBuilder.build());
                        baiduMap.setMapStatus(msu);
                        MapStatusUpdate update = MapStatusUpdateFactory.zoomBy(-0.2f);
                        baiduMap.setMapStatus(update);
                        // Stored only here, after the markers were rebuilt. A body that failed to
                        // parse is never stored, so the same body is parsed again on the next
                        // refresh.
                        lastResponse = response;
                    }
                }
                // Runs whether or not the body was new or could be parsed, so every successful
                // request recreates the offline map.
                initDownloadMap();
            }
        });
    }

    /**
     * Replaces the offline map with a new one, releasing the one before. Downloading starts only
     * on Wi-Fi.
     */
    private void initDownloadMap() {
        if (offlineMap != null)
            offlineMap.destroy();
        offlineMap = new MKOfflineMap();
        // init(this) registers this activity as the listener, so onGetOfflineMapState receives
        // this instance's events.
        offlineMap.init(this);
        if (AppUtils.isWifiConnected(this)) {
            // 288 is the region id that every start and pause call in this class uses.
            offlineMap.start(288);
        }
    }

    /**
     * Body of the last response that produced markers; it stays null until the first successful
     * rebuild.
     */
    String lastResponse;

    /**
     * One icon bitmap per AQI level. Each is created lazily in onResponse and recycled in
     * onDestroy.
     */
    Bitmap bitmapLevel1, bitmapLevel2, bitmapLevel3, bitmapLevel4, bitmapLevel5, bitmapLevel6;
    LatLng center;

    /**
     * Replaced by initDownloadMap after each request, and null before the first request finishes.
     */
    MKOfflineMap offlineMap;

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Downloading is tied to Wi-Fi. Progress updates pause region 288 once Wi-Fi is gone, and
        // new-offline and version-update events start it only while Wi-Fi is connected.
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
                // For download updates, state is passed to getUpdateInfo as the id; a null element
                // leaves the download as it is.
                MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
                if (update != null) {
                    if(!AppUtils.isWifiConnected(this)){
                        offlineMap.pause(288);
                    }
                }
                break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                if (AppUtils.isWifiConnected(this)) {
                    offlineMap.start(288);
                }
                break;
            case MKOfflineMap.TYPE_VER_UPDATE:
                // 版本更新提示
                if (AppUtils.isWifiConnected(this)) {
                    offlineMap.start(288);
                }
                break;
        }
    }

    private BaiduMap.OnMarkerClickListener getMarkerClickListener() {
        return new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The popup is a plain TextView that BitmapDescriptorFactory.fromView renders into
                // a bitmap on each tap; it is never added to a layout.
                TextView popupView = new TextView(getApplicationContext());
                popupView.setBackgroundResource(R.drawable.popup);
                // Reads back the bean stored under the key set in onResponse; every marker added
                // there carries one.
                EnvirSiteBean bean = marker.getExtraInfo().getParcelable("marker-sitebean");
                popupView.setText(bean.name + "\r\nAQI: " + String.valueOf(bean.aqi) + "\r\nPM10: "
                        + String.valueOf(bean.pm10) + " \u03bcg/m\u00b3\r\nPM2.5: " + String.valueOf(bean.pm25)
                        + " \u03bcg/m\u00b3\r\nSO\u00b2: " + String.valueOf(bean.so2) + " \u03bcg/m\u00b3\r\nNO\u00b2: "
                        + String.valueOf(bean.no2) + " \u03bcg/m\u00b3\r\nO\u00b3: " + String.valueOf(bean.o3)
                        + " \u03bcg/m\u00b3\r\nCO: " + bean.co + " mg/m\u00b3");
                popupView.setGravity(Gravity.CENTER);
                // 16 dp is converted to pixels and then to sp, because setTextSize takes sp. For
                // example, at density 2 with a scaled density of 2, this gives 32 px and back to
                // 16 sp.
                popupView.setTextSize(AppUtils.px2sp(Activity_EnvirMap.this,
                        AppUtils.dp2px(Activity_EnvirMap.this, 16.0F)));
                popupView.setTextColor(Color.BLACK);
                LatLng position = marker.getPosition();
                // The negative y offset of 16 dp shifts the window up, so it sits above the marker
                // point instead of covering it.
                int offset = AppUtils.dp2px(Activity_EnvirMap.this, 16.0F);
                InfoWindow window = new InfoWindow(BitmapDescriptorFactory.fromView(popupView), position, -offset, null);
                baiduMap.showInfoWindow(window);
                // Returning true marks the marker tap as handled.
                return true;
            }
        };
    }
}
