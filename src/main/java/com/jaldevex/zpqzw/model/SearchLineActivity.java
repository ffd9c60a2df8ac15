/*
 * Transit route search between two points given as a SearchLine extra. onCreate turns the start
 * and end coordinates into plan nodes and starts a transit search with the application's map
 * manager and this activity as listener. The result arrives in onGetTransitRouteResult, which
 * shows a no-result message or lists each plan with its distance.
 */
package com.jaldevex.zpqzw.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 两点之间的公交线路
 */
public class SearchLineActivity extends Activity implements MKSearchListener {

	/**
	 * Using this helper keeps the extra key the same as the one onCreate reads.
	 */
	public static void startActivity(Context context, SearchLine line) {
		context.startActivity(new Intent(context, SearchLineActivity.class).putExtra("search.line", line));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_line);
		SearchLine line = (SearchLine) getIntent().getSerializableExtra("search.line");
		MKPlanNode start = new MKPlanNode();
		// GeoPoint takes latitude then longitude, so Y is passed before X.
		start.pt = new GeoPoint(line.startY, line.startX);
		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint(line.endY, line.endX);
		MKSearch search = new MKSearch();
		// Depends on the map manager created in the application's onCreate.
		search.init(WiseSiteApplication.getContext().getBMapMan(), this);
		search.transitSearch(line.startCity, start, end);
	}

	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		TextView load = (TextView) findViewById(R.id.loadView);
		// A null result shows the no-result text in the loading view and leaves the list without
		// an adapter.
		if (result == null) {
			load.setText(R.string.no_search);
			return;
		}
		load.setVisibility(View.GONE);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < result.getNumPlan(); i++) {
			MKTransitRoutePlan plan = result.getPlan(i);
			// Distance is divided by 100 as an integer, then by 10.0, giving kilometres to one
			// decimal: 12345 becomes 123, then 12.3.
			lines.add(plan.getContent() + "  " + plan.getDistance() / 100 / 10.0 + "公里");
		}
		((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_search_line, R.id.search_line_tv, lines));
	}
}
