/*
 * Shows the device's current position and a destination on a Baidu map, and hands the two points
 * to a route search screen or to an external directions viewer. onCreate reads a title and an
 * address from the launching intent, then posts work to the application's handler that shows a
 * progress dialog and waits for a single location fix. When the fix arrives, the start point is
 * marked and a worker thread geocodes the address over HTTP and parses the JSON reply. Back on the
 * UI thread, the destination is marked and the map is fitted to both points. The startPoint and
 * destPoint fields are shared between these callbacks and the buttons, so the buttons only work
 * once the location flow has set them.
 */
package com.jaldevex.zpqzw.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapActivity extends com.baidu.mapapi.MapActivity{
    private BMapManager mBMapMan;
    private LocationListener listener;
    private MapView mMapView;
    /**
     * Set only by the location callback; the buttons check it for null because it stays unset
     * until the first fix arrives.
     */
    private GeoPoint startPoint;
    /**
     * Set from the geocoding result on the UI thread. The route search button may also overwrite
     * it with the start point.
     */
    private GeoPoint destPoint;
    private String area;
    /**
     * Marker image loaded in onCreate; every MarkOverlay draws this same bitmap.
     */
    private BitmapDrawable overly;
    private ProgressDialog mProgressDialog;
    
    
    /**
     * The dialog is created once and reused afterwards. It is dismissed after 10000 ms whether or
     * not loading has finished, and any exception from that dismiss is ignored.
     */
    protected void showProgress(){
        if (mProgressDialog == null)
        {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        } else if(!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
        // 10秒后自动关闭进度框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 10000L);
    }
    
    /**
     * Draws the shared marker bitmap at one geographic point, converting it to screen pixels on
     * every draw so the marker follows panning and zooming.
     */
    public class MarkOverlay extends Overlay {
        private Paint paint = new Paint();
        private GeoPoint geoPoint;
        private String title; 

        public MarkOverlay(String t, GeoPoint p) {
            geoPoint = p;
            title = t; 
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            Point point = mapView.getProjection().toPixels(geoPoint, null);
            // Subtracting half the width and the full height puts the bottom centre of the image
            // on the point. For example, a 40x60 bitmap at pixel (200,300) is drawn from
            // (180,240).
            canvas.drawBitmap( overly.getBitmap(), point.x - overly.getIntrinsicWidth() / 2, point.y - overly.getIntrinsicHeight(), null);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        final String title =  data.getStringExtra("intent.title");
        final String addr =  data.getStringExtra("intent.addr");
        overly = (BitmapDrawable) getResources().getDrawable(R.drawable.dest_mark);
        setContentView(R.layout.map_layout);
        mBMapMan = WiseSiteApplication.getContext().getBMapMan();
        // The shared map manager must be passed to initMapActivity before the MapView from the
        // layout is used.
        super.initMapActivity(mBMapMan);
        
        mMapView = (MapView) findViewById(R.id.bmapsView);// 初始化地图
        // Posted to the application's handler, so this work runs after onCreate has returned.
        WiseSiteApplication.getContext().mHandler.post(new Runnable() {
            public void run() {
                MapActivity.this.showProgress();
                listener = new LocationListener(){
                    public void onLocationChanged(Location lastLoc) {
                        // The listener removes itself on the first fix, so only one location is
                        // used and only one geocoding thread is started.
                        mBMapMan.getLocationManager().removeUpdates( listener );
                        // Degrees become integer microdegrees, and the cast truncates. For
                        // example, 31.2304 becomes 31230400.
                        startPoint = new GeoPoint((int) (lastLoc.getLatitude() * 1000000), (int) (lastLoc.getLongitude() * 1000000));
                        MarkOverlay mark = new MarkOverlay(title, startPoint);
                        mMapView.getOverlays().add(mark);
                        final MapController mMapController = mMapView.getController();// 得到mMapView的控制权,可以用它控制和驱动平移和缩放

                        // 地址解析要联网，不在主线程上做；结果回到主线程画
                        new Thread() {
                            public void run() {
                                // Runs off the main thread because it blocks on the network. A
                                // failed request yields null, and getLatLon then returns zeros.
                                JSONObject jsonObject = getLocationInfo(addr);
                                final double[] tmp = MapActivity.this .getLatLon(jsonObject);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The pair (0,0) is treated as "no result". In that case
                                        // destPoint keeps its earlier value, which is null on the
                                        // first run.
                                        if (tmp[0] != 0 || tmp[1] != 0 ) {
                                            destPoint = new GeoPoint((int) (tmp[0] * 1000000), (int) (tmp[1] * 1000000));
                                        }
                        
                                        if( destPoint == null ) {
                                        	mMapController.setCenter( startPoint );
                                        	mMapController.setZoom(13);
                                        }
                                        else {
                                            //计算两点之间的距离和找到中心点和合适的缩放比
                                            int minLat = Math.min(startPoint.getLatitudeE6(), destPoint.getLatitudeE6());
                                            int minLon = Math.min(startPoint.getLongitudeE6(), destPoint.getLongitudeE6());
                                            int latDiff = Math.abs(startPoint.getLatitudeE6() - destPoint.getLatitudeE6());
                                            int lonDiff = Math.abs(startPoint.getLongitudeE6() - destPoint.getLongitudeE6());

                                            mMapController.setCenter(new GeoPoint(latDiff / 2 + minLat, lonDiff / 2 + minLon));
                                            // Zooming to the absolute spans lets both markers fit
                                            // in the view.
                                            mMapController.zoomToSpan(latDiff, lonDiff);
                            
                                            MarkOverlay markd = new MarkOverlay(title, destPoint);
                                            mMapView.getOverlays().add(markd);
                                        }
                                    }
                                });
                            }
                        }.start();
                    }

                };
    
                mBMapMan.getLocationManager().requestLocationUpdates( listener );  

            }
        });
        mMapView.setBuiltInZoomControls(true);
        
        ( (TextView) findViewById(R.id.activity_title) ).setText(R.string.location_title);

        findViewById(R.id.search_input).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only the start point is required here. A missing destination falls back to the
                // start point, and that change persists for the directions button.
                if (startPoint == null) {
                    Toast.makeText(MapActivity.this, "缺少起点或终点", Toast.LENGTH_SHORT).show();
                    return;
                }
                if( destPoint == null )destPoint = startPoint;
                SearchLine searchLine = new SearchLine();
                searchLine.startCity = area;
                searchLine.startY = startPoint.getLatitudeE6();
                searchLine.startX = startPoint.getLongitudeE6();
                searchLine.endY = destPoint.getLatitudeE6();
                searchLine.endX = destPoint.getLongitudeE6();
                SearchLineActivity.startActivity(MapActivity.this, searchLine);
            }
        });

        // 返回
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.this.finish();
            }
        });

        findViewById(R.id.search_path).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checking destPoint alone is enough, because the destination is only set inside
                // the location callback after startPoint.
                if (destPoint == null) {
                    Toast.makeText(MapActivity.this, "缺少起点或终点", Toast.LENGTH_SHORT).show();
                }
                else {// Google的API
                	Resources res = getResources();
    				final CharSequence[] items = { res.getString(R.string.bus), res.getString(R.string.walk), res.getString(R.string.driving)};
    				AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
    				builder.setTitle(R.string.select_access);
    				builder.setItems(items, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int item) {
    						StringBuilder param = new StringBuilder();
    						param.append("&dirflg=");
    						// The item index follows the order of items: 0 (bus) gives r, 1 (walk)
    						// gives w, and 2 (driving) gives d.
    						switch( item ) {
    						case 0: 
    							param.append("r");
    							break;
    						case 1: 
    							param.append("w");
    							break;
    						case 2: 
    							param.append("d");
    						default:
    						}

    						MapActivity.this .getMap(param.toString());
    					}
    				});
    				AlertDialog alert = builder.create();
    				 alert.show();
                    
                }
            }
        });
    }

    /**
     * Builds a directions URL from both points in decimal degrees; for example, 31230400 / 1E6
     * gives 31.2304. The mode parameter is appended last.
     */
    private void getMap(String param) {
       
        String url = "http://ditu.google.cn/maps?f=d&source=s_d" + "&saddr=" 
    	    + startPoint.getLatitudeE6() / 1E6 + "," + startPoint.getLongitudeE6() / 1E6 + "&daddr=" 
    	    + destPoint.getLatitudeE6() / 1E6 + "," + destPoint.getLongitudeE6() / 1E6 + "&hl=zh&t=m&" + param;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse( url ));
            intent.addFlags(0);
            // An explicit component targets the maps app. If that app is missing, startActivity
            // throws and the catch block opens the same URL with any viewer that handles it.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity" );
            startActivity(intent);
        }
        catch (Exception e) {// 没有安装Google Map
            if( destPoint != null && startPoint != null ) {
                Toast.makeText(this, R.string.not_install_google_map, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse( url ));
                startActivity(intent);
            } else {
                Toast.makeText(this, "缺少起点或终点", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops the shared map manager while paused, and onResume restarts it. Both methods guard
     * against null because the manager comes from the application object.
     */
    protected void onPause() {
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        super.onPause();
    }

    protected void onResume() {
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        super.onResume();
    }

    private MKGeneralListener mGeneralListener = new MKGeneralListener() {

        public void onGetPermissionState(int iError) {
        }
        public void onGetNetworkState(int iError) {
        }

    };

    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map, only markers.
        return false;
    }

    /**
     * URL-encodes the address and sends it as a query parameter on a POST. The body is read byte
     * by byte into chars and parsed as JSON. Any failure is logged and null is returned.
     */
    private JSONObject getLocationInfo(String address) {
        StringBuilder local = new StringBuilder();
        JSONObject js = null;
        address = Uri.encode(address);
        try {
            HttpPost request = new HttpPost(getString(R.string.geocode_url) + "?address=" + address +"&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);

            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1) {
                local.append((char) b);
            }
            stream.close();
            client.getConnectionManager().shutdown();
            js = new JSONObject(local.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return js;
    }

    /**
     * Reads lat and lng from the first element of results. On a null object, a missing key or an
     * empty array, the exception is logged and the affected entries stay 0.0.
     */
    private double[] getLatLon(JSONObject result) {
        double[] latlon = new double[2];
        try {
            latlon[0] = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            latlon[1] = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return latlon;

    }

}
