/*
 * Shows the details of one product as a block of labelled text lines. onCreate wires the back and
 * refresh buttons to handleClick through ShopInfoClickListener and signals UiMessage and
 * NewsListManager. When handleCode receives code 38, it formats columns from the first row of the
 * shared session's dataRows into the text view and sets the title to the product name and code. In
 * handleClick, refresh only shows a toast, while back opens the product list.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilaria.core.NewsListManager;
import com.brilaria.link.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;

public class JTradeShopInfo extends ActivityInterface {

	private TradeSession tradeData = null;
	private ArrayAdapter adapter = null;
	private static JTradeShopInfo instance;
    private TextView infoText = null;
	private String titleText = "商品详细信息";


	/**
	 * Cuts the string at the first ".0" found after position 0; for example, "10.0" becomes "10"
	 * and "12.5" is unchanged.
	 */
	private static String stripTrailingZero( String value )
	{
		String s = value;
		int pos = s.indexOf( ".0" );
		if ( pos > 0 )
		{
			s = s.substring( 0, pos );
		}
		return s;
	}

	/**
	 * Keeps at most two characters after the first point: "3.14159" becomes "3.14", while "3.1"
	 * and strings with no point are unchanged.
	 */
	private static String truncateToTwoDecimals( String value )
	{
		String s = value;
		int pos = s.indexOf( "." );
		if ( pos > 0 )
		{
			s = s.substring( 0, Math.min( pos + 3, s.length() ) );
		}
		return s;
	}
	
	// 处理返回和刷新按钮
	static void handleClick( JTradeShopInfo info, View view )
	{
		switch ( view.getId() )
		{
		case R.id.btnshopinforeflash:
			UiMessage.showText( "已刷新" );
			break;
		case R.id.btnshopinfoback:
			// Unlike the back-key handler, this does not call finish itself.
			info.launchActivity( JTradeShopList.class );
			break;
		default:
			break;
		}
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
		// Reads only row 0 of dataRows, which must have at least 15 columns. Each column is picked
		// by index for its label.
		case 38:
		{
			StringBuffer shopInfoText = new StringBuffer();

			shopInfoText.append( "商品码：");
			shopInfoText.append( tradeData.dataRows[ 0 ][ 0 ] );
			shopInfoText.append( "\n" );

			shopInfoText.append( "商品名称：");
			shopInfoText.append( tradeData.dataRows[ 0 ][ 5 ] );
			shopInfoText.append( "\n" );

			shopInfoText.append( "当日涨幅上限：");
			shopInfoText.append( "￥" + truncateToTwoDecimals( tradeData.dataRows[ 0 ][ 3 ] ));
			shopInfoText.append( "\n" );

			shopInfoText.append( "当日跌幅下限：");
			shopInfoText.append( "￥" + truncateToTwoDecimals( tradeData.dataRows[ 0 ][ 4 ] ));
			shopInfoText.append( "\n" );

			shopInfoText.append( "买方保证金标准：");
			shopInfoText.append( stripTrailingZero( tradeData.dataRows[ 0 ][ 7 ] ) + "%" );
			shopInfoText.append( "\n" );

			shopInfoText.append( "卖方保证金标准：");
			shopInfoText.append( stripTrailingZero( tradeData.dataRows[ 0 ][ 8 ] ) + "%" );
			shopInfoText.append( "\n" );

			shopInfoText.append( "最后交易日：");
			shopInfoText.append( tradeData.dataRows[ 0 ][ 9 ] );
			shopInfoText.append( "\n" );

			shopInfoText.append( "交易服务费标准（元/手）：");
			String value = tradeData.dataRows[ 0 ][ 11 ];
			// When the text from the second decimal digit onward is exactly "0", the last
			// character is dropped: "5.50" becomes "5.5", while "5.5", "5.05" and "5.500" stay as
			// they are.
			if( value.indexOf( "." ) > 0 )
			{
				if ( value.substring( value.indexOf( "." ) + 2 ).equals( "0" ) )
				{
					value = value.substring( 0, value.length() - 1 );
				}
			}
			shopInfoText.append( value );
			// Column 10 picks the unit: "1" shows the fee as a percentage, and any other value
			// shows it in yuan.
			if ( "1".equals( tradeData.dataRows[ 0 ][ 10 ] ) )
			{
				shopInfoText.append( "%" );
			}
			else
			{
				shopInfoText.append( "元" );
			}
			shopInfoText.append( "\n" );

			shopInfoText.append( "交割服务费标准（元/手）：");
			shopInfoText.append( "￥" + tradeData.dataRows[ 0 ][ 14 ] );
			shopInfoText.append( "\n" );

			infoText.setText( shopInfoText.toString() );
			infoText.invalidate();

			// The title becomes the product name and code taken from the same row.
			setTitle(tradeData.dataRows[0][5] + " " + tradeData.dataRows[0][0]);
			UiMessage.show(87);
		}
			break;
		}
	}

    private static int selectedId = -1;
	private long lastClickTime = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_shopinfo);
		setTitle("商品详细信息");

		instance = this;

		AppConfig.lastPage = 28;

		// 取得数据
		tradeData = JMarketView.instance.tradeSession;

		infoText = (TextView)this.findViewById( R.id.t_shopinfotext );
		
		OnClickListener clickListener = null;
		Button backBtn,refreshBtn;
		clickListener = new ShopInfoClickListener(this);
		backBtn = (Button)this.findViewById(R.id.btnshopinfoback);
		backBtn.setOnClickListener(clickListener );
		refreshBtn = (Button)this.findViewById(R.id.btnshopinforeflash);
		refreshBtn.setOnClickListener(clickListener );

		UiMessage.show(86);
		NewsListManager.wakeWaiters();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes this screen and returns to the product list, consuming the key.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			finish();
			launchActivity(JTradeShopList.class);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
