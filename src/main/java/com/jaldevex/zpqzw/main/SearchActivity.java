/*
 * Searches products, shops or buy requests by keyword and shows suggestions from saved keywords
 * while the user types. A single results list is reused: loadData clears all three adapters,
 * attaches the one for the selected type, and starts from its first page. The typing watcher and
 * loadData take turns showing either the suggestion list or the results list. A dialog changes
 * searchType; listedType remembers the type behind the results on screen, so taps open the right
 * details screen.
 */
package com.jaldevex.zpqzw.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.BusinessAdapter;
import com.jaldevex.zpqzw.adapter.InfoListAdatper;
import com.jaldevex.zpqzw.adapter.KeywordAdapter;
import com.jaldevex.zpqzw.database.SearKeyDB;
import com.jaldevex.zpqzw.detail.BuyDetailsActivity;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.detail.SupplyDetailsActivity;
import com.jaldevex.zpqzw.protocol.base.SoapItem;

public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView mListView, mKeyListView;
	private Button multButton;
	private EditText mKeyword;
	/**
	 * Set just before a suggestion is copied into the box, so that text change shows no
	 * suggestions; the watcher clears it again.
	 */
	private boolean isKeywordClicked = false;

	private InfoListAdatper mShopAdatper;
	private BusinessAdapter mProductAdatper,mBuyAdatper;
	private KeywordAdapter mKeywordAdapter;

	private AlertDialog.Builder builder;
	/**
	 * Index into search_type_array: 0 products, 1 shops, 2 buy requests.
	 */
	private int searchType;
	/**
	 * Type of the last search run; it can differ from searchType after the selector changes
	 * without a new search.
	 */
	private int listedType;

	//弹出层搜索类型
	private DialogInterface.OnClickListener onSelector = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the chosen position in search_type_array, in the same order as the branches
			// in loadData.
			multButton.setText(getResources().getStringArray(R.array.search_type_array)[which]);
			searchType = which;
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Defaults to 0 (products) when the caller passes no type; the value also indexes the
		// button label below.
		searchType = getIntent().getIntExtra("intent.search.type", 0);

		TextView backtitle = (TextView)findViewById(R.id.activity_title);
		backtitle.setText(R.string.search_title);

		multButton = (Button)findViewById(R.id.mult_button);
		multButton.setText(getResources().getStringArray(R.array.search_type_array)[searchType]);
		multButton.setOnClickListener(this);

		findViewById(R.id.search_button).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);

		mKeyword  = (EditText)findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable text) {
				// Empty text or text set from a suggestion shows no suggestions; either case also
				// resets the flag for the next edit.
				if(text == null || text.length() == 0 || isKeywordClicked){
					isKeywordClicked = false;
				} else {
					if(mKeyListView.getVisibility() != View.VISIBLE) {
						mListView.setVisibility(View.GONE);
						mKeyListView.setVisibility(View.VISIBLE);
					}
					// Suggestions are saved keywords matching the current text, so the list
					// narrows as the user types.
					mKeywordAdapter.setList(SearKeyDB.getLikeKey(text.toString()));
				}
			}
		});

		SizeCallback sc = new SizeCallback(){

			@Override
			public void backSize(int size) {
				// A result count of 0 shows the search_text view; any positive count hides it, and
				// a negative count leaves it unchanged.
				if(size == 0){
					findViewById(R.id.search_text).setVisibility(View.VISIBLE);
				}else if(size > 0){
					findViewById(R.id.search_text).setVisibility(View.GONE);
				}
			}
		};

		mListView = (ListView)findViewById(R.id.list);
		mKeyListView = (ListView)findViewById(R.id.keys_list);
		mShopAdatper = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_TYPE, this,"searchs");
		mShopAdatper.setmSizeCallback(sc);

		mProductAdatper = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this,"searchs");
		mProductAdatper.setmSizeCallback(sc);

		mBuyAdatper = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this,"searchs");
		mBuyAdatper.setmSizeCallback(sc);

		// The product adapter is attached first because product search is the default type.
		mProductAdatper.setListView(mListView);

		mKeywordAdapter = new KeywordAdapter(this);
		mKeywordAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete icon's tag holds the keyword to remove; the list is then requeried
				// with the current text so it stays filtered.
				if(v.getId()== R.id.tab_del){
					if(v.getTag() instanceof String){
						SearKeyDB.removeKey((String)v.getTag());
						mKeywordAdapter.setList(SearKeyDB.getLikeKey(mKeyword.getText().toString()));
					}
				} else {
					// The flag must be set before setText, because setText fires afterTextChanged
					// at once.
					isKeywordClicked = true;
					TextView textView = (TextView)v.findViewById(R.id.tab_tx);
					String key = textView.getText().toString();
					mKeyword.setText(key);
					loadData();
				}
			}

		});
		mKeyListView.setAdapter(mKeywordAdapter);
		mListView.setOnItemClickListener(this);
		initDialog();
	}

	private void initDialog(){
		builder = new AlertDialog.Builder(this);
		// The dialog opens with the current type already checked.
		builder.setSingleChoiceItems(R.array.search_type_array, searchType, onSelector);
	}

	private void loadData(){
		// Running a search always swaps the suggestion list for the results list, even when the
		// keyword is empty.
		if(mListView.getVisibility() != View.VISIBLE){
			mKeyListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		Editable keyword = mKeyword.getText();
		// An empty keyword starts no search and leaves earlier results as they were.
		if(keyword == null || keyword.length() <= 0){
		} else {
			// All three adapters are emptied so no rows from an earlier type remain.
			mProductAdatper.removeAll();
			mShopAdatper.removeAll();
			mBuyAdatper.removeAll();
			// The keyword is stored so it can appear in later suggestions.
			SearKeyDB.saveKey(keyword.toString());
			listedType = searchType;
			if(searchType == 0 ){//搜索产品
				mProductAdatper.setListView(mListView);
				mProductAdatper.moveToFristPage();
				mProductAdatper.setKeyword(keyword.toString());
				// Products send search type 1; buy requests below send 2; shops instead set type 3
				// on their adapter.
				mProductAdatper.setSearchType(1);
				mProductAdatper.loadData(false);
			}else if(searchType == 1){//搜索店铺
				mShopAdatper.setListView(mListView);
				mShopAdatper.moveToFristPage();
				mShopAdatper.setKeyword(keyword.toString());
				mShopAdatper.setType(3);
				mShopAdatper.loadData();
			} else if(searchType == 2){//搜索求购
				mBuyAdatper.setListView(mListView);
				mBuyAdatper.moveToFristPage();
				mBuyAdatper.setKeyword(keyword.toString());
				mBuyAdatper.setSearchType(2);
				mBuyAdatper.loadData(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.search_button:
			loadData();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.mult_button:
			// The checked item is set again because searchType may have changed since the builder
			// was made.
			builder.setSingleChoiceItems(R.array.search_type_array, searchType, onSelector);
			builder.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// Uses listedType rather than searchType so a tap matches the rows actually shown; each
		// row's tag is the item handed to the details screen.
		switch(listedType){
		case 0:
			intent.setClass(this, SupplyDetailsActivity.class);
			break;
		case 1:
			intent.setClass(this, ShopsDetailsActivity.class);
			break;
		case 2:
			intent.setClass(this, BuyDetailsActivity.class);
			break;
		}

		intent.putExtra("info.entry",(SoapItem)arg1.getTag());

		startActivity(intent);
	}

	/**
	 * Adapters report their result count through this callback so the activity can toggle the
	 * search_text view.
	 */
	public abstract class SizeCallback{
		public abstract void backSize(int size);
	}

}
