/*
 * Order-entry screen for one contract: it shows the current quote, takes a price, a quantity and
 * an open/close choice, and sends the order through the shared trade session. Quote data arrives
 * through handleCode, where one message code copies the session's current record into the string
 * fields, marks missing prices with "-", and calls refreshView to paint them colored against the
 * previous close. The refreshPending flag, set at creation and by another message code, makes the
 * next refreshView reset the open/close radios from the session's statusValue and reload the
 * quantity. onCreate and onConfigurationChanged both inflate the layout for the current
 * orientation, find views, assign tradeService and only then bind listeners; the rotation path
 * also carries typed input, radio state and button press state across the rebuilt layout. Price
 * stepping, validation and submission are static or package-level helpers that the listener
 * objects call with this activity.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.common.StringUtil;
import com.brilaria.link.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;

/**
 * Screen actions run through the ActivityInterface overrides handleCode, startWithType and
 * startWithMessage; the listener classes receive this instance and reach its package-level fields
 * directly.
 */
public class JTradeOrder extends ActivityInterface
{
   /**
    * Set in onCreate to the most recently created screen; the risk-notice dialog in
    * onMenuItemSelected is built on it rather than on this.
    */
   private static JTradeOrder instance = null;
   private String incDecValue = "";// 涨跌
   private String incDecPercent = "";// 涨跌百分比
   private String holdDirection = "";// 持仓
   private String prevClosePrice = "";// 昨收
   private String holdPriceText = "";// 持仓
   private String bigOpenText = "";// 大零单额
   /**
    * Copied from tradeService.sideFlag on each quote update; while focusRequested is set, 0 moves
    * focus to the buy price button and any other value to the sell price button.
    */
   private int quoteSide = 0;// 行情方向，0为买价按钮获得焦点

   /**
    * submitOrder treats 0 as buy, which resolves the opposite price to the ask, and any other
    * value as sell, which resolves it to the bid; it is also sent to placeOrder as its decimal
    * string.
    */
   int orderSide = 0;// 买卖方向，0为买入
   /**
    * When true, submitOrder sends the order straight away even if the confirmation setting
    * (tradeOk == 1) is on.
    */
   boolean confirmSkipped = false;
   /**
    * Read from the "iType" extra in onCreate; the value -100 makes onCreate show the passed
    * "context" text as a message.
    */
   private int intentType = 0;// intent类型
   /**
    * Static, so it outlives any one screen; while it is true each refreshView moves focus to a
    * price button, and it is cleared once focusCount goes above 1, i.e. after the second such
    * refresh of this instance.
    */
   public static boolean focusRequested = false;
   private int focusCount = 0;
   private EditText hiddenEdit = null;
   EditText priceEdit = null;// 报单价格
   /**
    * savedPrice and savedNumber hold the typed text while onConfigurationChanged replaces the
    * whole layout, then are written back into the new edit boxes.
    */
   String savedPrice;// 暂存价格
   String savedNumber;// 暂存手数
   EditText numberEdit = null;// 报单手数
   // 商品代码名称
   TextView codeView = null;
   public static byte sharedByte;
   // 最新价格，买价，卖价等信息=============
   String currentPrice;// 最新价格
   String sellPrice;// 卖出价
   String buyPrice;// 买入价
   private String sellVolume;// 卖出数量
   private String buyVolume;// 买入数量
   private TextView currentPriceView = null;
   private TextView incDecView = null;
   private TextView incDecPercentView = null;
   private TextView holdPriceView = null;
   private TextView holdPriceTitleView = null;
   private TextView sellPriceView = null;
   private TextView sellPriceTitleView = null;
   private TextView buyPriceView = null;
   private TextView buyPriceTitleView = null;
   TextView bigOpenView = null;
   TextView bigOpenNumView;
   // 价格与手数的加减键======================
   private Button priceDownButton;
   private Button priceUpButton;
   private Button numberDownButton;
   private Button numberUpButton;
   // 一键下单切换按钮========================
   ToggleButton oneToggle = null;
   Button buyPriceButton;// 买价按钮
   Button sellPriceButton;// 卖价按钮
   RadioButton openStoreRadio;// 开仓
   RadioButton closeStoreRadio;// 平仓
   RadioButton closeTodayRadio;// 平今
   private int dialogChoice = 0;
   /**
    * Default text of the price box meaning "take the opposite side's price"; submitOrder compares
    * against the same literal and swaps in the ask or bid before validation.
    */
   static String oppositePriceText = "对手价";// 对手价
   /**
    * Assigned from JMarketView.instance.tradeSession in onCreate and onConfigurationChanged;
    * refreshNumber and refreshView read it, so it must be set before either runs.
    */
   public TradeSession tradeService = null;// 交易操作
   private String contractRemark;// 商品信息
   private String contractCode;// 合约代码
   /**
    * 0 open, 1 close, 2 close today, the same mapping refreshView uses for the radios and
    * submitOrder uses when it writes statusValue.
    */
   private int sideMode;// 开平仓标志
   /**
    * Makes the next refreshView re-check the radios from the session and reload the quantity; that
    * refresh clears it again.
    */
   private boolean refreshPending = false;// 刷新时重置开平仓与手数
   PopupWindow menuPopup;
   private GridView menuGrid;
   private LayoutInflater menuInflater;
   private View menuView;
   /**
    * Built once at construction with this activity passed twice; initMenu attaches the same
    * adapter to every new grid it creates.
    */
   OrderGridAdapter menuAdapter = new OrderGridAdapter(this, this);
   /**
    * When true, onConfigurationChanged hides both the big-open label and its count view after the
    * rebuild.
    */
   boolean bigOpenHidden = false;// 隐藏大零单额

   // 价格加一档：小数点后第一位加一，无小数时整数加一
   public static String incrementPrice(String price)
   {
      // Steps the first decimal digit up by one, carrying into the integer part: "12.34" gives
      // "12.44", "12.95" gives "13.0" (the carry rebuilds the string with a single decimal), "7"
      // gives "8", and an empty string gives "0".
      StringBuffer priceBuffer = new StringBuffer(price);
      int length = priceBuffer.length();
      if (length > 0)
      {
         int dotPosition = -1;
         // 查找价格中的小数点
         for (int i = 0; i < length; i++)
         {
            if (priceBuffer.charAt(i) == '.')
            {
               dotPosition = i;
               break;
            }
         }

         // dotPosition stays -1 when there is no dot, and a dot at index 0 also fails this test,
         // so both take the whole-number branch.
         if (dotPosition > 0)
         {
            // 查找小数点后边第一位的值
            int digitAfterDot = priceBuffer.charAt(dotPosition + 1);
            if (digitAfterDot < '9')
            {
               priceBuffer.setCharAt(dotPosition + 1, (char) (digitAfterDot + 1));
            } else
            {
               // 小数点前边为整数
               int integerValue = Integer.parseInt(priceBuffer.toString().substring(0, dotPosition));
               // Example carry: "3.92" parses the part before the dot as 3, increments it to 4 and
               // rebuilds the text as "4.0".
               integerValue++;
               priceBuffer.delete(0, length);
               priceBuffer.append(integerValue);
               priceBuffer.append('.');
               priceBuffer.append('0');
            }
         } else
         {
            // 价格整数加一
            int integerValue = Integer.parseInt(priceBuffer.toString());
            integerValue++;
            priceBuffer.delete(0, length);
            priceBuffer.append(integerValue);
         }
         return priceBuffer.toString();
      } else
      {
         return "0";
      }
   }

   // 根据比较结果给相关TextView设置颜色
   private static void colorByCompare(TextView textView, Float prevClosePrice, Float newPrice)
   {
      // The boxed Float arguments are unboxed for the comparison; callers pass plain floats, which
      // autobox. Above the previous close paints opaque red, below it green, equal black.
      if (prevClosePrice < newPrice)
      {
         textView.setTextColor(0xFFFF0000);
      } else if (prevClosePrice > newPrice)
      {
         textView.setTextColor(0xFF389D01);
      } else
      {
         textView.setTextColor(0xFF000000);
      }
   }

   // 减少价格（点击减号按钮）
   public static String decrementPrice(String price)
   {
      // Mirror of incrementPrice: "12.34" gives "12.24"; "12.05" borrows from the integer part and
      // gives "11.9"; "5" gives "4"; an empty string gives "0".
      StringBuffer priceBuffer = new StringBuffer(price);
      int length = priceBuffer.length();

      if (length > 0)
      {
         // 先查找小数点在价格字符串中的位置
         int dotPosition = -1;
         for (int i = 0; i < length; i++)
         {
            if (priceBuffer.charAt(i) == '.')
            {
               dotPosition = i;
               break;
            }
         }

         if (dotPosition > 0) // 小数点存在
         {
            // 查找小数点后边一位的值
            char digitAfterDot = priceBuffer.charAt(dotPosition + 1);
            // A first decimal above '0' is lowered in place by one character code; '0' borrows one
            // from the integer part and becomes '9'.
            if (digitAfterDot > '0')
            {
               priceBuffer.setCharAt(dotPosition + 1, (char) (digitAfterDot - 1));
            } else
            {
               // 小数点前边为整数或者为0
               int integerValue = Integer.parseInt(priceBuffer.toString().substring(0, dotPosition));
               integerValue--;
               priceBuffer.delete(0, length);
               priceBuffer.append(integerValue);
               priceBuffer.append('.');
               priceBuffer.append('9');
            }
         } else
         {
            // 价格整数减一，不能变为负数，防止最小为0
            int integerValue = Integer.parseInt(priceBuffer.toString());
            integerValue--;
            // The whole-number branch clamps at zero, so "0" stays "0".
            if (integerValue < 0)
            {
               integerValue = 0;
            }
            priceBuffer.delete(0, length);
            priceBuffer.append(integerValue);
         }

         return priceBuffer.toString();
      } else
      {
         return "0";
      }
   }

   // 菜单项文字
   static String[] getMenuItems()
   {
      // Seven labels whose order matches the seven icons in getMenuIcons and the cases 0 to 6 in
      // onMenuItemSelected; a new item must be added in all three places at the same index.
      return new String[]
      { "风险提示", "交易设置", "密码修改", "商品信息", "查成交", "查资金", "退出交易" };
   }

   /**
    * Static entry point for code that holds the screen as a parameter, forwarding to the private
    * validatePrice.
    */
   static boolean checkPrice(JTradeOrder order, String price)
   {
      return order.validatePrice(price);
   }

   // 验证价格
   private boolean validatePrice(String price)
   {
      // The quantity check in submitOrder calls the same helper with false as the second argument.
      boolean isNumeric = StringUtil.isNumber(price, true);// 是否为数字

      // With no last price ("-"), only numeric text passes and the opposite-price placeholder is
      // rejected, because there is no ask or bid to take.
      if (currentPrice.equals("-"))
      {
         // 没有价格的状态
         if (price.equals(oppositePriceText))
         {
            UiMessage.show("当前没有价格或输入错误，请重新输入！");
            return false;
         } else if (!isNumeric)
         {
            // 没有价格的状态
            UiMessage.show("当前没有价格或输入错误，请重新输入！");
            return false;
         }
      } else
      {
         // With a last price, numeric text, an empty box or the placeholder all pass; an empty
         // price is rejected later by submitOrder with its own message.
         if (!isNumeric && !price.equals("") && !price.equals(oppositePriceText))
         {
            // 有价格的状态有效
            UiMessage.show("当前没有价格或输入错误，请重新输入！");
            return false;
         }
      }
      return true;
   }

   // 菜单项图标
   static int[] getMenuIcons()
   {
      // Icon order must stay aligned with getMenuItems, because the adapter presumably pairs them
      // by position.
      int[] menuIcons =
      { R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_changepwd, R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney, R.drawable.icon_menu_exit };

      return menuIcons;
   }

   // 界面初始化（展示）============
   private void initViews()
   {
      // 界面对象
      openStoreRadio = (RadioButton) findViewById(R.id.openstore);
      closeStoreRadio = (RadioButton) findViewById(R.id.closestore);
      closeTodayRadio = (RadioButton) findViewById(R.id.closetoday);
      // 买价
      buyPriceButton = (Button) findViewById(R.id.orderbtnBuyPrice);
      // Both price buttons are sized from ScreenMetrics, so initScreenMetrics must run before this
      // method; both onCreate and onConfigurationChanged call it first.
      buyPriceButton.setWidth(ScreenMetrics.screenWidth / 3);
      buyPriceButton.setHeight(ScreenMetrics.contentHeight / 5);
      // 卖价
      sellPriceButton = (Button) findViewById(R.id.orderbtnSellPrice);
      sellPriceButton.setWidth(ScreenMetrics.screenWidth / 3);
      sellPriceButton.setHeight(ScreenMetrics.contentHeight / 5);
      // 报单价格
      priceEdit = (EditText) findViewById(R.id.OrderPrice);
      // 商品代码名称
      codeView = (TextView) findViewById(R.id.orderCode);

      // 最新价，买价，卖价等行情===============
      currentPriceView = (TextView) findViewById(R.id.OrderCurrentPrice);
      buyPriceView = (TextView) findViewById(R.id.tv_BuyPrice);
      sellPriceView = (TextView) findViewById(R.id.tv_SellPrice);
      buyPriceTitleView = (TextView) findViewById(R.id.OrdertxtBuyPrice);
      sellPriceTitleView = (TextView) findViewById(R.id.OrdertxtSellPrice);
      // 涨跌，持仓
      incDecView = (TextView) findViewById(R.id.tv_incdec);
      incDecPercentView = (TextView) findViewById(R.id.tv_inc_dec);
      holdPriceView = (TextView) findViewById(R.id.tv_HoldPrice);
      holdPriceTitleView = (TextView) findViewById(R.id.tv_OrdertxtHoldPrice);
      // 报单数量
      numberEdit = (EditText) findViewById(R.id.OrderNumber);
      // 大零单额
      bigOpenView = (TextView) findViewById(R.id.OrdertxtBigOpen);
      // 显示大零单额信息
      bigOpenNumView = (TextView) findViewById(R.id.openbignum);
      // It is shown again after rotation only when bigOpenText is non-empty.
      bigOpenNumView.setVisibility(View.GONE);
      // 下单隐藏键盘
      hiddenEdit = (EditText) findViewById(R.id.edtexttest);
      // 一键下单切换按钮
      oneToggle = (ToggleButton) findViewById(R.id.one_toggle);

      // The same tradeOk == 1 setting makes submitOrder show a confirmation dialog; here it shows
      // the toggle checked with the "checkoff" drawable, and any other value shows it unchecked
      // with "checkon".
      if (AppConfig.getInstance().tradeSettings.tradeOk == 1)
      {// 交易设置
         oneToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkoff));
         oneToggle.setChecked(true);
      } else
      {
         oneToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkon));
         oneToggle.setChecked(false);
      }
   }

   // 界面监听事件==================

   private void bindEditListeners()
   {
      // Every listener below receives this activity so it can reach the edit boxes, prices and
      // helpers.
      priceEdit.setOnClickListener(new SoftInputClickListener(this));
      numberEdit.setOnClickListener(new ClearDefaultClickListener(this));

      priceEdit.setOnKeyListener(new PriceKeyListener(this));
      // A failure while attaching the touch listener is printed and ignored, so the text watcher
      // below is still added.
      try
      {
         priceEdit.setOnTouchListener(new PriceTouchListener(this));
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }

      // Added after onCreate has set the placeholder text, so that initial setText does not reach
      // this watcher; on rotation, however, the restored savedPrice is set after binding and does.
      priceEdit.addTextChangedListener(new PriceTextWatcher(this));
   }

   // 界面按钮监听事件
   private void bindButtonListeners()
   {
      // 一键下单设置
      oneToggle.setOnClickListener(new OneKeyOrderClickListener(this));
      ((Button) findViewById(R.id.btnQuote06)).setOnClickListener(new PopupToggleClickListener(this));
      ((Button) findViewById(R.id.btnQuote01)).setOnClickListener(new NoopClickListener(this));
      ((Button) findViewById(R.id.btnQuote02)).setOnClickListener(new TabSwitchToMode1Listener(this));
      ((Button) findViewById(R.id.btnQuote03)).setOnClickListener(new TabSwitchToMode2Listener(this));
      ((Button) findViewById(R.id.btnQuote04)).setOnClickListener(new TabSwitchToMode4Listener(this));
      ((Button) findViewById(R.id.btnQuote)).setOnClickListener(new OrderResetClickListener(this));
      // 查询大零单额监听
      ((Button) findViewById(R.id.orderbtnCheckBigOpen)).setOnClickListener(new SubmitBuyClickListener(this));
      ((Button) findViewById(R.id.orderbtnPrice)).setOnClickListener(new ResetPriceClickListener(this));
      ((Button) findViewById(R.id.orderbtnDefault)).setOnClickListener(new ResetOrderFormListener(this));
      // Each quote button and tab button gets its own listener instance built with this screen;
      // their behavior lives in those classes.
      buyPriceButton.setOnClickListener(new ClearOrderClickListener(this));
      sellPriceButton.setOnClickListener(new SelectModeOneClickListener(this));

   }

   private void initBackButtons()
   {
      // Four step buttons from the layout, two for price and two for quantity; they must be looked
      // up again after every setContentView.
      priceDownButton = (Button) this.findViewById(R.id.backbtn01);
      priceUpButton = (Button) this.findViewById(R.id.backbtn02);
      numberDownButton = (Button) this.findViewById(R.id.backbtn03);
      numberUpButton = (Button) this.findViewById(R.id.backbtn04);

      priceDownButton.setOnClickListener(new FillSellPriceClickListener(this));
      priceUpButton.setOnClickListener(new FillBuyPriceClickListener(this));
      numberDownButton.setOnClickListener(new NumberDecrementClickListener(this));
      numberUpButton.setOnClickListener(new NumberIncrementClickListener(this));
   }

   // 初始化menu
   final void initMenu()
   {
      // Each call inflates a new menu layout and PopupWindow, replacing the previous menuPopup
      // reference and reattaching the shared adapter.
      menuInflater = (LayoutInflater) getSystemService("layout_inflater");
      menuView = menuInflater.inflate(R.layout.layout_menu, null);
      // The popup is made focusable so the grid gets key events.
      menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame));
      // Focusable so the grid receives key events while the popup is open.
      menuPopup.setFocusable(true);
      menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
      menuGrid.setAdapter(menuAdapter);
      menuGrid.setOnKeyListener(new OrderMenuKeyListener(this));
      menuGrid.setOnItemClickListener(new OrderItemClickListener(this));
   }

   // 刷新手数
   private void refreshNumber()
   {
      // Shows the session's displayQty and dismisses any loading indicator, so it also serves as
      // the end point of a quantity request (the handleCode path).
      numberEdit.setText(tradeService.displayQty);
      numberEdit.invalidate();
      LoadingHelper.dismiss();
   }

   // 刷新相关信息
   private boolean refreshView()
   {
      // 设置标题
      StringBuffer strBuf = new StringBuffer();
      // The title gets the contract name in parentheses only when the name is non-null and
      // non-empty.
      strBuf.append("委托下单");
      if (contractRemark != null && !contractRemark.equals(""))
      {
         strBuf.append("(" + contractRemark + ")");
      }
      this.setTitle(strBuf.toString());

      // 通过价格编辑框判断是否为对手价
      boolean isOppositePrice = (priceEdit.getEditableText().toString()).equals(oppositePriceText);
      boolean isFocused = priceEdit.isFocused();

      // The placeholder is written back only on a pending refresh and only when the user is not
      // editing the price box.
      if (isOppositePrice && refreshPending && !isFocused)
      {
         // 如果对手价
         priceEdit.setText(oppositePriceText);
      }

      sideMode = tradeService.statusValue;

      // 开平仓标记
      if (refreshPending)
      {
         // A statusValue outside 0..2 leaves the radios as they were.
         if (sideMode == 0)
         {
            openStoreRadio.setChecked(true);
            closeStoreRadio.setChecked(false);
            closeTodayRadio.setChecked(false);
         } else if (sideMode == 1)
         {
            openStoreRadio.setChecked(false);
            closeStoreRadio.setChecked(true);
            closeTodayRadio.setChecked(false);
         } else if (sideMode == 2)
         {
            openStoreRadio.setChecked(false);
            closeStoreRadio.setChecked(false);
            closeTodayRadio.setChecked(true);
         }
         refreshNumber();
         refreshPending = false;
      }
      // 代码
      codeView.setText(StringUtil.formatCode(contractCode));

      // 设置最新价，卖价，买价的颜色===============
      float prevCloseValue = 0.0F;
      // Any price that fails to parse, such as "-", counts as 0 for coloring; the "-" checks below
      // then force black so the fallback value has no visible effect.
      try
      {
         prevCloseValue = Float.parseFloat(prevClosePrice);// 昨收
      } catch (Exception ex)
      {
         prevCloseValue = 0.0f;
      }
      float currentValue = 0.0f;
      try
      {
         currentValue = Float.parseFloat(currentPrice);// 最新
      } catch (Exception ex)
      {
         currentValue = 0.0F;
      }
      float sellValue = 0.0f;
      try
      {
         sellValue = Float.parseFloat(sellPrice);// 卖
      } catch (Exception ex)
      {
         sellValue = 0.0F;
      }
      float buyValue = 0.0F;
      try
      {
         buyValue = Float.parseFloat(buyPrice);// 买
      } catch (Exception ex)
      {
         buyValue = 0.0F;
      }
      // 设置【最新】，【卖】，【买】显示信息
      currentPriceView.setText(currentPrice);
      // Example: previous close "3500", last "3512" gives red; last "3490" gives green.
      this.colorByCompare(currentPriceView, prevCloseValue, currentValue);
      if (currentPrice.equals("-"))// 无价格
      {
         currentPriceView.setTextColor(0xFF000000);
      }

      // 设置【卖】显示信息
      sellPriceView.setText(sellPrice);
      this.colorByCompare(sellPriceView, prevCloseValue, sellValue);
      if (sellPrice.equals("-"))// 无卖出价
      {
         sellPriceView.setTextColor(0xFF000000);
      }
      sellPriceTitleView.setText(sellVolume);// 卖1
      sellPriceTitleView.setTextColor(0xFFFF9933);// 设置【卖1】颜色（永远为橘黄色）

      // 设置【买】显示信息
      buyPriceView.setText(buyPrice);// 买
      this.colorByCompare(buyPriceView, prevCloseValue, buyValue);
      if (buyPrice.equals("-"))// 无买入价
      {
         buyPriceView.setTextColor(0xFF000000);
      }
      buyPriceTitleView.setText(buyVolume);// 买1
      buyPriceTitleView.setTextColor(0xFFFF9933);// 买1

      // The change and percent views are colored by last versus previous close, not by the sign of
      // their own text.
      this.colorByCompare(incDecView, prevCloseValue, currentValue);
      // A "-" change is replaced in the field itself, so later refreshes see "0.00".
      if (incDecValue.equals("-"))
      {
         incDecValue = "0.00";// 默认涨跌
      }
      incDecView.setText(incDecValue);// 涨跌

      this.colorByCompare(incDecPercentView, prevCloseValue, currentValue);
      if (incDecPercent.equals("-") || incDecPercent.equals(" -"))
      {
         incDecPercent = "0.00";
      }
      incDecPercentView.setText(incDecPercent + "%");
      holdPriceView.setTextColor(0xFFFF9933);
      holdPriceView.setText(holdDirection);// 持仓
      holdPriceTitleView.setTextColor(0xFFFF9933);
      holdPriceTitleView.setText(holdPriceText);

      // Without a last price, the last, change and percent views all go black, overriding the
      // comparison colors above.
      if (currentPrice.equals("-"))
      {
         currentPriceView.setTextColor(0xFF000000);
         incDecView.setTextColor(0xFF000000);
         incDecPercentView.setTextColor(0xFF000000);
      }

      // 判断若为对手价就初始化买入卖出按钮文字
      if (isOppositePrice)
      {
         buyPriceButton.setText(sellPrice);
         sellPriceButton.setText(buyPrice);
      }

      // Writes back the status read at the top of this method, which the radio reset above
      // reflects.
      tradeService.statusValue = this.sideMode;
      bigOpenView.setText(bigOpenText);// 刷新大零单额

      if (focusRequested)
      {
         if (quoteSide == 0)
         {
            buyPriceButton.setFocusable(true);
            buyPriceButton.requestFocus();
            buyPriceButton.setFocusableInTouchMode(true);

         } else
         {
            sellPriceButton.setFocusable(true);
            sellPriceButton.requestFocus();
            sellPriceButton.setFocusableInTouchMode(true);
         }
         // focusCount only grows, so focus is forced on two refreshes and then focusRequested
         // turns off for every screen.
         focusCount++;
         if (focusCount > 1)
         {
            focusRequested = false;
         }
      }
      return true;
   }

   // 校验输入并提交委托
   static void submitOrder(JTradeOrder order)
   {
      // Clearing focus ends editing so the text read below is final.
      order.priceEdit.clearFocus();
      order.numberEdit.clearFocus();
      String price = order.priceEdit.getText().toString();
      String code = order.codeView.getText().toString().trim();
      String number = order.numberEdit.getEditableText().toString();
      int openClose;
      // No checked radio falls back to 0 (open); the result goes into the session before
      // validation, so it persists even if the order is rejected.
      if (order.openStoreRadio.isChecked())
      {
         openClose = 0;
      } else if (order.closeStoreRadio.isChecked())
      {
         openClose = 1;
      } else if (order.closeTodayRadio.isChecked())
      {
         openClose = 2;
      } else
      {
         openClose = 0;
      }
      order.tradeService.statusValue = openClose;
      // 对手价：买入取卖价，卖出取买价
      if (price.equals("对手价"))
      {
         if (order.orderSide == 0)
         {
            price = order.sellPrice;
         } else
         {
            price = order.buyPrice;
         }
      }
      // Checks run in order: price format, price not empty or "0", quantity not empty or "0",
      // quantity numeric; each failure shows one message and stops.
      if (order.validatePrice(price))
      {
         if (!price.equals("0") && !"".equals(price))
         {
            if (!number.equals("") && !number.equals("0"))
            {
               if (!StringUtil.isNumber(number, false))
               {
                  UiMessage.show("输入数量不合法，请重新输入！");
               } else if (AppConfig.getInstance().tradeSettings.tradeOk == 1 && !order.confirmSkipped)
               {
                  StringBuffer strBuf = new StringBuffer().append("合约:").append(code).append("\n");
                  String direction = order.orderSide == 0 ? "买入" : "卖出";
                  // Labels 0, 1 and 2 as 订立, 转让 and 平今; a value other than 0 or 1 shows 平今.
                  String openCloseText = openClose == 0 ? "订立" : openClose == 1 ? "转让" : "平今";
                  String message = strBuf.append("方向:").append(direction).append("  ").append(openCloseText).append("\n")
                        .append("数量:").append(number).append("\n").append("价格:").append(price)
                        .append("\n").append("确认吗？").toString();
                  new AlertDialog.Builder(order).setTitle("委托确认").setMessage(message)
                        .setPositiveButton("确定", new OrderConfirmListener(order))
                        .setNegativeButton("取消", new OrderDialogClickListener(order)).create().show();
               } else
               {
                  // Posts message 86 through UiMessage before sending; the side and open/close
                  // flags go to placeOrder as decimal strings.
                  UiMessage.sendMessage(86);
                  order.tradeService.placeOrder(price, code, number, String.valueOf(order.orderSide), String.valueOf(openClose));
                  // With refreshAfterOrder set to 1, the market view's data is asked to refresh
                  // right after the order is sent.
                  if (AppConfig.getInstance().tradeSettings.refreshAfterOrder == 1)
                  {
                     JMarketView.instance.marketData.handleMode(true);
                  }
               }
            } else
            {
               UiMessage.show("成交量不能为空或为0，请重新输入！");
            }
         } else
         {
            UiMessage.show("价格不能为空或为0，请重新输入！");
         }
      }
   }

   /**
    * Message dispatcher: each case either repaints, stores session data and repaints, or
    * invalidates the session and leaves the screen.
    */
   @Override
   public final void handleCode(int messageCode)
   {
      switch (messageCode)
      {
         case 34817:// 显示界面
            this.refreshView();
            break;
         case 34819:// 刷新手数
            this.refreshNumber();
            break;
         case 559108:
            this.refreshPending = true;
            break;
         case 34818:
            // Copies every quote field from the session's current record, then normalizes and
            // repaints in one pass.
            currentPrice = tradeService.currentRecord.lastPrice;// 最新价
            sellPrice = tradeService.currentRecord.askPrice;// 卖价
            buyPrice = tradeService.currentRecord.bidPrice;// 买价
            incDecValue = tradeService.currentRecord.change;// 涨跌
            holdDirection = tradeService.currentRecord.openInterest;// 持仓
            incDecPercent = tradeService.currentRecord.changePercent;// 涨跌百分比
            holdPriceText = tradeService.currentRecord.interestChange;
            prevClosePrice = tradeService.currentRecord.preClose;// 昨收
            sellVolume = tradeService.currentRecord.askVolume;// 卖出数量
            buyVolume = tradeService.currentRecord.bidVolume;// 买入数量
            contractRemark = tradeService.currentRecord.name.trim();// 商品简称
            contractCode = tradeService.currentRecord.code.trim();// 合约代码
            sideMode = tradeService.statusValue;
            quoteSide = tradeService.sideFlag;

            if (sellPrice.equals(""))// 无卖出价
            {
               sellPrice = "-";
            }
            if (buyPrice.equals(""))// 无买入价
            {
               buyPrice = "-";
            }
            // Only these three zero spellings count as no last price; other zero forms such as
            // "0.000" are shown as they are.
            if (currentPrice.equals("0") || currentPrice.equals("0.0") || currentPrice.equals("0.00"))
            {
               currentPrice = "-";
            }
            refreshView();// 刷新相关信息

            break;
         case 34820:
            sideMode = tradeService.statusValue;
            // Stores the received text as the big-open value and posts the display-refresh code,
            // so refreshView runs from the message loop rather than directly.
            bigOpenText = this.messageText;
            UiMessage.sendMessage(34817);
            break;
         case 34837:
            AppConfig.sessionValid = false;
            // Type -100 is the same value onCreate here uses to show the passed text as a message.
            this.startWithMessage(JTradeLogin.class, "", this.messageText, -100);
            break;
         case 34852:
            AppConfig.sessionValid = false;
            DialogUtil.showMessageDialog(this, this.messageText);
            break;
         case 34848:
            DialogUtil.showConfirmDialog(this);
            break;
         case 34849:
            // Clears the market session's extra rows and closed flag, disconnects, marks the
            // session logged out, and then moves to login with type -98.
            JMarketView.instance.tradeSession.extraRows = null;
            JMarketView.instance.tradeSession.closed = false;
            tradeService.connection.disconnect();
            AppConfig.sessionValid = false;
            tradeService.loggedIn = false;
            this.startWithMessage(JTradeLogin.class, "", this.messageText, -98);
            break;
      }
   }

   /** 跳转(同时传入类型). */
   @Override
   public final void startWithType(Class class0, int iCurType)
   {
      // Puts the type in the "iCurType" extra and finishes this screen, so going back does not
      // return to it.
      LoadingHelper.dismiss();
      Intent intent = new Intent();
      intent.setClass(this, class0);
      Bundle bundle = new Bundle();
      bundle.putInt("iCurType", iCurType);
      intent.putExtras(bundle);
      startActivity(intent);
      finish();
   }

   /** 跳转(同时传入消息). */
   @Override
   public final void startWithMessage(Class class0, String title, String context, int iType)
   {
      // Uses the "title", "context" and "iType" keys, the latter two being the ones onCreate
      // reads, and finishes this screen after starting the target.
      LoadingHelper.dismiss();
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("title", title);
      bundle.putString("context", context);
      bundle.putInt("iType", iType);
      intent.putExtras(bundle);
      intent.setClass(this, class0);
      startActivity(intent);
      finish();
   }

   // 列表项选择事件处理
   protected final void onMenuItemSelected(int index)
   {
      // Indexes follow the getMenuItems order.
      switch (index)
      {
         case 0:
         {// 风险提示
            // Built on the static instance, which onCreate sets to the latest screen.
            AlertDialog dialog = new AlertDialog.Builder(instance).setTitle("风险提示").setMessage(AppConfig.getRiskNotice()).create();
            dialog.setButton2("确定", new OrderDialogNoopListener(this));
            dialog.show();
            break;
         }
         case 1:// 交易设置
            startWithType(JTradeSetUp.class, 8);
            break;
         case 2:// 修改密码
            startWithType(JTradeUpdatePwd.class, 10);
            break;
         case 3:// 商品信息
            startWithType(JTradeShopList.class, 11);
            break;
         case 4:// 成交查询
            // The query request is issued after the target screen is requested, since
            // startActivity only schedules the launch.
            startWithType(ListViewTable.class, 3);
            tradeService.queryDeals();
            break;
         case 5:// 资金查询
            startWithType(JTradeFunds.class, 5);
            tradeService.queryLogin();
            break;
         // Resets both the market view's session and the core TradeSession singleton, disconnects
         // and closes this screen without opening login, unlike message 34849.
         case 6:// 退出交易
            JMarketView.instance.tradeSession.extraRows = null;
            JMarketView.instance.tradeSession.closed = false;
            AppConfig.sessionValid = false;
            com.brilaria.core.TradeSession.instance.resetState();
            tradeService.connection.disconnect();
            tradeService.loggedIn = false;
            finish();
            break;
      }
   }

   /**
    * Reads input, radio and button state before setContentView replaces every view, since the old
    * references are lost afterwards; the keyboard is hidden using the old views' window tokens.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      priceEdit.clearFocus();
      ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
      numberEdit.clearFocus();
      ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
      // 暂存输入
      savedPrice = priceEdit.getText().toString();
      savedNumber = numberEdit.getText().toString();
      boolean isOpenStoreChecked = openStoreRadio.isChecked();
      boolean isCloseStoreChecked = closeStoreRadio.isChecked();
      boolean isCloseTodayChecked = closeTodayRadio.isChecked();

      boolean isBuyPriceButtonPressed = buyPriceButton.isFocused() || buyPriceButton.isPressed();
      boolean isSellPriceButtonPressed = sellPriceButton.isFocused() || sellPriceButton.isPressed();

      // After the base call, the orientation is read again to pick the portrait or landscape
      // layout, then the same setup steps as onCreate run, minus the placeholder price and intent
      // extras.
      super.onConfigurationChanged(newConfig);
      int orientation = this.getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_PORTRAIT)
      {
         this.setContentView(R.layout.layout_tradeorder);
      } else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
         this.setContentView(R.layout.layout_land_tradeorder);
      }

      initScreenMetrics();
      initBackButtons();
      // 初始化显示
      this.initViews();

      tradeService = JMarketView.instance.tradeSession;// 下单操作
      this.sideMode = 0;
      // 设置标题
      this.setTitle("委托下单");
      tradeService.refreshView();
      // 显示数量
      refreshNumber();

      bindEditListeners();
      bindButtonListeners();

      // Restoring typed text here fires the newly bound price text watcher.
      priceEdit.setText(savedPrice);
      numberEdit.setText(savedNumber);
      if (!"".equals(bigOpenText))
      {
         bigOpenNumView.setVisibility(View.VISIBLE);
      }
      // A typed price is shown on both quote buttons; the placeholder case leaves them to
      // refreshView.
      if (!savedPrice.equals("对手价"))
      {
         buyPriceButton.setText(savedPrice);
         sellPriceButton.setText(savedPrice);
      }
      if (bigOpenHidden)
      {
         bigOpenView.setVisibility(View.GONE);
         bigOpenNumView.setVisibility(View.GONE);
      }

      openStoreRadio.setChecked(isOpenStoreChecked);
      closeStoreRadio.setChecked(isCloseStoreChecked);
      closeTodayRadio.setChecked(isCloseTodayChecked);

      // Restores the pressed look captured before the rebuild; focus itself is not restored.
      buyPriceButton.setPressed(isBuyPriceButtonPressed);
      sellPriceButton.setPressed(isSellPriceButtonPressed);
   }

   /**
    * Marks the trade screen created and the session valid in AppConfig, registers the static
    * instance, and runs the same setup order as a rotation, then reads the intent extras.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      int orientation = this.getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_PORTRAIT)
      {
         this.setContentView(R.layout.layout_tradeorder);
      } else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
         this.setContentView(R.layout.layout_land_tradeorder);
      }
      initScreenMetrics();
      AppConfig.orderViewCreated = true;
      JTradeOrder.instance = this;
      AppConfig.sessionValid = true;
      AppConfig.tradeStarted = true;
      AppConfig.lastPage = 10;

      initBackButtons();

      // 初始化显示
      this.initViews();
      // Set before bindEditListeners, so the text watcher does not see this default.
      priceEdit.setText(oppositePriceText);

      tradeService = JMarketView.instance.tradeSession;// 下单操作
      this.sideMode = 0;
      // 设置标题
      this.setTitle("委托下单");
      tradeService.refreshView();
      // 显示数量
      refreshNumber();

      bindEditListeners();
      bindButtonListeners();

      // An intent without extras throws on the null bundle; the empty catch leaves intentType at 0
      // and messageText as it was.
      try
      {
         Bundle bundle = getIntent().getExtras();
         messageText = bundle.getString("context");
         intentType = bundle.getInt("iType");
      } catch (Exception ex)
      {
      }
      if (intentType == -100)
      {
         UiMessage.show(messageText);
      }

      if (tradeService != null)
      {
         // Clears the table grid and row data held on the shared service.
         tradeService.gridTable = null;
         tradeService.rowsData = null;
      }
      // Ensures the first refreshView after creation resets the radios and quantity from the
      // session.
      refreshPending = true;
   }

   // 建立菜单
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {

      // The popup grid is the visible menu; one placeholder item is added to the system menu
      // alongside it.
      initMenu();
      menuAdapter.notifyDataSetChanged();
      menu.add("menu");

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      switch (keyCode)
      {
         case KeyEvent.KEYCODE_BACK:
         {
            // 退出界面
            this.finish();
            // Back closes this screen and consumes the key so the default handling does not also
            // run.
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   // GridView菜单
   @Override
   public boolean onMenuOpened(int featureId, Menu menu)
   {
      // Rebuilds the popup each time, then shows it anchored at the bottom-left of LinearLayout05,
      // offset by ScreenMetrics.topMargin.
      initMenu();
      menuAdapter.notifyDataSetChanged();
      if (menuPopup != null)
      {
         if (menuPopup.isShowing())
         {
            menuPopup.dismiss();
         } else
         {
            menuPopup.showAtLocation((View) this.findViewById(R.id.LinearLayout05), Gravity.BOTTOM | Gravity.LEFT, 0, ScreenMetrics.topMargin);
         }
      }
      // Returning false stops the system menu panel from opening, leaving only the popup.
      return false;
   }

   @Override
   protected void onRestart()
   {
      super.onRestart();
   }

}
