/*
 * Shows the products held in the static TradeSession.stockList, where each entry is a HashMap
 * turned into one text line. onCreate loads the list at once if it is already present; otherwise
 * it sends a query through the shared session, and handleCode builds the list when code 38
 * arrives. The title shows the range 1 to the number of entries. The back and refresh buttons go
 * through ShopListClickListener, and row taps go through ShopListItemClickListener.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brilaria.core.NewsListManager;
import com.brilaria.link.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;

import java.util.HashMap;

public class JTradeShopList extends ActivityInterface {

	public TradeSession tradeData = null;
	private ArrayAdapter adapter = null;
	private static JTradeShopList instance;
	private String titleText = "商品列表";
	private long lastClickTime = 0;
	private ListView shopListView = null;
	private String itemLabels[] = null;

	/**
	 * Removes every square bracket, including any inside values; for example, "[A, B]" becomes "A,
	 * B".
	 */
	static String stripBrackets( String s )
	{
		return s.replace( "[", "" ).replace( "]", "" );
	}

	private void loadShopList()
	{
		if ( TradeSession.stockList != null )
		{
			int count = TradeSession.stockList.size();
			itemLabels = new String[ count ];
			for ( int i = 0; i < count; i++ )
			{
				// i + 1 is added as numbers before string concatenation, so the first row starts
				// with "1 ". For a one-entry map {k=v}, the label is "1 v k"; with more entries,
				// HashMap values and keys come out in the same order.
				itemLabels[ i ] = i + 1 + " " +
									stripBrackets( ((HashMap) TradeSession.stockList.get( i )).values().toString() ) + " " +
									stripBrackets( ((HashMap) TradeSession.stockList.get( i )).keySet().toString() );
			}
		}
		// If stockList is still null and no labels were built earlier, the adapter is left as it
		// is.
		if ( itemLabels != null )
		{
			adapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, itemLabels );
			shopListView.setAdapter( adapter );
		}
	}

	/**
	 * Expects stockList to be non-null; for example, 12 entries give titleText followed by "
	 * [1-12]".
	 */
	private void updateTitle()
	{
		String range = "1-";
		int total = TradeSession.stockList.size();
		range += String.valueOf( total );

		String t = titleText +
					" " +
					"[" + range + "]";
		setTitle(t);
	}

	@Override
	public final void startWithMessage(Class target, String title, String message, int type)
	{
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", message);
		bundle.putInt("iType", type);
		intent.putExtras(bundle);
		intent.setClass(this, target);
		startActivity(intent);
		finish();
	}

	@Override
	public final void handleCode(int messageCode)
	{
		switch (messageCode)
		{
		case 34848:
		{
			DialogUtil.showError(this);
		}
			break;
		case 34852:
		{
			AppConfig.sessionValid = false;
			DialogUtil.showConfirm(this, messageText);
		}
			break;
		case 34837:
		{
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
		}
			break;
		case 34849:
		{
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			tradeData.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeData.loggedIn = false;
			startWithMessage(JTradeLogin.class, "", messageText, -98);
		}
			break;
		case 38:
		{
			loadShopList();

			updateTitle();

			UiMessage.show(87);
		}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_shoplist);
		setTitle("商品列表");

		instance = this;

		AppConfig.lastPage = 27;

		tradeData = JMarketView.instance.tradeSession;

		shopListView = (ListView)this.findViewById( R.id.shopinfolist );
		shopListView.setOnItemClickListener(new ShopListItemClickListener( this ));

		OnClickListener clickListener = null;
		Button backBtn,refreshBtn;
		clickListener = new ShopListClickListener(this);
		backBtn = (Button)this.findViewById(R.id.btnshoplistback);
		backBtn.setOnClickListener(clickListener );
		refreshBtn = (Button)this.findViewById(R.id.btnshoplistreflash);
		refreshBtn.setOnClickListener(clickListener );

		UiMessage.show(86);
		NewsListManager.wakeWaiters();

		// 商品列表尚未取得时先发起查询
		if ( TradeSession.stockList == null )
		{
			tradeData.queryStatus( "" );
		}
		else
		{
			loadShopList();

			updateTitle();

			UiMessage.show(87);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes this screen and opens the order screen, consuming the key.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			finish();
			launchActivity(JTradeOrder.class);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
