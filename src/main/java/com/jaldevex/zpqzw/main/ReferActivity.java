/*
 * Shows one of the signed-in user's four saved-item lists, information, sale, buy or shop, chosen
 * by the "intent.collector" extra. onCreate picks the adapter, title and server Type code for that
 * list. It also wires a tap to open the matching details screen and a long press to confirm
 * deletion. All four lists send deletions through the single shared mAction. When a deletion
 * succeeds, the active adapter reloads so the list matches the server.
 */
package com.jaldevex.zpqzw.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.ArrayListAdapter;
import com.jaldevex.zpqzw.adapter.BusinessAdapter;
import com.jaldevex.zpqzw.adapter.InfoListAdatper;
import com.jaldevex.zpqzw.base.BaseActivity;
import com.jaldevex.zpqzw.detail.BuyDetailsActivity;
import com.jaldevex.zpqzw.detail.InfoDetailsActivity;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.detail.SupplyDetailsActivity;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.protocol.result.ShopItem;
import com.jaldevex.zpqzw.utils.DataCache;

/**
 * the collection of list Activity
 *
 */
public class ReferActivity extends BaseActivity implements View.OnClickListener{

	//type of collection
	public static final int INFO_TYPE = 0;//information
	/**
	 * These values, with INFO_TYPE above, match the "intent.collector" extra. They are not the
	 * Type codes sent to the server, which are 3, 1, 2 and 4 for information, sale, buy and shop.
	 */
	public static final int SALE_TYPE = 1;//sale
	public static final int BUY_TYPE = 2;//buy
	public static final int SHOP_TYPE = 3;//shop

	private TextView backtitle;

	private ImageButton back;
	private ListView mListView;
	/**
	 * Holds whichever adapter onCreate built for the requested list type.
	 */
	private ArrayListAdapter referinformation;

	/**
	 * One deletion action for the whole activity: UserId is added once in onCreate, and Type and
	 * SubjectId are added again on every confirmed delete.
	 */
	private SoapAction<Integer> mAction = new  SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "delcollection"){

		@Override
		protected Integer parseJson(String response) throws Exception {
			// The response body is ignored and 1 is returned, so any response that reaches parsing
			// counts as success and triggers the list reload.
			return 1;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer_member);

		backtitle = (TextView)findViewById(R.id.activity_title);

		back = (ImageButton)findViewById(R.id.title_back);
		back.setOnClickListener(this);

		// The cached login result supplies the user id, sent as CuserId when listing and as UserId
		// when deleting.
		LoginResult lr = (LoginResult)DataCache.getInstance().get("isLogined");

		// A missing extra gives -1, and the screen closes without building any list.
		int type = getIntent().getIntExtra("intent.collector", -1);
		if(type == -1){
			finish();
		}else{
			mListView = (ListView)findViewById(R.id.listview);
			mListView.setLongClickable(true);
			// Added here rather than per delete because every delete in this screen is for the
			// same user.
			mAction.addJsonParam("UserId", lr.id);
			switch(type){
			case INFO_TYPE:
				backtitle.setText(R.string.member_refer);
				// Information favourites are fetched through the "showcollection" method; Type 3
				// selects them on the server, and the delete below uses the same code.
				final InfoListAdatper temp = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.INFO_TYPE, this,"showcollection");
				temp.setListView(mListView);
				temp.addJsonParam("CuserId",lr.id);
				temp.addJsonParam("Type", 3);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						// Each row view carries its item as its tag; a row with no tag is ignored
						// instead of opening an empty details screen.
						InfoItem item = (InfoItem) v.getTag();
						if (item != null) {
							Intent intent = new Intent(getApplicationContext(), InfoDetailsActivity.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}

				});
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						final InfoItem item = (InfoItem) v.getTag();
						// A long press asks for confirmation before anything is sent; the item is
						// captured now so the dialog callback deletes the row that was pressed.
						showDialog("删除收藏","是否删除咨询收藏",R.string.cancel,R.string.sure,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAction.addJsonParam("Type", 3);
								mAction.addJsonParam("SubjectId",item.id);
								// The listener is replaced on each confirmation, so success
								// reloads this screen's adapter.
								mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

									@Override
									public void onSucceed(Integer result) {
										// Reloading after success makes the removed entry
										// disappear once the server has dropped it.
										temp.loadData(false);
									}

									@Override
									public void onError(int resultCode) {}

								});
								ProtocolManager.getProtocolManager().submitAction(mAction);
							}

						});
						// Returning true consumes the long press, so the item click listener does
						// not also open the details screen.
						return true;
					}

				});
				temp.loadData(false);
				referinformation = temp;
				break;
			case SALE_TYPE:
				backtitle.setText(R.string.member_produce);
				// Sale favourites use Type 1 and open SupplyDetailsActivity; moveToFristPage
				// resets paging before the first load.
				final BusinessAdapter temp1 = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.SALE_TYPE,this,"showcollection");
				temp1.setListView(mListView);
				temp1.addJsonParam("CuserId",lr.id);
				temp1.addJsonParam("Type", 1);
				temp1.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						BussnissItem item = (BussnissItem) v.getTag();
						if (item != null) {
							Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}

				});
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						final BussnissItem item = (BussnissItem) v.getTag();
						showDialog("删除收藏","是否删除产品收藏",R.string.cancel,R.string.sure,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAction.addJsonParam("Type", 1);
								mAction.addJsonParam("SubjectId",item.id);
								mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

									@Override
									public void onSucceed(Integer result) {
										temp1.loadData(false);
									}

									@Override
									public void onError(int resultCode) {}

								});
								ProtocolManager.getProtocolManager().submitAction(mAction);
							}

						});
						return true;
					}

				});
				temp1.loadData(false);
				referinformation = temp1;
				break;
			case BUY_TYPE:
				backtitle.setText(R.string.member_buy);
				// Buy favourites use Type 2 and open BuyDetailsActivity.
				final BusinessAdapter temp2 = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.BUY_TYPE,this,"showcollection");
				temp2.setListView(mListView);
				temp2.addJsonParam("CuserId",lr.id);
				temp2.addJsonParam("Type", 2);
				temp2.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						BussnissItem item = (BussnissItem) v.getTag();
						if (item != null) {
							Intent intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}

				});
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						final BussnissItem item = (BussnissItem) v.getTag();
						showDialog("删除收藏","是否删除求购收藏",R.string.cancel,R.string.sure,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAction.addJsonParam("SubjectId",item.id);
								mAction.addJsonParam("Type", 2);
								mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

									@Override
									public void onSucceed(Integer result) {
										temp2.loadData(false);
									}

									@Override
									public void onError(int resultCode) {}

								});
								ProtocolManager.getProtocolManager().submitAction(mAction);
							}

						});
						return true;
					}

				});
				temp2.loadData(false);
				referinformation = temp2;
				break;
			case SHOP_TYPE:
				backtitle.setText(R.string.member_shop);
				// Shop favourites reuse InfoListAdatper in shop mode with Type 4.
				final InfoListAdatper temp3 = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_TYPE, this,"showcollection");
				temp3.setListView(mListView);
				temp3.addJsonParam("CuserId",lr.id);
				temp3.addJsonParam("Type", 4);
				temp3.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						ShopItem item = (ShopItem) v.getTag();
						if (item != null) {
							Intent intent = new Intent(getApplicationContext(), ShopsDetailsActivity.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}

				});
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						final ShopItem item = (ShopItem) v.getTag();
						showDialog("删除收藏","是否删除店铺收藏",R.string.cancel,R.string.sure,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Shops are deleted by shopId rather than id, because that is the
								// field ShopItem carries for the subject.
								mAction.addJsonParam("SubjectId",item.shopId);
								mAction.addJsonParam("Type", 4);
								mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

									@Override
									public void onSucceed(Integer result) {
										temp3.loadData(false);
									}

									@Override
									public void onError(int resultCode) {}

								});
								ProtocolManager.getProtocolManager().submitAction(mAction);
							}

						});
						return true;
					}

				});
				temp3.loadData(false);
				referinformation = temp3;
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the title back button is registered with this listener.
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		}
	}

}
