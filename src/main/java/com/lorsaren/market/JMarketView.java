/*
 * Runs the main market screen. It shows either a menu-grid home layout or the quote view, and
 * keeps the title bar, bottom buttons and block list in step with the numeric state in marketData.
 * It also fills the bottom price panel for the current item. onCreate and onConfigurationChanged
 * load a portrait or landscape layout, look up views and bind listeners; the drawer panel views
 * exist only in portrait. Other work arrives through handleCode, which maps integer codes onto
 * dialogs, redraws and panel updates. setTitleText, onKeyDown, onRestart and onResume mask the
 * state with 0xff00, while setBottomBar and initMenuPopup compare the raw value.
 */
package com.lorsaren.market;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.StringUtil;
import com.common.TextMetrics;
import com.brilaria.core.QuoteGlobal;
import com.brilaria.core.TradeSession;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.MarketItem;
import com.brilaria.link.TradeClient;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.JMain;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.zenretor.appview.Service.SuspendService;
import com.lorsaren.system.UpgradeDownloading;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 行情Activity界面<br>
 * 负责展示首页菜单、板块列表、行情视图以及底部的行情面板.
 */
public class JMarketView extends ActivityInterface implements
        GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Set to the newest activity near the end of onCreate's setup; showProductNoticeIfNeeded shows
     * its notice through this static reference rather than through this.
     */
    public static JMarketView instance = null;
    /**
     * Static across instances: 1 makes setStockData show the menu-grid home layout and makes
     * rotation hide the bottom quote buttons, while any other value shows the quote view. It also
     * disables the search key and makes onRestart hide the drawer in portrait.
     */
    public static int layoutMode = 1;
    /**
     * Static, so only the first activity in the process builds the block list in setStockData;
     * later instances only install a different item click listener.
     */
    private static boolean firstRun = true;
    /**
     * Block titles shown in blockList, kept index-aligned with itemTypes; refreshBlockList reloads
     * both from the same block configuration.
     */
    String[] blockNames;
    private RelativeLayout listBlockLayout;
    private Button slidingButton;
    /**
     * Pull-out bottom panel, looked up only by findBottomViews, which runs only when the portrait
     * layout is loaded.
     */
    JSlidingDrawer stockDrawer;
    Button menuButton;
    /**
     * Four row groups of the bottom panel; each branch of updateTradePanel makes exactly one of
     * them visible.
     */
    private LinearLayout stockBottomRows;
    private LinearLayout futureBottomRows;
    private LinearLayout forexBottomRows;
    private LinearLayout indexBottomRows;
    // 顶部LinearLayout
    private LinearLayout topLeftLayout;
    // 底部加仓减仓按钮
    private Button addCutButton;
    /**
     * The text views below are filled by updateTradePanel and updateStockPanel; the top1 to top3
     * triples change their labels and their meaning with the contract type group.
     */
    private TextView currentPriceView;
    private TextView upDownView;
    private TextView amplitudeView;
    private TextView leftTop1View;
    private TextView centerTop1View;
    private TextView rightTop1View;
    private TextView leftTop2View;
    private TextView centerTop2View;
    private TextView rightTop2View;
    private TextView leftTop3View;
    private TextView centerTop3View;
    private TextView rightTop3View;
    private TextView averagePriceView;
    private TextView harYesterdayView;
    private TextView totalHandView;
    private TextView nowHandView;
    private TextView amountView;
    private TextView openQuotationView;
    private TextView maxQuotationView;
    private TextView minQuotationView;
    private TextView outerTrayView;
    private TextView innerTrayView;
    private TextView buyVolume1View;
    private TextView buyVolume2View;
    private TextView buyVolume3View;
    private TextView buyVolume4View;
    private TextView buyVolume5View;
    private TextView buyPrice1View;
    private TextView buyPrice2View;
    private TextView buyPrice3View;
    private TextView buyPrice4View;
    private TextView buyPrice5View;
    private TextView sellVolume1View;
    private TextView sellVolume2View;
    private TextView sellVolume3View;
    private TextView sellVolume4View;
    private TextView sellVolume5View;
    private TextView sellPrice1View;
    private TextView sellPrice2View;
    private TextView sellPrice3View;
    private TextView sellPrice4View;
    private TextView sellPrice5View;
    private TextView futureAppointView;
    private TextView futurePoorComView;
    private TextView futureAveragePriceView;
    private TextView futureTotalHandView;
    private TextView futureOpenView;
    private TextView futureReQuantityView;
    private TextView futureHarYesView;
    private TextView futureNowHandView;
    private TextView futureMaxView;
    private TextView futureMinView;
    private TextView futureOuterTrayView;
    private TextView futureInnerTrayView;
    private TextView forexAveragePriceView;
    private TextView forexOpenView;
    private TextView forexMaxView;
    private TextView forexMinView;
    private TextView indexOpenView;
    private TextView indexMaxView;
    private TextView indexMinView;
    /**
     * Shared quote service taken from JMain.instance in onCreate; its state field drives the title
     * bar, the menu background and the back key.
     */
    public TradeSession marketData;
    /**
     * Expiry reminder built by showReminderIfNeeded; it is made non-cancelable, so only its
     * buttons close it.
     */
    Dialog reminderDialog;
    /**
     * 行情菜单弹出层
     */
    PopupWindow menuPopup;
    private LayoutInflater layoutInflater;
    private View menuView;
    private GridView menuGrid;
    /**
     * One Boolean flag per block title; setBlockList and refreshBlockList only append, so the list
     * never shrinks when the block list gets shorter.
     */
    ArrayList selectedFlags;
    // 顶部TitleButton
    private Button customTitleNameButton;
    public Button longTitleNameButton;
    /**
     * Decoded names matching subBlocks one to one; whether it is empty decides if the drop-down
     * button shows.
     */
    ArrayList subBlockNames;
    /**
     * Read from the launch extras. The value "service" makes onCreate open the message detail page
     * and makes setStockData skip the reminder and upgrade checks.
     */
    private String startFlag;
    private String infoId;
    private String infoType;
    private String createTime;
    private String titles;
    private String content;
    private ImageButton addSelButton;
    private ImageButton refreshButton;
    private ImageButton notificationButton;
    private ImageButton systemSetupButton;
    public HorizontialListView blockList;
    public BlockAdapter blockAdapter;
    /**
     * Parallel to blockNames: itemTypes[i] is the type of block i, and it is matched against
     * selectedItemType to restore the highlight.
     */
    public int[] itemTypes;
    /**
     * Type of the block to highlight; setStockData sets it to -1 before the startup block lookup,
     * so no stale type can match.
     */
    public int selectedItemType;
    // 底部TitleButton
    public Button backButton;
    public Button nextButton;
    public Button dropDownButton;
    /**
     * Up and down arrow bitmaps, decoded once in onCreate.
     */
    Bitmap upBitmap;
    Bitmap downBitmap;
    private GestureDetector gestureDetector;
    /**
     * This field uses the TradeSession class from the link package. It is a different class from
     * the imported core TradeSession, whose static members onDestroy and setStockData call.
     */
    public com.brilaria.link.TradeSession tradeSession = null;
    public JViewQuote quoteView = null;
    /**
     * Four menu icons; refreshMenuGrid can put a badge only on the entry at index 2.
     */
    private int[] menuIcons = new int[]{R.drawable.main1, R.drawable.main4,
            R.drawable.main3, R.drawable.main2};
    // 第一次加载
    private boolean firstLoad = true;
    // 图表菜单
    private GridView imageGrid = null;
    // 文字图表菜单
    private GridView textGrid = null;
    // 文字菜单LinearLayout
    private LinearLayout gridTextLayout = null;
    // 公告最新消息
    private ViewFlipper noticeFlipper = null;
    private LinearLayout bottomButtonLayout = null;
    private Button quoteButton1 = null;
    private Button quoteButton2 = null;
    private Button quoteButton3 = null;
    private Button quoteButton4 = null;
    private Button quoteButton5 = null;
    private Button quoteButton6 = null;

    // 屏幕（竖屏为true, 横屏为false）
    public boolean portrait = false;
    // 简洁模式：没有任何入口会打开它
    public boolean simpleMode = false;

    private boolean created = true;

    /**
     * Cleared the first time code 81 is handled, so the expiry dialog shows at most once per
     * activity.
     */
    public boolean sessionOpen = true;

    /**
     * True only while onConfigurationChanged rebuilds the layout; it is public so other code can
     * tell that a rebuild is in progress.
     */
    public boolean configChanging = false;

    /**
     * Monitor used by wakeWaiters to notify the threads waiting on it.
     */
    private Object lock = new Object();
    /**
     * Set just before restartApp when JMain has no instance; while it is set the product notice is
     * not shown.
     */
    private boolean restartPending = false;

    public int snapshotCount = 0;

    public boolean flag = false;
    public int selectedIndex = 0;

    ArrayList subBlocks = null;

    String statusText = "";

    public boolean restartFlag = false;
    /**
     * Days left before expiry, parsed in showReminderIfNeeded. A value that fails to parse becomes
     * 8, which is at the no-reminder threshold.
     */
    private int remainDays = 0;

    /**
     * Index into subBlocks. setSubBlocks resets it to 0.
     */
    public int selectedSubBlock = 0;

    /**
     * Created with the field initialisers, so it exists before onCreate runs; initMenuPopup
     * attaches it to each new menu grid.
     */
    MenuAdapter menuAdapter = new MenuAdapter(this, this);

    /**
     * Used for the grid layout and at creation. It clears the labels of the five buttons and hides
     * them together with the block list and the button bar; quoteButton6 is not touched.
     */
    private void hideQuoteButtons() {
        quoteButton1.setText("");
        quoteButton2.setText("");
        quoteButton3.setText("");
        quoteButton4.setText("");
        quoteButton5.setText("");

        listBlockLayout.setVisibility(View.GONE);
        bottomButtonLayout.setVisibility(View.GONE);
        quoteButton1.setVisibility(View.GONE);
        quoteButton2.setVisibility(View.GONE);
        quoteButton3.setVisibility(View.GONE);
        quoteButton4.setVisibility(View.GONE);
        quoteButton5.setVisibility(View.GONE);
    }

    /**
     * Shows the expiry reminder and returns true when it did; setStockData runs checkUpgrade only
     * when this returns false. When AppConfig.expireCheck is 0 it returns false without doing
     * anything else.
     */
    private boolean showReminderIfNeeded() {
        if (AppConfig.expireCheck == 0) {
            return false;
        }
        try {
            // A missing or non-numeric remainDays ends in the catch and becomes 8, which the test
            // below treats as no reminder needed.
            remainDays = Integer
                    .parseInt(marketData.userInfo.remainDays);
        } catch (Exception e) {
            remainDays = 8;
        }
        Calendar calendar = Calendar.getInstance();

        // noMoreRemindToday is reset when the stored reminderDay is not today's day of the month.
        // So the no-more-today choice silences the reminder only until the day changes.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day != AppConfig.getInstance().reminderPrefs.reminderDay) {
            AppConfig.getInstance().reminderPrefs.noMoreRemindToday = 0;
        }
        // && binds tighter than ||. There is no dialog when remainDays is 8 or more, or when a
        // registered user chose no more reminders today. For example, remainDays 3 with the flag 0
        // shows the dialog, while remainDays 3 for a registered user with the flag 1 does not.
        if (AppConfig.registered
                && AppConfig.getInstance().reminderPrefs.noMoreRemindToday != 0
                || remainDays >= 8) {
            return false;
        }
        reminderDialog = new Dialog(this,
                R.style.MyDialog);
        final String renewlcm = marketData.userInfo.renewUrl;
        String tip = marketData.userInfo.expireTip;
        String days = marketData.userInfo.expireDate;

        final View reminderView = getLayoutInflater().inflate(R.layout.layout_dialog_exreminder, null);
        TextView remider = (TextView) reminderView.findViewById(R.id.tvremider);
        Button btnRenew = (Button) reminderView.findViewById(R.id.btnReminderRenew);
        final CheckBox cbNoMore = (CheckBox) reminderView.findViewById(R.id.cbNoMoreReminder);
        Button btnReminderOk = (Button) reminderView.findViewById(R.id.btnreminderok);
        // The width is fixed at 300 dp converted to pixels, and the height wraps the content.
        reminderDialog.setContentView
                (reminderView,
                        new ViewGroup.LayoutParams(dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT));

        reminderDialog.setCancelable(false);

        // The dialog is shown before its listeners and text are set; they are applied to the open
        // dialog.
        reminderDialog.show();
        btnReminderOk.setOnClickListener(new ReminderOkListener(this, cbNoMore));

        btnRenew.setOnClickListener(new ReminderRenewListener(this, renewlcm));

        // Zero or more days left uses the countdown text, with the expiry date reformatted by
        // formatDate; a negative count uses the expired text instead.
        if (remainDays >= 0) {
            remider.setText(AppConfig.buildExpireText(Integer.toString(remainDays), formatDate(days),
                    tip, renewlcm));
        } else {
            remider.setText(AppConfig.buildExpiredText(tip, renewlcm));
        }

        // An empty renew URL leaves the renew button disabled.
        if (renewlcm.equals("")) {
            btnRenew.setEnabled(false);
        }
        return true;
    }

    /**
     * Offers an upgrade when three things hold: the session status is "1", showGoUp is 0, and
     * StringUtil.isNewer finds lastName newer than JMain.appVersion. Otherwise it falls through to
     * the product notice, so one call opens at most one of the two dialogs. Returns true only when
     * the upgrade dialog was shown.
     */
    final boolean checkUpgrade() {
        boolean upgraded = false;
        // 如果本地版本比最新的版本低，就提示升级
        if (quoteView.quoteSession.currentStatus.equals("1")
                && AppConfig.getInstance().settings.showGoUp == 0
                && StringUtil.isNewer(JMain.appVersion,
                quoteView.quoteSession.lastName)) {
            // The message lists the current and newest versions and points to the menu entry where
            // the upgrade can also be started.
            String s = "您的当前版本:"
                    + JMain.appVersion
                    + "\n最新版本:"
                    + quoteView.quoteSession.lastName
                    + "\n注："
                    + "点“升级”后开始下载新版本，菜单“软件升级”中也可进行升级！";

            // The upgrade action sits on the negative button and the stop-reminding action on the
            // positive one; cancelling the dialog goes to UpgradeCancelListener.
            new AlertDialog.Builder(this)
                    .setIcon(null)
                    .setTitle("升级提示")
                    .setMessage(s)
                    .setNegativeButton("升级", new UpgradeListener(this))
                    .setPositiveButton("不再提示", new UpgradeIgnoreListener(this))
                    .setOnCancelListener(new UpgradeCancelListener(this))
                    .show();
            upgraded = true;
        } else {
            showProductNoticeIfNeeded();
        }

        return upgraded;
    }

    /**
     * Shows the product notice only when noticeFlag is 0, the session subtitle is non-empty and no
     * restart is pending, because restartApp ends the process.
     */
    final void showProductNoticeIfNeeded() {
        if (AppConfig.getInstance().settings.noticeFlag == 0
                && !quoteView.quoteSession.subtitle.equals("")) {
            if (!restartPending) {
                instance.showNotice(this,
                        quoteView.quoteSession.subtitle);
            }
        }
    }

    /**
     * Rebuilds the four-item icon menu for the current orientation. Portrait uses four centred
     * columns with vertical spacing; landscape uses one left-aligned column with horizontal
     * spacing. Each orientation has its own item layout. Called on first data, on restart and for
     * code 880.
     */
    final void refreshMenuGrid() {
        if (portrait) {
            imageGrid.setNumColumns(4);
            imageGrid.setGravity(Gravity.CENTER);
            imageGrid.setVerticalSpacing(10);
        } else {
            imageGrid.setNumColumns(1);
            imageGrid.setGravity(Gravity.LEFT);
            imageGrid.setHorizontalSpacing(10);
        }
        GridView gridView = imageGrid;
        int[] icons = menuIcons;

        // 生成动态数组，并且转载数据
        ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < icons.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", icons[i]);

            // Item 2 gets the new-message badge when there is one unread message, or when
            // warningCount is already 1. Setting warningCount to 1 and saving it keeps the badge
            // on later rebuilds, even after messageRead changes, until other code resets
            // warningCount.
            if ((i == 2 && AppConfig.getInstance().warningState.messageCount == 1
                    && AppConfig.getInstance().settings.messageRead == 0)
                    || (i == 2 && AppConfig.getInstance().warningState.warningCount == 1)) {
                AppConfig.getInstance().warningState.warningCount = 1;
                AppConfig.getInstance().warningState.save();
                map.put("smallImage", R.drawable.icon_newmessage);
            } else {
                map.put("smallImage", R.drawable.icon_transparent);
            }
            meumList.add(map);
        }
        SimpleAdapter saImageItems;
        if (portrait) {
            saImageItems = new SimpleAdapter(this,
                    meumList,
                    R.layout.item_menu,
                    new String[]{"itemImage", "smallImage"},
                    new int[]{R.id.item_image, R.id.small_image});
        } else {
            saImageItems = new SimpleAdapter(this,
                    meumList,
                    R.layout.land_item_menu,
                    new String[]{"itemImage", "smallImage"},
                    new int[]{R.id.item_image, R.id.small_image});
        }

        // 添加并且显示
        gridView.setAdapter(saImageItems);

        // 添加消息处理
        imageGrid.setOnItemClickListener(new MenuGridItemListener(this));
    }

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     */
    private static int pxToDp(float pxValue) {
        // Adding 0.5 before the int cast rounds to the nearest value: with density 2.0, 36 px
        // gives 18.5 and becomes 18, while 37 px gives 19.0 and becomes 19.
        final float scale = ScreenMetrics.density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 按首字符（+、-、空格）设置涨跌颜色，并返回去掉首字符后的文本
     */
    private static String applyPriceColor(TextView views, String s) {
        // Empty input returns null and leaves the view's colour as it was.
        if (s.length() == 0) {
            return null;
        }
        // The first character is treated as a marker and is always dropped, so input must begin
        // with '+', '-', a space or another single marker character. For example, "+10.50" turns
        // the view red and returns "10.50". " -" sets the near-white colour and returns "-", which
        // several callers then replace with zeros.
        switch (s.charAt(0)) {
            case '-':
                views.setTextColor(Color.GREEN);
                break;

            case '+':
                views.setTextColor(Color.RED);
                break;
            case ' ':
                views.setTextColor(0xfffffff9);
                break;
            default:
                views.setTextColor(Color.YELLOW);
                break;
        }
        return s.substring(1);
    }

    /**
     * 格式化字符串，将yyyy-MM-dd替换为yyyy年MM月dd日
     */
    private static String formatDate(String str) {
        // A new pair of formatters is made on each call; a parse failure prints its stack trace.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf2.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf1.format(date);
    }

    /**
     * Opens the download screen with the URL only once marketData is initialized. Without an SD
     * card it shows a toast instead, and before initialization it does nothing. It is static so
     * listener classes can call it with the activity.
     */
    static void startUpgradeDownload(JMarketView view, String url) {
        if (view.marketData.initialized) {
            if (!StringUtil.hasSdCard()) {
                UiMessage.toast("请安装SD卡！");
            } else {
                Intent intent = new Intent();
                intent.setClass(view, UpgradeDownloading.class);
                intent.putExtra("url", url);
                view.startActivity(intent);
            }
        }
    }

    /**
     * Sends UI code 87 and then starts cls with a bundle holding the titles, iType and the push
     * message fields. The key "context" holds title, the same as in startWithMessage.
     */
    private void startQuoteDetail(Class<?> cls, String topTitle, String title,
                                  int iType, String info_id, String info_type, String create_time,
                                  String titles, String content) {
        UiMessage.send(87);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", topTitle);
        bundle.putString("context", title);
        bundle.putInt("iType", iType);
        bundle.putString("info_id", info_id);
        bundle.putString("info_type", info_type);
        bundle.putString("create_time", create_time);
        bundle.putString("titles", titles);
        bundle.putString("content", content);
        intent.putExtras(bundle);
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Builds a new BlockAdapter for titles and attaches it with BlockItemListener. On first use
     * selectedFlags gets one false flag per title. Later calls only pad it with false flags when
     * titles is longer, so existing flags keep their values.
     */
    private void setBlockList(String[] titles) {
        blockAdapter = new BlockAdapter(this, this, titles);
        if (selectedFlags == null) {
            selectedFlags = new ArrayList();
            for (int i = 0; i < titles.length; i++) {
                selectedFlags.add(i, false);
            }
        } else if (titles.length > selectedFlags.size()) {
            for (int i = selectedFlags.size(); i < titles.length; i++) {
                selectedFlags.add(i, false);
            }
        }

        blockList.attachAdapter(blockAdapter);
        blockList.setOnItemClickListener(new BlockItemListener(this));
    }

    /**
     * Static entry point for listener classes in this package.
     */
    static void applyBlockList(JMarketView view, String[] titles) {
        view.setBlockList(titles);
    }

    /**
     * Shows the sub-block list as a focusable drop-down under the long title button, scrolled to
     * selectedSubBlock. The width is columnUnit * 20 / 4, so a columnUnit of 60 gives 300 px. More
     * than four sub-blocks caps the height at four 38 dp rows; otherwise the height wraps.
     */
    static void showSubBlockPopup(JMarketView view) {
        View popupView = LayoutInflater.from(view.getApplicationContext())
                .inflate(R.layout.layout_popsubblock, null);
        int width = ScreenMetrics.columnUnit * 20 / 4;
        int height = view.subBlocks.size() > 4 ? view.dpToPx(38) * 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow window = new PopupWindow(popupView, width, height, true);
        window.setContentView(popupView);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The x offset centres the popup under the button: a 200 px wide button and a 300 px popup
        // give 100 - 150 = -50.
        window.showAsDropDown(view.longTitleNameButton,
                (view.longTitleNameButton.getRight() - view.longTitleNameButton.getLeft()) / 2 - width / 2, 0);
        ListView listView = (ListView) popupView.findViewById(R.id.viewba);
        SubBlockAdapter adapter = new SubBlockAdapter(view);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setSelection(view.selectedSubBlock);
        listView.setOnItemClickListener(new SubBlockItemListener(view, window, adapter));
    }

    /**
     * Reloads the block titles and types from blockConfig, rebuilds the adapter and restores the
     * highlight for selectedItemType. It runs after rotation and on restart. Any exception is
     * printed, and the rebuild stops at the step that failed.
     */
    private void refreshBlockList() {

        try {
            int selectIndex = -1;
            itemTypes = AppConfig.getInstance().blockConfig.focuSorts;
            blockNames = AppConfig.getInstance().blockConfig.focuItems;
            // Pads selectedFlags with false entries up to the title count, then clears every flag
            // that has a title.
            if (blockNames.length > selectedFlags.size()
                    && blockNames != null) {
                for (int i = selectedFlags.size(); i < blockNames.length; i++) {
                    selectedFlags.add(i, false);
                }
            }
            for (int i = 0; i < blockNames.length; i++) {
                selectedFlags.set(i, false);
            }
            blockAdapter = new BlockAdapter(this, this, blockNames);
            blockList.attachAdapter(blockAdapter);
            blockAdapter.clearSelection();
            // The loop keeps the last block whose type matches. With no match selectIndex stays
            // -1, so nothing is highlighted.
            for (int i = 0; i < itemTypes.length; i++) {
                if (selectedItemType == itemTypes[i]) {
                    blockList.setSelection(i);
                    selectIndex = i;
                }

            }
            // In session state 28672 the highlight is cleared even when a type matched.
            if (quoteView.quoteSession.state == 28672) {
                blockList.setSelection(-1);
                selectIndex = -1;
            }
            blockAdapter.select(selectIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the views shared by both layouts. It must run after every setContentView, because
     * each layout load inflates new views. The quote view sends its touches to onTouch here and is
     * made long-clickable.
     */
    private void findViews() {

        // 图标菜单
        imageGrid = (GridView) findViewById(R.id.gridimage);
        // 文字图表菜单LinearLayout
        gridTextLayout = (LinearLayout) findViewById(R.id.gridTextLL);
        // 文字菜单
        textGrid = (GridView) findViewById(R.id.gridText);

        noticeFlipper = ((ViewFlipper) findViewById(R.id.notice));

        gestureDetector = new GestureDetector(this);
        quoteView = (JViewQuote) findViewById(R.id.myQuote);
        quoteView.setOnTouchListener(this);
        quoteView.setLongClickable(true);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.layout_btn_bottom);
        listBlockLayout = (RelativeLayout) findViewById(R.id.layout_listblock);
        blockList = (HorizontialListView) findViewById(R.id.listblock);
        slidingButton = (Button) findViewById(R.id.slidingbutton);

        quoteButton1 = (Button) findViewById(R.id.quotebutton1);
        quoteButton2 = (Button) findViewById(R.id.quotebutton2);
        quoteButton3 = (Button) findViewById(R.id.quotebutton3);
        quoteButton4 = (Button) findViewById(R.id.quotebutton4);
        quoteButton5 = (Button) findViewById(R.id.quotebutton5);
        quoteButton6 = (Button) findViewById(R.id.quotebutton6);

        backButton = (Button) findViewById(R.id.btnTitleBack);
        nextButton = (Button) findViewById(R.id.btnTitleNext);
        customTitleNameButton = (Button) findViewById(R.id.btnCustomTitleName);
        longTitleNameButton = (Button) findViewById(R.id.btnLongTitleName);
        dropDownButton = (Button) findViewById(R.id.btnTitleDropDown);
        addSelButton = (ImageButton) findViewById(R.id.btnTitleAddSel);
        refreshButton = (ImageButton) findViewById(R.id.btnTitleRefresh);
        notificationButton = (ImageButton) findViewById(R.id.btnTitleNotification);
        systemSetupButton = (ImageButton) findViewById(R.id.btnTitleSystemSetup);

        // Both buttons start visible; setTitleText later sets them for each state.
        notificationButton.setVisibility(View.VISIBLE);
        systemSetupButton.setVisibility(View.VISIBLE);
        quoteButton1.setFocusable(false);
        quoteButton2.setFocusable(false);
        quoteButton3.setFocusable(false);
        quoteButton4.setFocusable(false);
        quoteButton5.setFocusable(false);
        quoteButton6.setFocusable(false);
    }

    /**
     * Looks up the bottom drawer and every panel text view. Only the portrait paths call it, so
     * these fields are set only after a portrait layout has been loaded. The drawer's handle and
     * content are set up before the other lookups.
     */
    private void findBottomViews() {
        stockDrawer = (JSlidingDrawer) findViewById(R.id.stockDrawer);
        menuButton = (Button) findViewById(R.id.mbutton);
        topLeftLayout = (LinearLayout) findViewById(R.id.topSLeft);
        stockDrawer.setupHandle();
        stockDrawer.setupContent();
        addCutButton = (Button) findViewById(R.id.btn_add_cut);
        stockBottomRows = (LinearLayout) findViewById(R.id.StockBottomRows);
        futureBottomRows = (LinearLayout) findViewById(R.id.futureBottomRows);
        forexBottomRows = (LinearLayout) findViewById(R.id.forexBottomRows);
        indexBottomRows = (LinearLayout) findViewById(R.id.indexBottomRows);

        currentPriceView = (TextView) findViewById(R.id.tvCurrentPrice);
        upDownView = (TextView) findViewById(R.id.tvUpDown);
        amplitudeView = (TextView) findViewById(R.id.tvAmplitude);

        leftTop1View = (TextView) findViewById(R.id.tvLright01);
        centerTop1View = (TextView) findViewById(R.id.tvCright01);
        rightTop1View = (TextView) findViewById(R.id.tvRright01);

        leftTop2View = (TextView) findViewById(R.id.tvLright02);
        centerTop2View = (TextView) findViewById(R.id.tvCright02);
        rightTop2View = (TextView) findViewById(R.id.tvRright02);

        leftTop3View = (TextView) findViewById(R.id.tvLright03);
        centerTop3View = (TextView) findViewById(R.id.tvCright03);
        rightTop3View = (TextView) findViewById(R.id.tvRright03);

        averagePriceView = (TextView) findViewById(R.id.tvAveragerPrice);
        harYesterdayView = (TextView) findViewById(R.id.tvHarYesterday);

        totalHandView = (TextView) findViewById(R.id.tvTotalHand);
        nowHandView = (TextView) findViewById(R.id.tvNowHand);
        amountView = (TextView) findViewById(R.id.tvAmount);

        openQuotationView = (TextView) findViewById(R.id.tvOpenQuotation);
        maxQuotationView = (TextView) findViewById(R.id.tvMaxQuotation);
        minQuotationView = (TextView) findViewById(R.id.tvMinQuotation);
        outerTrayView = (TextView) findViewById(R.id.tvOuterTray);
        innerTrayView = (TextView) findViewById(R.id.tvInnerTray);

        buyVolume1View = (TextView) findViewById(R.id.tvBuy01);
        buyVolume2View = (TextView) findViewById(R.id.tvBuy02);
        buyVolume3View = (TextView) findViewById(R.id.tvBuy03);
        buyVolume4View = (TextView) findViewById(R.id.tvBuy04);
        buyVolume5View = (TextView) findViewById(R.id.tvBuy05);

        sellVolume1View = (TextView) findViewById(R.id.tvSell01);
        sellVolume2View = (TextView) findViewById(R.id.tvSell02);
        sellVolume3View = (TextView) findViewById(R.id.tvSell03);
        sellVolume4View = (TextView) findViewById(R.id.tvSell04);
        sellVolume5View = (TextView) findViewById(R.id.tvSell05);

        buyPrice1View = (TextView) findViewById(R.id.tvtBuy01);
        buyPrice2View = (TextView) findViewById(R.id.tvtBuy02);
        buyPrice3View = (TextView) findViewById(R.id.tvtBuy03);
        buyPrice4View = (TextView) findViewById(R.id.tvtBuy04);
        buyPrice5View = (TextView) findViewById(R.id.tvtBuy05);

        sellPrice1View = (TextView) findViewById(R.id.tvtSell01);
        sellPrice2View = (TextView) findViewById(R.id.tvtSell02);
        sellPrice3View = (TextView) findViewById(R.id.tvtSell03);
        sellPrice4View = (TextView) findViewById(R.id.tvtSell04);
        sellPrice5View = (TextView) findViewById(R.id.tvtSell05);

        futureAppointView = (TextView) findViewById(R.id.tvfutureAppoint);
        futurePoorComView = (TextView) findViewById(R.id.tvfuturePoorCom);
        futureAveragePriceView = (TextView) findViewById(R.id.tvfutureAveragerPrice);
        futureTotalHandView = (TextView) findViewById(R.id.tvfutureTotalHand);
        futureOpenView = (TextView) findViewById(R.id.tvfutureOpenQuotation);
        futureReQuantityView = (TextView) findViewById(R.id.tvfutureReQuantity);
        futureHarYesView = (TextView) findViewById(R.id.tvfutureHarYes);
        futureNowHandView = (TextView) findViewById(R.id.tvfutureNowHand);

        futureMaxView = (TextView) findViewById(R.id.tvfutureMax);
        futureMinView = (TextView) findViewById(R.id.tvfutureMin);

        futureOuterTrayView = (TextView) findViewById(R.id.tvfutureOuterTray);
        futureInnerTrayView = (TextView) findViewById(R.id.tvfutureInnerTray);

        forexAveragePriceView = (TextView) findViewById(R.id.tvforexAveragerPrice);
        forexOpenView = (TextView) findViewById(R.id.tvforexOpen);
        forexMaxView = (TextView) findViewById(R.id.tvforexMax);
        forexMinView = (TextView) findViewById(R.id.tvforexMin);

        indexOpenView = (TextView) findViewById(R.id.tvindexOpen);
        indexMaxView = (TextView) findViewById(R.id.tvindexMax);
        indexMinView = (TextView) findViewById(R.id.tvindexMin);

    }

    /**
     * Wires the title and bottom buttons. Quote buttons 1 to 5 share one QuoteButtonListener,
     * which must tell them apart from the clicked view; button 6 has its own listener. It must run
     * again after findViews, because the views are new after each layout load.
     */
    private void bindClickListeners() {
        QuoteButtonListener shared = new QuoteButtonListener(this);

        quoteButton6.setOnClickListener(new ExtraButtonListener(this));
        quoteButton1.setOnClickListener(shared);
        quoteButton2.setOnClickListener(shared);
        quoteButton3.setOnClickListener(shared);
        quoteButton4.setOnClickListener(shared);
        quoteButton5.setOnClickListener(shared);

        slidingButton.setOnClickListener(new SlidingButtonListener(this));
        dropDownButton.setOnClickListener(new DropDownListener(this));
        longTitleNameButton.setOnClickListener(new LongTitleListener(this));
        addSelButton.setOnClickListener(new AddSelectionListener(this));
        notificationButton.setOnClickListener(new NotificationListener(this));
        systemSetupButton.setOnClickListener(new SystemSetupListener(this));
        refreshButton.setOnClickListener(new RefreshListener(this));
        backButton.setOnClickListener(new TitleBackListener(this));
        nextButton.setOnClickListener(new TitleNextListener(this));
    }

    /**
     * Portrait-only wiring for the drawer and the panel rows. The four row groups share one
     * listener, and the add/cut button uses the same listener class as the title add button.
     */
    private void bindDrawerListeners() {
        stockDrawer
                .setOnDrawerOpenListener(new DrawerOpenListener(this));
        stockDrawer
                .setOnDrawerCloseListener(new DrawerCloseListener(this));

        BottomRowsListener shared = new BottomRowsListener(this);
        stockBottomRows.setOnClickListener(shared);
        futureBottomRows.setOnClickListener(shared);
        forexBottomRows.setOnClickListener(shared);
        indexBottomRows.setOnClickListener(shared);
        topLeftLayout.setOnClickListener(new TopLeftListener(this));
        addCutButton.setOnClickListener(new AddSelectionListener(this));
    }

    /**
     * Picks one of two title add icons from marketData.hasPendingOrder(). Called from setTitleText
     * for the 28672 and 34816 state families and from code 24.
     */
    final void updateAddIcon() {
        if (marketData.hasPendingOrder()) {
            addSelButton
                    .setImageResource(R.drawable.icon_menu_topjian_sel);
        } else {
            addSelButton
                    .setImageResource(R.drawable.icon_menu_topadd_sel);
        }
    }

    /**
     * Builds a new popup and grid on every call, so each menu open starts from fresh views;
     * quoteView.getMenuLabels() runs before menuAdapter is bound.
     */
    final void initMenuPopup() {
        quoteView.getMenuLabels();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = layoutInflater.inflate(R.layout.layout_menu, null);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default background is replaced for raw states 28672 and 36608. These tests compare
        // marketData.state without the 0xff00 mask, so a state with low bits set keeps the default
        // background.
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.moretwobg));
        if (marketData.state == 28672) {
            menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_3linebg));
        }
        if (marketData.state == 36608) {
            menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_halfbg));
        }
        menuPopup.setFocusable(true);

        menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnKeyListener(new MenuKeyListener(this));
        menuGrid.setOnItemClickListener(new MenuItemListener(this));
    }

    /**
     * Adds the session counters (GPRS and data sent and received, disconnections) to their history
     * totals and adds the online time since startTime. It then calls accumulate with zeros and
     * true. Nothing happens when traffic is null.
     */
    static void saveUsageStats() {
        if (AppConfig.getInstance().traffic != null) {
            AppConfig.getInstance().traffic.sendGprsHistory += AppConfig.getInstance().traffic.sendGprsCount;
            AppConfig.getInstance().traffic.receiveGprsHistory += AppConfig.getInstance().traffic.receiveGprsCount;
            AppConfig.getInstance().traffic.sendDataHistory += AppConfig.getInstance().traffic.sendDataCount;
            AppConfig.getInstance().traffic.receiveDataHistory += AppConfig.getInstance().traffic.receiveDataCount;
            AppConfig.getInstance().traffic.disconnectionHistory += AppConfig.getInstance().traffic.disconnectionCount;
            // Elapsed online time is now minus the startTime recorded in onCreate; for example, a
            // start of 2000 and a now of 5000 add 3000 to historyOnlineTime.
            long inforFlow = StringUtil.now()
                    - AppConfig.getInstance().traffic.startTime;
            AppConfig.getInstance().traffic.historyOnlineTime += inforFlow;
            AppConfig.getInstance().traffic.accumulate(0, 0, 0, 0, 0, true);
        }
    }

    /**
     * Saves the usage stats, schedules JMain to start about one second later through AlarmManager,
     * then ends the process with System.exit(1). The pending intent is what brings the app back.
     */
    final void restartApp() {
        saveUsageStats();

        Intent intent = new Intent(this, JMain.class);
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        System.exit(1);
    }

    /**
     * Fills the panel rows named future. It shows that group, sets the large price size and
     * re-shows the centre column that other contract groups hide. Used for contract types 0, 5, 8,
     * 9 and 11 and for any unlisted type. It returns early when there is no current item or when
     * its contract is not registered.
     */
    private void updateStockPanel() {
        stockBottomRows.setVisibility(View.GONE);
        futureBottomRows.setVisibility(View.VISIBLE);
        forexBottomRows.setVisibility(View.GONE);
        indexBottomRows.setVisibility(View.GONE);

        currentPriceView.setTextSize(30f);

        centerTop1View.setVisibility(View.VISIBLE);
        centerTop2View.setVisibility(View.VISIBLE);
        centerTop3View.setVisibility(View.VISIBLE);

        HoldingEntry currentItem = new HoldingEntry();
        if (marketData.currentItem == null) {
            return;
        }
        currentItem = marketData.currentItem;
        byte decimals = currentItem.contract.decimals; // 小数位
        Contract contract = ContractRegistry.getInstance()
                .find(currentItem.contract.market.marketId);
        if (contract == null) {
            return;
        }
        // basePrice is the reference for colour, change and percentage. For example, lastPrice 10.5
        // against a preSettle of 10 gives a change of 0.5 and 0.5 / 10 * 100 = 5.00 percent.
        float basePrice = currentItem.prevSettle;
        if (basePrice == 0.0F) {
            basePrice = currentItem.preClose;
        }
        // contract.unit divides every summed order-book volume below, so the long divisions need
        // it to be non-zero.
        short multiplier = contract.unit;

        // formatPrice is given basePrice, and the first character of its result picks the colour
        // in applyPriceColor.
        String s = StringUtil.formatPrice(
                currentItem.lastPrice, basePrice, decimals);

        String s1 = applyPriceColor(currentPriceView, s);
        currentPriceView.setText(s1);

        // 涨跌
        float change = currentItem.lastPrice - basePrice;
        // Change against basePrice. An exact zero becomes " 0.00", and a zero base or last price
        // becomes " -". After colouring, "-" is replaced by zeros that match decimals, so decimals
        // 1 shows "0.0".
        String s2 = StringUtil.formatPrice(change, 0.0F, decimals);
        if (!(change > 0.0F) && !(change < 0.0F)) {
            s2 = " 0.00";
        }
        if (basePrice == 0.0F || currentItem.lastPrice == 0.0F) {
            s2 = " -";
        }

        String s6 = applyPriceColor(upDownView, s2);
        if (s6.equals("-")) {
            if (decimals == 0) {
                s6 = "0";
            } else if (decimals == 1) {
                s6 = "0.0";
            } else {
                s6 = "0.00";
            }
        }
        upDownView.setText(s6);

        // 涨幅
        String s3 = StringUtil.formatNumber(
                ((currentItem.lastPrice - basePrice) / basePrice) * 100, 2);

        // The sign marker is added here from the difference and is stripped again by
        // applyPriceColor once it has set red or green. No change, or a zero price, shows 0.00%.
        if (currentItem.lastPrice - basePrice > 0.0F) {
            s3 = "+" + s3;
        } else if (currentItem.lastPrice - basePrice < 0.0F) {
            s3 = "-" + s3;
        } else {
            s3 = " -";
        }
        if (currentItem.lastPrice == 0.0F || basePrice == 0.0F) {
            s3 = " -";
        }

        String s22 = applyPriceColor(amplitudeView, s3);
        if (s22.equals("-")) {
            s22 = "0.00";
        }
        amplitudeView.setText(s22 + "%");

        // Sell level 1 price and volume fill the first row and buy level 1 the second; a zero
        // count or a null level shows "-".
        String s4 = currentItem.sellCount != 0
                && currentItem.sellLevels[0] != null ? StringUtil
                .formatPrice(currentItem.sellLevels[0].price, basePrice, decimals) : " -";
        leftTop1View.setText("卖出");
        s2 = applyPriceColor(centerTop1View, s4);
        centerTop1View.setText(s2);

        // The leading space gives the volume text a marker for applyPriceColor to strip; the
        // colour it picks is then replaced with yellow.
        String s7 = " ";
        if (currentItem.sellCount != 0
                && currentItem.sellLevels[0] != null) {
            s7 = " " + String.valueOf(currentItem.sellLevels[0].volume);
        }
        if (s7.equals(" ")) {
            s7 = " -";
        }
        s7 = applyPriceColor(rightTop1View, s7);
        rightTop1View.setTextColor(Color.YELLOW);
        rightTop1View.setText(s7);


        leftTop2View.setText("买入");
        s4 = currentItem.buyCount != 0
                && currentItem.buyLevels[0] != null ? StringUtil
                .formatPrice(currentItem.buyLevels[0].price, basePrice, decimals) : " -";
        s2 = applyPriceColor(centerTop2View, s4);
        centerTop2View.setText(s2);

        s7 = " ";
        if (currentItem.buyCount != 0
                && currentItem.buyLevels[0] != null) {
            s7 = " " + String.valueOf(currentItem.buyLevels[0].volume);
        }
        if (s7.equals(" ")) {
            s7 = " -";
        }
        s7 = applyPriceColor(rightTop2View, s7);
        rightTop2View.setTextColor(Color.YELLOW);
        rightTop2View.setText(s7);


        // The third row shows holdVolume; zero becomes " -".
        leftTop3View.setText("持仓");

        String s7_1 = " " + String.valueOf(currentItem.holdVolume);
        if (s7_1.equals(" 0")) {
            s7_1 = " -";
        }
        switch (s7_1.charAt(0)) {
            case '+':
                centerTop3View.setTextColor(Color.YELLOW);
            case '-':
                centerTop3View.setTextColor(Color.GREEN);
            case ' ':
                centerTop3View.setTextColor(Color.YELLOW);
                break;
            default:
                break;
        }
        s7_1 = applyPriceColor(centerTop3View, s7_1);
        centerTop3View.setTextColor(Color.YELLOW);
        s7_1.length();
        centerTop3View.setText(s7_1);
        // After the marker is stripped, text of nine or more characters drops to size 10. Shorter
        // text matches upDownView, whose pixel size goes through pxToDp because setTextSize(float)
        // expects scaled units, not pixels.
        if (s7_1.length() >= 9) {
            centerTop3View.setTextSize(10.0F);
        } else {
            centerTop3View.setTextSize(pxToDp(upDownView
                    .getTextSize()));
        }


        // The right column shows the change in holdings since yesterday, holdVolume minus
        // yesterdayHold; for example, 1200 against 1000 gives 200.
        long totalHold = currentItem.holdVolume
                - currentItem.yesterdayHold;
        String holdText = " " + String.valueOf(totalHold);

        // 只取颜色，显示原文本
        applyPriceColor(rightTop3View, holdText);
        rightTop3View.setTextColor(Color.YELLOW);
        rightTop3View.setText(holdText);
        // Here the length test counts the leading space, because holdText is shown without being
        // stripped.
        if (holdText.length() >= 9) {
            rightTop3View.setTextSize(10.0F);
        } else {
            rightTop3View.setTextSize(pxToDp(upDownView
                    .getTextSize()));
        }


        // 均价
        s6 = StringUtil.formatPrice(
                currentItem.averagePrice, basePrice, decimals);
        s6 = applyPriceColor(futureAveragePriceView, s6);
        futureAveragePriceView.setText(s6);

        // 昨结算/昨收
        String s9 = StringUtil.formatPrice(
                basePrice, basePrice, decimals);
        s9 = applyPriceColor(futureHarYesView, s9);
        futureHarYesView.setText(s9);

        // A currentVolume of 0 shows " -". The text is set without applyPriceColor, so the leading
        // space stays.
        String currHand = String.valueOf(currentItem.currentVolume);
        if (currHand.equals("0")) {
            currHand = " -";
        }
        futureTotalHandView.setTextColor(Color.YELLOW);
        futureTotalHandView.setText(currHand);

        // The volume is formatted with the contract unit; applyPriceColor is called only for its
        // colour, and the unstripped text is shown.
        s2 = StringUtil.formatVolume(
                currentItem.volume, 0, true, multiplier);
        if (s2.equals("0")) {
            s2 = " -";
        }
        applyPriceColor(futureNowHandView, s2);
        futureNowHandView.setText(s2);

        // 今开
        s2 = StringUtil.formatPrice(
                currentItem.openPrice, basePrice, decimals);
        s2 = applyPriceColor(futureOpenView, s2);
        futureOpenView.setText(s2);

        // 最高
        s2 = StringUtil
                .formatPrice(currentItem.maxPrice, basePrice, decimals);
        s2 = applyPriceColor(futureMaxView, s2);
        futureMaxView.setText(s2);

        // 最低
        s2 = StringUtil
                .formatPrice(currentItem.minPrice, basePrice, decimals);
        s2 = applyPriceColor(futureMinView, s2);
        futureMinView.setText(s2);
        // 内盘
        s2 = "-" + String.valueOf(currentItem.innerTray);
        // Inner volume gets a "-" prefix for green and outer volume a "+" prefix for red; zero
        // becomes " -", which shows as "-".
        if (s2.equals("-0")) {
            s2 = " -";
        }
        s2 = applyPriceColor(futureInnerTrayView, s2);
        futureInnerTrayView.setText(s2);

        // 外盘
        s2 = "+" + String.valueOf(currentItem.outerTray);
        if (s2.equals("+0")) {
            s2 = " -";
        }
        s2 = applyPriceColor(futureOuterTrayView, s2);
        futureOuterTrayView.setText(s2);

        // 量比
        if (currentItem.volumeRatio > 1.0F) {
            s2 = "+";
        } else if (currentItem.volumeRatio == 1.0F) {
            s2 = " ";
        } else {
            s2 = "-";
        }
        s2 += StringUtil
                .formatNumber(currentItem.volumeRatio, 2);
        // A volume ratio above 1 is red, exactly 1 is neutral and below 1 is green. A ratio of 0
        // gives "-0.00" and shows as "-".
        if (s2.equals("-0.00")) {
            s2 = " -";
        }
        s2 = applyPriceColor(futureReQuantityView, s2);
        futureReQuantityView.setText(s2);

        // Order-book totals for the order ratio. Each side sums its level volumes and divides by
        // the unit with long division; for example, 250 + 130 = 380 with unit 100 gives 3.
        long totalSell = 0;
        long totalBuy = 0;

        if (currentItem.buyCount != 0) {
            for (int i = 0; i < currentItem.buyCount; i++) {
                totalBuy += currentItem.buyLevels[i].volume;
            }
            totalBuy /= multiplier;
        }
        if (currentItem.sellCount != 0) {
            for (int i = 0; i < currentItem.sellCount; i++) {
                totalSell += currentItem.sellLevels[i].volume;
            }
            totalSell /= multiplier;
        }

        // 委比
        String ratio;
        // The ratio is (buy - sell) / (buy + sell) * 100 with two places, so buy 3 and sell 1 give
        // 50. When both totals are zero, the sum test gives " -".
        if (!s.equals(" -") || totalBuy != 0 || totalSell != 0) {
            double d = totalBuy - totalSell;
            double d2 = totalBuy + totalSell;

            if (d2 != 0.0) {
                ratio = StringUtil.formatNumber(
                        ((float) (d / d2) * 100.0f), 2);
            } else {
                ratio = " -";
            }
        } else {
            ratio = " -";
        }

        // The sign marker comes from the int difference of the totals, so equal sides show 0.00.
        // An empty book with a dash price becomes "-", which the check below shows as 0.00%.
        if (s.equals(" -") && totalBuy == 0 && totalSell == 0) {
            s6 = " -";
        } else {
            int sign = (int) (totalBuy - totalSell);
            if (sign > 0) {
                s6 = "+" + ratio;
            } else if (sign < 0) {
                s6 = "-" + ratio;
            } else {
                s6 = " 0.00";
            }
        }
        s6 = applyPriceColor(futureAppointView, s6);
        if (s6.equals("-")) {
            futureAppointView.setText("0.00%");
        } else {
            futureAppointView.setText(s6 + "%");
        }

        // 委差
        long totalSellAmount = 0;
        // The difference of the two totals, computed again with null checks on each level. For buy
        // 3 and sell 5, s3 is "-2"; the prefix makes "--2", and stripping shows "-2" in green. Buy
        // 5 and sell 3 show "2" in red.
        long totalBuyAmount = 0;


        if (currentItem.buyCount != 0) {

            for (int i = 0; i < currentItem.buyCount; i++) {
                if (currentItem.buyLevels[i] != null) {
                    totalBuyAmount += currentItem.buyLevels[i].volume;
                }
            }
            totalBuyAmount /= multiplier;
        }
        if (currentItem.sellCount != 0) {
            long tmpTotal = 0;
            for (int i = 0; i < currentItem.sellCount; i++) {
                if (currentItem.sellLevels[i] != null) {
                    tmpTotal += currentItem.sellLevels[i].volume;
                }
            }
            totalSellAmount = tmpTotal / multiplier;

        }

        if ((s.equals(" -") && totalBuyAmount == 0 && totalSellAmount == 0)) {
            s3 = " -";
        } else {
            s3 = Integer.toString((int) (totalBuyAmount - totalSellAmount));
        }

        if ((s.equals(" -") && totalBuyAmount == 0 && totalSellAmount == 0)) {
            s2 = " -";
        } else {
            int sign = (int) (totalBuyAmount - totalSellAmount);
            if (sign > 0) {
                s2 = "+" + s3;
            } else if (sign < 0) {
                s2 = "-" + s3;
            } else {
                s2 = " 0";
            }
        }
        s2 = applyPriceColor(futurePoorComView, s2);
        // "-" appears only when the book is empty and the price is a dash, and it is shown as 0.
        if (s2.equals("-")) {
            futurePoorComView.setText("0");
        } else {
            futurePoorComView.setText(s2);
        }
    }

    /**
     * Same button set that setBottomBar uses for 28672, used here for 34816 and unlisted states.
     * The drawer and menu button are hidden only in portrait.
     */
    private void showBottomBlockButtons() {
        // Unlike case 28672 of setBottomBar, this neither clears the block highlight nor calls
        // selectBlockItem(-1).
        quoteButton3
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources()
                                .getDrawable(
                                        R.drawable.icon_bottom_trend),
                        null, null);
        quoteButton1.setText("板块");
        quoteButton2.setText("自选");
        quoteButton3.setText("分时");
        quoteButton4.setText("交易");
        quoteButton5.setText("返回");
        if (portrait) {
            stockDrawer.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        }

        listBlockLayout.setVisibility(View.VISIBLE);
        Log.w("listblock", blockList.getTop() + "*****" + blockList.getBottom());
        bottomButtonLayout.setVisibility(View.VISIBLE);
        quoteButton1.setVisibility(View.VISIBLE);
        quoteButton2.setVisibility(View.VISIBLE);
        quoteButton3.setVisibility(View.VISIBLE);
        quoteButton4.setVisibility(View.VISIBLE);
        quoteButton5.setVisibility(View.VISIBLE);
    }

    /**
     * Central handler for integer UI codes. The base class handles each code first; codes with a
     * case here then show dialogs, redraw views or refresh panels, and other codes are ignored.
     * Several dialogs show the inherited messageText.
     */
    @Override
    public final void handleCode(int code) {
        // Used only as the loop counter for code 1105.
        int index = 0;
        super.handleCode(code);
        switch (code) {
            case 0:
                DialogUtil.showMessage(this, messageText);
                break;

            case 4:
                // A message containing the password-changed text gets a dialog whose confirm
                // button goes to PasswordChangedListener; any other message gets a plain OK
                // dialog.
                if (messageText.contains("密码修改成功")) {
                    new AlertDialog.Builder(this)
                            .setIcon(null)
                            .setTitle(R.string.app_name)
                            .setMessage("密码修改成功， 点“确定”后将跳转到登录界面！")
                            .setNegativeButton("确定", new PasswordChangedListener(this))
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(null)
                            .setTitle("提示信息")
                            .setMessage(messageText)
                            .setNegativeButton("确定", null)
                            .show();
                }
                break;

            case 6:
                if (quoteView != null) {
                    quoteView.postRedraw();
                }
                break;

            case 9:
                marketData.dispatchAction();
                break;

            case 21:
                // The dialog is shown only when isNotified(code) returns false; codes 80 and 81
                // use the same guard.
                if (!isNotified(code)) {
                    DialogUtil.showReconnect(this);
                }
                break;

            case 24:
                // Masked comparison: the add icon is left alone in any state of the 28672 family.
                if ((marketData.state & 0xff00) != 28672) {
                    updateAddIcon();
                }
                break;

            case 36:
                quoteView.setSession(marketData, firstLoad);
                break;

            case 37:
                new AlertDialog.Builder(this)
                        .setIcon(null)
                        .setTitle(R.string.app_name)
                        .setMessage(messageText)
                        .setNegativeButton("确定", null)
                        .show();
                break;

            case 80:
                if (!isNotified(code)) {
                    DialogUtil.showDuplicateLogin(this);
                }
                break;

            case 81:
                // sessionOpen makes this run once; loadState is reset to 0 along with showing the
                // dialog.
                if (!isNotified(code) && sessionOpen) {
                    sessionOpen = false;
                    DialogUtil.showExpired(this);
                    marketData.loadState = 0;
                }
                break;

            case 82:
                marketData.handleMode(true);
                break;

            case 83:
                // The tick and kline views are dropped before the orders are copied into buyOrders
                // and result 0 is selected. snapshotCount 1 records this, and the bottom buttons are
                // redone for the new state.
                quoteView.tickView = null;
                quoteView.klineView = null;
                quoteView.quoteSession.buyOrders
                        = quoteView.quoteSession.orders;
                snapshotCount = 1;
                quoteView.quoteSession.openSearchResult(0);
                setBottomBar(quoteView.quoteSession.state);
                break;

            case 84: {
                // Lists the session's order labels in a dialog titled with queryKey plus the
                // count, so a key "AB" with three labels gives "AB(共3条)". Code 87 is sent before
                // the dialog opens.
                String[] itemLabel = quoteView.quoteSession
                        .getOrderLabels();

                String itemTitle = quoteView.quoteSession.queryKey;

                int nums = itemLabel.length;
                UiMessage.send(87);
                String title = itemTitle + "(共" + nums + "条)";
                new AlertDialog.Builder(this).setTitle(title)
                        .setItems(itemLabel, new OrderItemListener(this))
                        .create().show();
                break;
            }

            case 88:
                // BlockView is created on first use and only refreshed after that.
                if (quoteView.blockView == null) {
                    quoteView.blockView = new BlockView(
                            quoteView.quoteSession, quoteView);
                } else {
                    quoteView.blockView.refresh();
                }
                break;

            case 89:
                // Only portrait has the panel views that updateTradePanel writes.
                if (portrait) {
                    updateTradePanel();
                }
                break;

            case 96:
                if (quoteView.klineView != null) {
                    quoteView.klineView.autoRefresh();
                }
                break;

            case 97:
                launchActivity(JQuoteKlineNorm.class);
                break;

            case 548:
                quoteView.reloadPage();
                break;

            case 560:
                quoteView.showHomePage();
                break;

            case 868:
                // Codes 868 and 869 swap the add/cut button background; only 868 also shows the
                // message.
                if (portrait) {
                    DialogUtil.showMessage(this, messageText);
                    addCutButton.setBackgroundResource(R.drawable.quote_trend_add);
                }
                break;

            case 869:
                if (portrait) {
                    addCutButton.setBackgroundResource(R.drawable.quote_trend_cut);
                }
                break;

            case 880:
                // Rebuilds the icon grid, including its message badge, and refreshes the popup
                // menu adapter.
                refreshMenuGrid();
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
                break;

            // Closes the search dialog, or the code dialog when no search dialog exists. mShowing
            // is looked up on the superclass of the search dialog's class. When the field cannot
            // be found, the flag step is skipped and dismiss is still called. The static reference
            // is cleared at the end.
            case 881: {
                Field mShowing;
                try {
                    if ((JViewQuote.searchDialog == null) && (quoteView.codeDialog != null)) {
                        quoteView.codeDialog.dismiss();
                        break;
                    }
                    if (JViewQuote.searchDialog == null) {
                        break;
                    }
                    mShowing = JViewQuote.searchDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                } catch (SecurityException e) {
                    e.printStackTrace();
                    mShowing = null;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    mShowing = null;
                }
                // 先将mShowing置为true，确保dismiss能关闭对话框
                try {
                    if (mShowing != null) {
                        mShowing.setAccessible(true);
                        mShowing.set(JViewQuote.searchDialog, true);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                JViewQuote.searchDialog.dismiss();
                JViewQuote.setSearchDialog(null);
                break;
            }

            case 1105:
                // Skipped while quoteList is busy. Otherwise it collects every market item whose
                // type equals currentMarket and passes them to setSubBlocks, which resets the
                // chosen entry to 0.
                if (marketData.marketItems != null && !marketData.quoteList.busy) {
                    int count = marketData.marketItems.length;

                    ArrayList selectItems = new ArrayList();
                    for (; index < count; index++) {
                        if (marketData.marketItems[index].type == marketData.currentMarket) {
                            selectItems.add(marketData.marketItems[index]);
                        }
                    }
                    setSubBlocks(selectItems);
                }
                break;

            case 12345:
                confirmExit(this);
                break;

            case 34848:
                tradeSession.offlineNotified = false;
                break;

            default:
                break;
        }

    }

    /**
     * Cancel is the negative button and confirm the positive one; both listeners get this activity
     * even when context is a different object.
     */
    public final void confirmExit(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.app_name).setIcon(null)
                .setMessage("您确定退出吗？")
                .setNegativeButton("取消", new ExitCancelListener(this))
                .setPositiveButton("确定", new ExitConfirmListener(this))
                .show();
    }

    /**
     * Sends code 87 before showing the notice; its confirm button goes to NoticeConfirmListener.
     */
    public final void showNotice(Context context, String subtitle) {
        UiMessage.send(87);
        new AlertDialog.Builder(context).setIcon(null).setTitle("产品通告")
                .setMessage(subtitle)
                .setNegativeButton("确定", new NoticeConfirmListener(this))
                .show();
    }

    /**
     * Uses the long title button for any state of the 34816 family and the short one otherwise,
     * then sets the title-bar buttons from the masked state; for example, a state of 34821 masks
     * to 34816. The drawer is touched only after a portrait layout has set it.
     */
    public final void setTitleText(CharSequence title) {

        if ((marketData.state & 0xff00) == 34816) {
            longTitleNameButton.setVisibility(View.VISIBLE);
            customTitleNameButton.setVisibility(View.GONE);
            longTitleNameButton.setText(title);
        } else {
            longTitleNameButton.setVisibility(View.GONE);
            customTitleNameButton.setVisibility(View.VISIBLE);
            customTitleNameButton.setText(title);
        }
        switch (marketData.state & 0xff00) {
            case 28672:
                updateAddIcon();
                if (portrait && stockDrawer != null) {
                    stockDrawer.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                }
                listBlockLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addSelButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                notificationButton.setVisibility(View.GONE);
                systemSetupButton.setVisibility(View.GONE);
                dropDownButton.setVisibility(View.GONE);
                break;

            case 33792:
                dropDownButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                addSelButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                notificationButton.setVisibility(View.GONE);
                systemSetupButton.setVisibility(View.GONE);
                break;

            case 34816:
                updateAddIcon();
                if (portrait && stockDrawer != null) {
                    stockDrawer.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                }
                listBlockLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addSelButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                notificationButton.setVisibility(View.GONE);
                systemSetupButton.setVisibility(View.GONE);
                // A null subBlockNames leaves the drop-down's visibility as it was.
                if (subBlockNames != null) {
                    if (subBlockNames.size() > 0) {
                        dropDownButton.setVisibility(View.VISIBLE);
                    } else {
                        dropDownButton.setVisibility(View.GONE);
                    }
                }
                break;

            case 35072:
                dropDownButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                addSelButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                notificationButton.setVisibility(View.GONE);
                systemSetupButton.setVisibility(View.GONE);
                break;

            case 36608:
                if (portrait && stockDrawer != null) {
                    stockDrawer.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                }
                listBlockLayout.setVisibility(View.GONE);
                dropDownButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addSelButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                notificationButton.setVisibility(View.GONE);
                systemSetupButton.setVisibility(View.GONE);
                break;

            default:
                // Unlisted states show the notification and setup buttons and hide the quote
                // actions.
                if (portrait && stockDrawer != null) {
                    stockDrawer.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                }
                listBlockLayout.setVisibility(View.VISIBLE);
                dropDownButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addSelButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                notificationButton.setVisibility(View.VISIBLE);
                systemSetupButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts cls with no extras and, unlike startWithType and startWithMessage, without sending
     * code 87.
     */
    @Override
    public final void launchActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    @Override
    public final void startWithType(Class<?> cls, int iType) {
        UiMessage.send(87);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("iType", iType);
        intent.putExtras(bundle);
        intent.setClass(this, cls);
        startActivity(intent);
    }

    @Override
    public final void startWithMessage(Class<?> cls, String topTitle, String title,
                                       int iType) {
        UiMessage.send(87);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", topTitle);
        bundle.putString("context", title);
        bundle.putInt("iType", iType);
        intent.putExtras(bundle);
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Resets the chosen entry to 0 and rebuilds the names through StringUtil.decodeName. A null
     * list leaves subBlockNames empty and hides the drop-down, while subBlocks keeps its previous
     * entries.
     */
    public final void setSubBlocks(ArrayList items) {
        selectedSubBlock = 0;
        subBlockNames = null;
        subBlockNames = new ArrayList();
        if (items != null) {
            int k = items.size();
            subBlocks = items;
            for (int i = 0; i < k; i++) {
                // Entries are cast to MarketItem, so items must hold only MarketItem objects.
                subBlockNames.add(StringUtil.decodeName(((MarketItem) subBlocks.get(i)).name));
            }
        }
        if (subBlockNames.size() > 0) {
            dropDownButton.setVisibility(View.VISIBLE);
        } else {
            dropDownButton.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the menu data. It picks the grid or quote layout from layoutMode, fills the icon
     * grid, the text grid and the notice flipper, and checks the stored start block. On the first
     * load only, it opens the start page and runs the reminder and upgrade checks. numbers feeds
     * the text grid; titles and itemTypes replace blockNames and itemTypes.
     */
    public final void setStockData(String[] numbers, String[] titles, int[] itemTypes) {
        this.blockNames = titles;
        this.itemTypes = itemTypes;
        if (layoutMode == 1) {
            showGridLayout();
        } else {
            resetView();
        }
        refreshMenuGrid();

        if (firstRun) {
            setBlockList(blockNames);
            firstRun = false;
        } else {
            // Later instances keep the list as it was built and only install
            // BlockItemRefreshListener.
            blockList.setOnItemClickListener(new BlockItemRefreshListener(this));
        }

        TextGridAdapter textAdapter = new TextGridAdapter(this, this,
                numbers);

        // 添加并且显示
        textGrid.setAdapter(textAdapter);
        textGrid.setNumColumns(3);
        // 添加消息处理
        textGrid.setOnItemClickListener(new TextGridItemListener(this));

        // Each call adds one centred TextView per notice to the flipper before flipping starts; a
        // null extras array adds none.
        String[] notices = quoteView.quoteSession.extras;
        int m = notices != null ? notices.length : 0;

        for (int i = 0; i < m; i++) {
            ViewFlipper flipper = noticeFlipper;
            String notice = notices[i];
            TextView textView = new TextView(this);
            textView.setText(notice);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            flipper.addView(textView);

        }
        noticeFlipper.startFlipping();
        // When not registered, the start settings are reset to the defaults and saved.
        if (!AppConfig.registered) {
            AppConfig.getInstance().settings.startupMode = 0;
            AppConfig.getInstance().settings.startupCode = 0;
            AppConfig.getInstance().settings.startupName = "默认";

            AppConfig.getInstance().settings.save();
        }

        // Codes at or above marketOffset are offset block codes. The stored start block is kept
        // only while TradeSession still has the code minus marketOffset. For example, a base of
        // 1000 and a stored 1005 require code 5.
        if (AppConfig.getInstance().settings.startupCode >= AppConfig.marketOffset
                && !TradeSession
                .hasCode(AppConfig.getInstance().settings.startupCode
                        - AppConfig.marketOffset)) {
            AppConfig.getInstance().settings.startupMode = 0;
            AppConfig.getInstance().settings.startupCode = 0;
            AppConfig.getInstance().settings.startupName = "默认";
            AppConfig.getInstance().settings.save();
        }

        // The start page applies only on the first load. Page 2 calls handleMenuItem(0). Page 1
        // calls handleMenuItem(-1) and selects the block whose trimmed name equals startupName,
        // with the last match winning. Page 3 calls handleMenuItem(1). Page 0 changes nothing.
        if (firstLoad) {
            // 设置启动tab页
            if (AppConfig.getInstance().settings.startupMode == 2) {
                quoteView.handleMenuItem(0);
            }
            if (AppConfig.getInstance().settings.startupMode == 1) {
                quoteView.handleMenuItem(-1);
                String[] names = AppConfig.getInstance().blockConfig.focuItems;
                String startupName = AppConfig.getInstance().settings.startupName;
                selectedItemType = -1;
                int blockIndex = -1;
                for (int i = 0; i < names.length; i++) {
                    if (startupName.trim().equals(names[i].trim())) {
                        blockIndex = i;
                    }
                }
                if (blockIndex != -1) {
                    // selectBlockItem first: it builds the adapter, which a later instance lacks.
                    selectBlockItem(blockIndex);
                    selectedItemType = blockAdapter
                            .getItemViewType(blockIndex);
                }
            } else if (AppConfig.getInstance().settings.startupMode == 3) {
                quoteView.handleMenuItem(1);
            }

            // 检测到期提醒和产品升级
            if (!"service".equals(startFlag) && !showReminderIfNeeded()) {
                // A start from a service message skips both checks. Otherwise the upgrade check
                // runs only when no reminder dialog was shown, so the two dialogs do not stack.
                checkUpgrade();
            }
            firstLoad = false;
        }
    }

    /**
     * Sets the five bottom buttons, the icon and label of the third one, and the drawer and block
     * list for the exact quoteState. Unlike setTitleText there is no 0xff00 mask, so unlisted
     * values take the default block buttons.
     */
    public final void setBottomBar(int quoteState) {
        switch (quoteState) {
            case 28672:
                // State 28672 also clears the block highlight, once in the adapter and again
                // through selectBlockItem(-1).
                if (blockAdapter != null) {
                    blockAdapter.clearSelection();
                    blockAdapter.notifyDataSetChanged();
                }
                quoteButton3
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.icon_bottom_trend),
                                null, null);
                quoteButton1.setText("板块");
                quoteButton2.setText("自选");
                quoteButton3.setText("分时");
                quoteButton4.setText("交易");
                quoteButton5.setText("返回");

                listBlockLayout.setVisibility(View.VISIBLE);
                selectBlockItem(-1);
                if (portrait) {
                    stockDrawer.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                }
                bottomButtonLayout.setVisibility(View.VISIBLE);
                Log.w("listblock", blockList.getTop() + "*****"
                        + blockList.getBottom());
                quoteButton1.setVisibility(View.VISIBLE);
                quoteButton2.setVisibility(View.VISIBLE);
                quoteButton3.setVisibility(View.VISIBLE);
                quoteButton4.setVisibility(View.VISIBLE);
                quoteButton5.setVisibility(View.VISIBLE);
                break;

            // The 33792 state labels button 3 as k-line with its icon, while 35072 uses the trend
            // icon. Both close the drawer and show it in portrait, and both hide the block list.
            case 33792:
                quoteButton3
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.icon_bottom_kline),
                                null, null);
                quoteButton1.setText("板块");
                quoteButton2.setText("自选");
                quoteButton3.setText("k 线");
                quoteButton4.setText("交易");
                quoteButton5.setText("返回");
                if (portrait) {
                    // The drawer is closed before it is made visible, so it reappears collapsed.
                    stockDrawer.close();
                    stockDrawer.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                }

                listBlockLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                quoteButton1.setVisibility(View.VISIBLE);
                quoteButton2.setVisibility(View.VISIBLE);
                quoteButton3.setVisibility(View.VISIBLE);
                quoteButton4.setVisibility(View.VISIBLE);
                quoteButton5.setVisibility(View.VISIBLE);
                break;

            case 34816:
                showBottomBlockButtons();
                break;

            case 35072:
                quoteButton3
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.icon_bottom_trend),
                                null, null);
                quoteButton1.setText("板块");
                quoteButton2.setText("自选");
                quoteButton3.setText("分时");
                quoteButton4.setText("交易");
                quoteButton5.setText("返回");
                if (portrait) {
                    stockDrawer.close();
                    stockDrawer.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                }
                listBlockLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                quoteButton1.setVisibility(View.VISIBLE);
                quoteButton2.setVisibility(View.VISIBLE);
                quoteButton3.setVisibility(View.VISIBLE);
                quoteButton4.setVisibility(View.VISIBLE);
                quoteButton5.setVisibility(View.VISIBLE);
                break;

            case 36608:
                quoteButton3
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.icon_bottom_trend),
                                null, null);
                quoteButton1.setText("板块");
                quoteButton2.setText("自选");
                quoteButton3.setText("分时");
                quoteButton4.setText("交易");
                quoteButton5.setText("返回");
                if (portrait) {
                    stockDrawer.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                }
                listBlockLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                quoteButton1.setVisibility(View.VISIBLE);
                quoteButton2.setVisibility(View.VISIBLE);
                quoteButton3.setVisibility(View.VISIBLE);
                quoteButton4.setVisibility(View.VISIBLE);
                quoteButton5.setVisibility(View.VISIBLE);
                break;

            // 36864 hides every bottom button through hideQuoteButtons.
            case 36864:
                hideQuoteButtons();
                break;

            default:
                showBottomBlockButtons();
                break;
        }
    }

    /**
     * Wakes every thread waiting on lock. The synchronized block is needed because notifyAll
     * throws IllegalMonitorStateException when the caller does not hold the monitor.
     */
    public final void wakeWaiters() {
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects block index, or clears the highlight for -1. When no adapter exists, it first builds
     * one from blockNames. The adapter is reattached and setSelection gets the same index;
     * exceptions are printed and ignored.
     */
    public final void selectBlockItem(int index) {
        try {

            if (blockAdapter == null) {
                setBlockList(blockNames);
            }
            if (index == -1) {
                blockAdapter.clearSelection();
            } else {
                blockAdapter.select(index);
            }
            blockList.attachAdapter(blockAdapter);
            blockList.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchored at the bottom-left of the quote view and raised by ScreenMetrics.buttonHeight.
     */
    public final void showMenuPopup() {
        menuPopup.showAtLocation((View) this.findViewById(R.id.myQuote),
                Gravity.BOTTOM | Gravity.LEFT, 0,
                ScreenMetrics.buttonHeight);
    }

    /**
     * Stops the service that onCreate starts.
     */
    public final void stopSuspendService() {
        stopService(new Intent(this, SuspendService.class));
    }

    /**
     * Saves the usage stats, finishes, and calls onDestroy directly, which resets the core
     * TradeSession instance; it then runs DelayReloadTask.
     */
    public final void exitAndReload() {
        saveUsageStats();

        finish();
        onDestroy();
        DelayReloadTask reloadTask = new DelayReloadTask(this);
        reloadTask.execute();
    }

    // 更新底部的行情面板
    public final void updateTradePanel() {
        // The add/cut background follows hasPendingOrder even when there is no current item,
        // because it is set before the early returns.
        if (marketData.hasPendingOrder()) {
            addCutButton
                    .setBackgroundResource(R.drawable.quote_trend_cut);
        } else {
            addCutButton
                    .setBackgroundResource(R.drawable.quote_trend_add);
        }
        if (marketData.currentItem == null) {
            return;
        }
        Contract contract = ContractRegistry.getInstance()
                .find(marketData.currentItem.contract.market.marketId);
        if (contract == null) {
            return;
        }

        // contract.type picks the panel. Types 0, 5, 8, 9, 11 and unlisted types use
        // updateStockPanel and the rows named future. Types 1, 4, 6 and 7 use the rows named stock
        // with five price levels; type 2 the forex rows; types 3 and 10 the index rows.
        switch (contract.type) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 11:
                updateStockPanel();
                break;

            case 1:
            case 4:
            case 6:
            case 7: {
                // This branch uses preClose alone as the reference price. It turns the three top
                // rows into order ratio, order difference and volume ratio and hides the centre
                // column.
                stockBottomRows.setVisibility(View.VISIBLE);
                futureBottomRows.setVisibility(View.GONE);
                forexBottomRows.setVisibility(View.GONE);
                indexBottomRows.setVisibility(View.GONE);
                currentPriceView.setTextSize(30f);
                leftTop1View.setText("委比");
                leftTop2View.setText("委差");
                leftTop3View.setText("量比");
                centerTop1View.setVisibility(View.GONE);
                centerTop2View.setVisibility(View.GONE);
                centerTop3View.setVisibility(View.GONE);
                HoldingEntry currentItem = new HoldingEntry();
                currentItem = marketData.currentItem;
                byte decimals = currentItem.contract.decimals; // 小数位
                Contract stockContract = ContractRegistry.getInstance()
                        .find(currentItem.contract.market.marketId);
                if (stockContract != null) {
                    // An isSpecialMarket result of 0 selects unit-scaled amounts and volumes; any
                    // other result shows the raw holdVolume and currentVolume with a leading
                    // space.
                    int type = TradeSession.isSpecialMarket(stockContract.type);
                    float preClose = currentItem.preClose;
                    short multiplier = stockContract.unit;

                    // 上半部分行情
                    String lastQuote = StringUtil.formatPrice(
                            currentItem.lastPrice, preClose, decimals);
                    String text = applyPriceColor(currentPriceView, lastQuote);
                    currentPriceView.setText(text);

                    // 昨收
                    text = StringUtil.formatPrice(currentItem.preClose,
                            preClose, decimals);
                    applyPriceColor(harYesterdayView, text);
                    harYesterdayView.setText(text);

                    // 均价
                    text = StringUtil.formatPrice(
                            currentItem.averagePrice, preClose, decimals);
                    text = applyPriceColor(averagePriceView, text);
                    averagePriceView.setText(text);

                    // 现量
                    String currHand = StringUtil.formatVolume(
                            currentItem.volume / multiplier, 0, true, 1);
                    if (currHand.equals("0")) {
                        currHand = " -";
                    }
                    applyPriceColor(nowHandView, currHand);
                    nowHandView.setText(currHand);

                    // 金额
                    String hand;
                    if (type == 0) {
                        hand = StringUtil.formatVolume(currentItem.totalAmount,
                                decimals, false, multiplier);
                    } else {
                        hand = " " + String.valueOf(currentItem.holdVolume);
                    }
                    if (hand.equals("0")) {
                        hand = " -";
                    }
                    // The leading marker, if there is one, is stripped by hand here and the amount
                    // is always cyan, so applyPriceColor is not used.
                    switch (hand.charAt(0)) {
                        case ' ':
                        case '+':
                        case '-':
                            hand = hand.substring(1);
                            break;
                        default:
                            break;
                    }
                    amountView.setTextColor(0xFF02E2F4);
                    amountView.setText(hand);

                    // These totals are floats, so dividing by the unit keeps fractions: 250 + 130
                    // with unit 100 gives 3.8.
                    float totalSell = 0.0F;
                    float totalBuy = 0.0F;

                    if (currentItem.buyCount != 0) {
                        for (int i = 0; i < currentItem.buyCount; i++) {
                            totalBuy += currentItem.buyLevels[i].volume;
                        }
                        totalBuy /= multiplier;
                    }
                    if (currentItem.sellCount != 0) {
                        for (int i = 0; i < currentItem.sellCount; i++) {
                            totalSell += currentItem.sellLevels[i].volume;
                        }
                        totalSell /= multiplier;
                    }
                    // 委比
                    String ratio;
                    // For example, buy 3.8 and sell 1.2 give 2.6 / 5 * 100 = 52. The sign comes
                    // from the int cast of the difference, so a difference below 1, such as 0.5,
                    // shows 0.00.
                    if (!lastQuote.equals(" -") || totalBuy != 0.0F || totalSell != 0.0F) {
                        float diff = totalBuy - totalSell;
                        float sum = totalBuy + totalSell;
                        if (sum != 0.0F) {
                            ratio = StringUtil.formatNumber(diff / sum * 100.0F, 2);
                        } else {
                            ratio = " -";
                        }
                    } else {
                        ratio = " -";
                    }

                    if (lastQuote.equals(" -") && totalBuy == 0.0F && totalSell == 0.0F) {
                        text = " -";
                    } else {
                        int sign = (int) (totalBuy - totalSell);
                        text = sign > 0 ? "+" + ratio : sign < 0 ? "-" + ratio : " 0.00";
                    }
                    text = applyPriceColor(rightTop1View, text);
                    // Here a dash result is shown as "-" with no percent sign.
                    if (text.equals("-")) {
                        rightTop1View.setText(text);
                    } else {
                        rightTop1View.setText(text + "%");
                    }

                    // 委差
                    long totalSellAmount = 0;
                    // Order difference in long units after the unit division, signed the same way
                    // as in updateStockPanel.
                    long totalBuyAmount = 0;
                    if (currentItem.buyCount != 0) {
                        for (int i = 0; i < currentItem.buyCount; i++) {
                            totalBuyAmount += currentItem.buyLevels[i].volume;
                        }
                        totalBuyAmount /= multiplier;
                    }
                    if (currentItem.sellCount != 0) {
                        long tempToSellAmount = 0;
                        for (int i = 0; i < currentItem.sellCount; i++) {
                            tempToSellAmount += currentItem.sellLevels[i].volume;
                        }
                        totalSellAmount = tempToSellAmount / multiplier;
                    }

                    String diffText;
                    if (lastQuote.equals(" -") && totalBuyAmount == 0 && totalSellAmount == 0) {
                        diffText = " -";
                    } else {
                        diffText = Integer.toString((int) (totalBuyAmount - totalSellAmount));
                    }

                    if (lastQuote.equals(" -") && totalBuyAmount == 0 && totalSellAmount == 0) {
                        text = " -";
                    } else {
                        int sign = (int) (totalBuyAmount - totalSellAmount);
                        text = sign > 0 ? "+" + diffText : sign < 0 ? "-" + diffText : " 0";
                    }
                    text = applyPriceColor(rightTop2View, text);
                    rightTop2View.setText(text);

                    // 外盘
                    text = "+" + String.valueOf((int) (currentItem.outerTray / 100.0f));
                    // Outer and inner volumes are divided by 100 and truncated, so 12345 shows 123
                    // and anything under 100 shows "-".
                    if (text.equals("+0")) {
                        text = " -";
                    }
                    text = applyPriceColor(outerTrayView, text);
                    outerTrayView.setText(text);

                    // 内盘
                    text = "-" + String.valueOf((int) (currentItem.innerTray / 100.0f));
                    if (text.equals("-0")) {
                        text = " -";
                    }
                    text = applyPriceColor(innerTrayView, text);
                    innerTrayView.setText(text);

                    // 最高
                    text = StringUtil.formatPrice(
                            currentItem.maxPrice, preClose, decimals);
                    text = applyPriceColor(maxQuotationView, text);
                    maxQuotationView.setText(text);

                    // 最低
                    text = StringUtil.formatPrice(
                            currentItem.minPrice, preClose, decimals);
                    text = applyPriceColor(minQuotationView, text);
                    minQuotationView.setText(text);

                    // 涨跌
                    float change = currentItem.lastPrice - preClose;
                    String s22 = StringUtil.formatPrice(change, 0.0F, decimals);
                    if (!(change > 0.0F) && !(change < 0.0F)) {
                        s22 = " 0.00";
                    }
                    if (preClose == 0.0F || currentItem.lastPrice == 0.0F) {
                        s22 = " -";
                    }

                    String s6 = applyPriceColor(upDownView, s22);
                    if (s6.equals("-")) {
                        if (decimals == 0) {
                            s6 = "0";
                        } else if (decimals == 1) {
                            s6 = "0.0";
                        } else {
                            s6 = "0.00";
                        }
                    }
                    upDownView.setText(s6);

                    // 涨幅
                    float rise = currentItem.lastPrice - preClose;
                    // The percentage here uses decimals as its number of places, where the other
                    // panels use two.
                    String appointText = StringUtil.formatNumber(
                            rise / preClose * 100.0F, decimals);
                    if (rise > 0.0F) {
                        appointText = "+" + appointText;
                    } else if (rise < 0.0F) {
                        appointText = "-" + appointText;
                    } else {
                        appointText = " -";
                    }
                    if (currentItem.lastPrice == 0.0F || preClose == 0.0F) {
                        appointText = " -";
                    }

                    String s3 = applyPriceColor(amplitudeView, appointText);
                    if (s3.equals("-")) {
                        s3 = "0.00";
                    }
                    amplitudeView.setText(s3 + "%");

                    // 总量
                    String s7;
                    if (type == 0) {
                        s7 = StringUtil.formatVolume(currentItem.currentVolume, 0, true,
                                multiplier);
                    } else {
                        s7 = " " + String.valueOf(currentItem.currentVolume);
                    }
                    if (s7.equals("0")) {
                        s7 = " -";
                    }
                    applyPriceColor(totalHandView, s7);
                    totalHandView.setText(s7);

                    // 量比
                    if (currentItem.volumeRatio > 1.0F) {
                        s7 = "+";
                    } else if (currentItem.volumeRatio == 1.0F) {
                        s7 = " ";
                    } else {
                        s7 = "-";
                    }
                    s7 += StringUtil
                            .formatNumber(currentItem.volumeRatio, 2);
                    if (s7.equals("-0.00")) {
                        s7 = " -";
                    }
                    s7 = applyPriceColor(rightTop3View, s7);
                    rightTop3View.setText(s7);
                    // rightTop3View's size is set again each time because updateStockPanel can
                    // shrink it to 10.
                    rightTop3View.setTextSize(pxToDp(upDownView.getTextSize()));

                    // 今开
                    text = StringUtil.formatPrice(
                            currentItem.openPrice, preClose, decimals);
                    text = applyPriceColor(openQuotationView, text);
                    openQuotationView.setText(text);

                    // 买一
                    s6 = currentItem.buyCount != 0
                            && currentItem.buyLevels[0] != null ? StringUtil
                            .formatPrice(currentItem.buyLevels[0].price, preClose,
                                    decimals) : " -";
                    // Level n is shown only when that side has more than n - 1 levels and the
                    // entry is not null. Volumes are divided by the unit before formatVolume with
                    // unit 1, and the colour applyPriceColor picks is then replaced with yellow.
                    s6 = applyPriceColor(buyPrice1View, s6);
                    buyPrice1View.setText(s6);

                    s6 = " -";
                    if (currentItem.buyCount != 0
                            && currentItem.buyLevels[0] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.buyLevels[0].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(buyVolume1View, s6);
                    buyVolume1View.setText(s6);
                    buyVolume1View.setTextColor(Color.YELLOW);

                    // 卖一
                    s6 = currentItem.sellCount != 0
                            && currentItem.sellLevels[0] != null ? StringUtil
                            .formatPrice(currentItem.sellLevels[0].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(sellPrice1View, s6);
                    sellPrice1View.setText(s6);

                    s6 = " -";
                    if (currentItem.sellCount != 0
                            && currentItem.sellLevels[0] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.sellLevels[0].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(sellVolume1View, s6);
                    sellVolume1View.setText(s6);
                    sellVolume1View.setTextColor(Color.YELLOW);

                    // 买二
                    s6 = currentItem.buyCount > 1
                            && currentItem.buyLevels[1] != null ? StringUtil
                            .formatPrice(currentItem.buyLevels[1].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(buyPrice2View, s6);
                    buyPrice2View.setText(s6);

                    s6 = " -";
                    if (currentItem.buyCount > 1
                            && currentItem.buyLevels[1] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.buyLevels[1].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(buyVolume2View, s6);
                    buyVolume2View.setText(s6);
                    buyVolume2View.setTextColor(Color.YELLOW);

                    // 卖二
                    s6 = currentItem.sellCount > 1
                            && currentItem.sellLevels[1] != null ? StringUtil
                            .formatPrice(currentItem.sellLevels[1].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(sellPrice2View, s6);
                    sellPrice2View.setText(s6);

                    s6 = " -";
                    if (currentItem.sellCount > 1
                            && currentItem.sellLevels[1] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.sellLevels[1].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(sellVolume2View, s6);
                    sellVolume2View.setText(s6);
                    sellVolume2View.setTextColor(Color.YELLOW);

                    // 买三
                    s6 = currentItem.buyCount > 2
                            && currentItem.buyLevels[2] != null ? StringUtil
                            .formatPrice(currentItem.buyLevels[2].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(buyPrice3View, s6);
                    buyPrice3View.setText(s6);

                    s6 = " -";
                    if (currentItem.buyCount > 2
                            && currentItem.buyLevels[2] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.buyLevels[2].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(buyVolume3View, s6);
                    buyVolume3View.setText(s6);
                    buyVolume3View.setTextColor(Color.YELLOW);

                    // 卖三
                    s6 = currentItem.sellCount > 2
                            && currentItem.sellLevels[2] != null ? StringUtil
                            .formatPrice(currentItem.sellLevels[2].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(sellPrice3View, s6);
                    sellPrice3View.setText(s6);

                    s6 = " -";
                    if (currentItem.sellCount > 2
                            && currentItem.sellLevels[2] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.sellLevels[2].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(sellVolume3View, s6);
                    sellVolume3View.setText(s6);
                    sellVolume3View.setTextColor(Color.YELLOW);

                    // 买四
                    s6 = currentItem.buyCount > 3
                            && currentItem.buyLevels[3] != null ? StringUtil
                            .formatPrice(currentItem.buyLevels[3].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(buyPrice4View, s6);
                    buyPrice4View.setText(s6);

                    s6 = " -";
                    if (currentItem.buyCount > 3
                            && currentItem.buyLevels[3] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.buyLevels[3].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(buyVolume4View, s6);
                    buyVolume4View.setText(s6);
                    buyVolume4View.setTextColor(Color.YELLOW);

                    // 卖四
                    s6 = currentItem.sellCount > 3
                            && currentItem.sellLevels[3] != null ? StringUtil
                            .formatPrice(currentItem.sellLevels[3].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(sellPrice4View, s6);
                    sellPrice4View.setText(s6);

                    s6 = " -";
                    if (currentItem.sellCount > 3
                            && currentItem.sellLevels[3] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.sellLevels[3].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(sellVolume4View, s6);
                    sellVolume4View.setText(s6);
                    sellVolume4View.setTextColor(Color.YELLOW);

                    // 买五
                    s6 = currentItem.buyCount > 4
                            && currentItem.buyLevels[4] != null ? StringUtil
                            .formatPrice(currentItem.buyLevels[4].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(buyPrice5View, s6);
                    buyPrice5View.setText(s6);

                    s6 = " -";
                    if (currentItem.buyCount > 4
                            && currentItem.buyLevels[4] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.buyLevels[4].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(buyVolume5View, s6);
                    buyVolume5View.setText(s6);
                    buyVolume5View.setTextColor(Color.YELLOW);

                    // 卖五
                    s6 = currentItem.sellCount > 4
                            && currentItem.sellLevels[4] != null ? StringUtil
                            .formatPrice(currentItem.sellLevels[4].price, preClose,
                                    decimals) : " -";
                    s6 = applyPriceColor(sellPrice5View, s6);
                    sellPrice5View.setText(s6);

                    s6 = " -";
                    if (currentItem.sellCount > 4
                            && currentItem.sellLevels[4] != null) {
                        s6 = StringUtil
                                .formatVolume(currentItem.sellLevels[4].volume / multiplier,
                                        0, true, 1);
                    }
                    applyPriceColor(sellVolume5View, s6);
                    sellVolume5View.setText(s6);
                    sellVolume5View.setTextColor(Color.YELLOW);
                }
                break;
            }

            // Forex rows, with preClose as the reference: sell and buy level 1 prices fill the
            // right column of the first two rows, and yesterday's close fills the third.
            case 2: {
                stockBottomRows.setVisibility(View.GONE);
                futureBottomRows.setVisibility(View.GONE);
                forexBottomRows.setVisibility(View.VISIBLE);
                indexBottomRows.setVisibility(View.GONE);
                currentPriceView.setTextSize(30f);
                leftTop1View.setText("卖出");
                leftTop2View.setText("买入");
                leftTop3View.setText("昨收");
                centerTop1View.setVisibility(View.GONE);
                centerTop2View.setVisibility(View.GONE);
                centerTop3View.setVisibility(View.GONE);

                // 处理外汇行情
                HoldingEntry currentItem = new HoldingEntry();
                currentItem = marketData.currentItem;
                byte decimals = currentItem.contract.decimals; // 小数位
                // No contract unit is read in this branch; only the registry lookup has to
                // succeed.
                if (ContractRegistry.getInstance().find(currentItem.contract.market.marketId) != null) {
                    float preClose = currentItem.preClose;

                    // 卖出
                    String text = currentItem.sellCount != 0
                            && currentItem.sellLevels[0] != null ? StringUtil
                            .formatPrice(currentItem.sellLevels[0].price, preClose, decimals) : " -";
                    text = applyPriceColor(rightTop1View, text);
                    rightTop1View.setText(text);

                    // 买入
                    text = currentItem.buyCount != 0
                            && currentItem.buyLevels[0] != null ? StringUtil
                            .formatPrice(currentItem.buyLevels[0].price, preClose, decimals) : " -";
                    text = applyPriceColor(rightTop2View, text);
                    rightTop2View.setText(text);

                    text = StringUtil.formatPrice(
                            currentItem.lastPrice, preClose, decimals);
                    text = applyPriceColor(currentPriceView, text);
                    currentPriceView.setText(text);

                    // 均价
                    text = StringUtil.formatPrice(
                            currentItem.averagePrice, preClose, decimals);
                    text = applyPriceColor(forexAveragePriceView, text);
                    forexAveragePriceView.setText(text);

                    // 涨跌
                    float change = currentItem.lastPrice - preClose;
                    String s21 = StringUtil.formatPrice(change, 0.0F, decimals);
                    if (!(change > 0.0F) && !(change < 0.0F)) {
                        s21 = " 0.00";
                    }
                    if (preClose == 0.0F || currentItem.lastPrice == 0.0F) {
                        s21 = " -";
                    }

                    String s6 = applyPriceColor(upDownView, s21);
                    if (s6.equals("-")) {
                        if (decimals == 0) {
                            s6 = "0";
                        } else if (decimals == 1) {
                            s6 = "0.0";
                        } else {
                            s6 = "0.00";
                        }
                    }
                    upDownView.setText(s6);

                    // 涨幅
                    float rise = currentItem.lastPrice - preClose;
                    String s22 = StringUtil.formatNumber(rise / preClose * 100.0F, 2);
                    if (rise > 0.0F) {
                        s22 = "+" + s22;
                    } else if (rise < 0.0F) {
                        s22 = "-" + s22;
                    } else {
                        s22 = " -";
                    }
                    if (currentItem.lastPrice == 0.0F || preClose == 0.0F) {
                        s22 = " -";
                    }

                    String s3 = applyPriceColor(amplitudeView, s22);
                    if (s3.equals("-")) {
                        s3 = "0.00";
                    }
                    amplitudeView.setText(s3 + "%");

                    // 昨收
                    text = StringUtil.formatPrice(preClose, preClose, decimals);
                    text = applyPriceColor(rightTop3View, text);
                    rightTop3View.setText(text);
                    rightTop3View.setTextSize(pxToDp(upDownView.getTextSize()));

                    // 今开
                    text = StringUtil.formatPrice(
                            currentItem.openPrice, preClose, decimals);
                    text = applyPriceColor(forexOpenView, text);
                    forexOpenView.setText(text);

                    // 最高
                    text = StringUtil.formatPrice(
                            currentItem.maxPrice, preClose, decimals);
                    text = applyPriceColor(forexMaxView, text);
                    forexMaxView.setText(text);

                    // 最低
                    text = StringUtil.formatPrice(
                            currentItem.minPrice, preClose, decimals);
                    text = applyPriceColor(forexMinView, text);
                    forexMinView.setText(text);
                }
                break;
            }

            // Index rows use a smaller size of 25 for the price; the right column shows
            // yesterday's close, the total volume and the amount.
            case 3:
            case 10: {
                stockBottomRows.setVisibility(View.GONE);
                futureBottomRows.setVisibility(View.GONE);
                forexBottomRows.setVisibility(View.GONE);
                indexBottomRows.setVisibility(View.VISIBLE);
                leftTop1View.setText("昨收");
                leftTop2View.setText("总量");
                leftTop3View.setText("金额");
                centerTop1View.setVisibility(View.GONE);
                centerTop2View.setVisibility(View.GONE);
                centerTop3View.setVisibility(View.GONE);
                currentPriceView.setTextSize(25f);

                HoldingEntry currentItem = new HoldingEntry();
                currentItem = marketData.currentItem;
                byte decimals = currentItem.contract.decimals; // 小数位
                Contract indexContract = ContractRegistry.getInstance()
                        .find(currentItem.contract.market.marketId);
                if (indexContract != null) {
                    int type = TradeSession.isSpecialMarket(indexContract.type);
                    float preClose = currentItem.preClose;
                    short multiplier = indexContract.unit;

                    String text = StringUtil.formatPrice(
                            currentItem.lastPrice, preClose, decimals);
                    text = applyPriceColor(currentPriceView, text);
                    currentPriceView.setText(text);

                    // 涨跌
                    float change = currentItem.lastPrice - preClose;
                    String s7 = StringUtil.formatPrice(change, 0.0F, decimals);
                    if (!(change > 0.0F) && !(change < 0.0F)) {
                        s7 = " 0.00";
                    }
                    if (preClose == 0.0F || currentItem.lastPrice == 0.0F) {
                        s7 = " -";
                    }

                    String s8 = applyPriceColor(upDownView, s7);
                    if (s8.equals("-")) {
                        if (decimals == 0) {
                            s8 = "0";
                        } else if (decimals == 1) {
                            s8 = "0.0";
                        } else {
                            s8 = "0.00";
                        }
                    }
                    upDownView.setText(s8);

                    // 涨幅
                    float rise = currentItem.lastPrice - preClose;
                    s7 = StringUtil.formatNumber(rise / preClose * 100.0F, 2);
                    if (rise > 0.0F) {
                        s7 = "+" + s7;
                    } else if (rise < 0.0F) {
                        s7 = "-" + s7;
                    } else {
                        s7 = " -";
                    }
                    if (currentItem.lastPrice == 0.0F || preClose == 0.0F) {
                        s7 = " -";
                    }

                    s8 = applyPriceColor(amplitudeView, s7);
                    if (s8.equals("-")) {
                        s8 = "0.00";
                    }
                    amplitudeView.setText(s8 + "%");

                    // 昨收
                    text = StringUtil.formatPrice(preClose, preClose, decimals);
                    text = applyPriceColor(rightTop1View, text);
                    rightTop1View.setText(text);

                    // 总量
                    if (type == 0) {
                        s7 = StringUtil.formatVolume(currentItem.currentVolume,
                                0, true, multiplier);
                    } else {
                        s7 = " " + String.valueOf(currentItem.currentVolume);
                    }
                    if (s7.equals("0")) {
                        s7 = " -";
                    }
                    applyPriceColor(rightTop2View, s7);
                    rightTop2View.setText(s7);

                    // 金额
                    if (type == 0) {
                        s7 = StringUtil
                                .formatVolume(currentItem.totalAmount, decimals, false,
                                        multiplier);
                    } else {
                        s7 = " " + String.valueOf(currentItem.holdVolume);
                    }
                    // The amount is shown unstripped in fixed cyan, keeping its leading space when
                    // isSpecialMarket is non-zero.
                    rightTop3View.setTextColor(0xFF02E2F4);
                    rightTop3View.setText(s7);
                    rightTop3View.setTextSize(pxToDp(upDownView
                            .getTextSize()));

                    // 今开
                    text = StringUtil.formatPrice(
                            currentItem.openPrice, preClose, decimals);
                    text = applyPriceColor(indexOpenView, text);
                    indexOpenView.setText(text);

                    // 最高
                    text = StringUtil.formatPrice(
                            currentItem.maxPrice, preClose, decimals);
                    text = applyPriceColor(indexMaxView, text);
                    indexMaxView.setText(text);

                    // 最低
                    text = StringUtil.formatPrice(
                            currentItem.minPrice, preClose, decimals);
                    text = applyPriceColor(indexMinView, text);
                    indexMinView.setText(text);
                }
                break;
            }

            default:
                updateStockPanel();
                break;
        }
    }

    /**
     * Grid mode shows the menu grids and notices and hides the quote view. It also makes this
     * activity UiMessage.activity.
     */
    public final void showGridLayout() {
        UiMessage.activity = this;
        imageGrid.setVisibility(View.VISIBLE);
        textGrid.setVisibility(View.VISIBLE);
        gridTextLayout.setVisibility(View.VISIBLE);
        noticeFlipper.setVisibility(View.VISIBLE);
        quoteView.setVisibility(View.GONE);
    }

    /**
     * Reverses showGridLayout; unlike it, this leaves UiMessage.activity as it is.
     */
    public final void resetView() {
        imageGrid.setVisibility(View.GONE);
        textGrid.setVisibility(View.GONE);
        gridTextLayout.setVisibility(View.GONE);
        noticeFlipper.setVisibility(View.GONE);
        quoteView.setVisibility(View.VISIBLE);
    }

    public final void resetPortrait() {
        simpleMode = false;
    }

    public final String getStatusText() {
        return statusText;
    }

    /**
     * Rebuilds the screen for the new orientation without recreating the activity. It hides any
     * progress indicator, shows loading, loads the layout for the orientation, and finds and binds
     * the views again, because setContentView replaces the view tree. configChanging stays true
     * for the whole rebuild. Afterwards it restores the bottom bar, session and block list and
     * sends code 89. It sends 86 only when a progress indicator was showing before the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean progressShown = false;
        if (isProgressShowing()) {
            hideLoading();
            progressShown = true;
        }
        configChanging = true;
        created = false;
        // The orientation is read from resources rather than from newConfig. Only portrait and
        // landscape are handled; any other value keeps the old views.
        int orientation = getResources().getConfiguration().orientation;
        showLoading();
        // 切换到竖屏模式
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换到竖屏的页面布局
            setContentView(R.layout.layout_quote);
            portrait = true;
            findViews();
            // Only portrait has the drawer panel views, so landscape skips findBottomViews and
            // bindDrawerListeners.
            findBottomViews();
            bindClickListeners();
            bindDrawerListeners();
        }
        // 切换到横屏模式
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到横屏的页面布局
            setContentView(R.layout.layout_land_quote);
            portrait = false;
            findViews();
            bindClickListeners();
        }
        if (layoutMode == 1) {
            hideQuoteButtons();
        } else {
            setBottomBar(quoteView.quoteSession.state);
        }

        // Raw state 1 sends the quote view back to its home page before the session is set again.
        if (marketData.state == 1) {
            quoteView.showHomePage();
        }
        quoteView.setSession(marketData, firstLoad);
        refreshBlockList();
        configChanging = false;
        UiMessage.send(89);
        if (progressShown) {
            UiMessage.send(86);
        }
    }

    /**
     * Sets up the activity in order: window format and config, screen metrics, the layout for the
     * current orientation, then the shared quote service and device binding. Finally it either
     * opens a pushed message page or starts StartupTask. The state is set to 36864 before either
     * of these starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FirstLogin is written as true on every creation, with commit, which writes
        // synchronously.
        SharedPreferences sharepreference = getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharepreference.edit();
        editor.putBoolean("FirstLogin", true);
        editor.commit();

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        // AppConfig.init runs before any AppConfig.getInstance() use below.
        AppConfig.init(this);
        upBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up);
        downBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.down);

        Log.e("indexacticity", "sssss");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startFlag = extras.getString("start_flag");
            infoId = extras.getString("info_id");
            infoType = extras.getString("info_type");
            createTime = extras.getString("create_time");
            titles = extras.getString("titles");
            content = extras.getString("content");
        }
        // Without a JMain instance, the static ScreenMetrics fields are copied here from the
        // stored screen layout.
        if (JMain.instance == null) {
            AppConfig.getInstance().screen.loadScreenLayout();
            ScreenMetrics.columnUnit = AppConfig.getInstance().screen.bottomListHeight;
            ScreenMetrics.buttonHeight = AppConfig.getInstance().screen.btnHeight;
            ScreenMetrics.statusBarHeight = AppConfig.getInstance().screen.statusBarHeight;
            ScreenMetrics.titleBarHeight = AppConfig.getInstance().screen.titleBarHeight;
            ScreenMetrics.contentTop = AppConfig.getInstance().screen.contentViewHeight;
            ScreenMetrics.screenHeight = AppConfig.getInstance().screen.screenHeight;
            ScreenMetrics.screenWidth = AppConfig.getInstance().screen.screenWidth;
            ScreenMetrics.statusBarAtBottom = AppConfig.getInstance().screen.padFlag;
            ScreenMetrics.drawerBottom = AppConfig.getInstance().screen.portDrawerHeight;
            ScreenMetrics.density = AppConfig.getInstance().screen.screenDensity;
        }
        int orientation = getResources().getConfiguration().orientation;
        // requestWindowFeature must come before setContentView, and setFeatureInt for the custom
        // title must come after it, as Android requires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.layout_quote);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.layout_customtitle);
            portrait = true;
            findViews();
            findBottomViews();
            bindClickListeners();
            bindDrawerListeners();
            // Both orientations start with the bottom quote buttons hidden.
            hideQuoteButtons();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.layout_land_quote);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.layout_customtitle);
            portrait = false;
            findViews();
            bindClickListeners();
            hideQuoteButtons();
        }
        initScreenMetrics();
        showLoading();
        created = true;
        instance = this;

        AppConfig.lastPage = 0;
        // Records the online-time start that saveUsageStats uses; a failure here is ignored.
        try {
            AppConfig.getInstance().traffic.startTime = StringUtil.now();
        } catch (Exception e) {
        }

        tradeSession = new com.brilaria.link.TradeSession();
        // In handleCode, code 36 passes marketData to quoteView.setSession.
        UiMessage.send(36);
        // Without JMain the process restarts through restartApp, which exits. restartPending is
        // set first so that no product notice is shown.
        if (JMain.instance == null) {
            restartPending = true;
            restartApp();
        } else {
            marketData = JMain.instance.quoteService;
        }

        marketData.init();
        marketData.initCodeList();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The device id is filled only while it is empty: the telephony id when there is one,
        // otherwise the Wi-Fi MAC address.
        if (AppConfig.deviceId.equals("")) {
            if (tm.getDeviceId() != null) {
                AppConfig.deviceId = tm.getDeviceId();
            } else {
                AppConfig.deviceId = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getMacAddress();
            }
        }

        // With a device id and push enabled, the device is bound through marketData and
        // pushSwitchOn is stored.
        if (!AppConfig.deviceId.equals("") && AppConfig.getInstance().settings.pushSwitch > 0) {
            marketData.bindDevice(AppConfig.deviceId);
            SharedPreferences.Editor editor1 = getSharedPreferences("sharepreference", Context.MODE_PRIVATE).edit();
            editor1.putBoolean("pushSwitchOn", true);
            Log.e("Upgrade", "pushSwitchOn==写设备号==true");
            editor1.commit();
        }

        // 36864 is the state in which back asks to exit and setBottomBar hides every bottom
        // button.
        marketData.state = 36864;
        startService(new Intent(this, SuspendService.class));
        // A start from a service message opens JQuoteToMC with the push fields, using iType 2 when
        // info_type is "1" and 1 otherwise. A normal start instead broadcasts the package's push
        // action, stores first = false and runs StartupTask.
        if ("service".equals(startFlag)) {
            if (infoType.equals("1")) {
                startQuoteDetail(JQuoteToMC.class, "", "", 2, infoId, infoType, createTime, titles,
                        content);
            } else {
                startQuoteDetail(JQuoteToMC.class, "", "", 1,
                        infoId, infoType, createTime, titles, content);
            }

        } else {
            sendBroadcast(new Intent(getPackageName() + ".action.STARANANOTHERTPUSHMESSAGE"));
            SharedPreferences.Editor et = getSharedPreferences("sharepreference", Context.MODE_PRIVATE).edit();
            et.putBoolean("first", false);
            et.commit();

            new StartupTask(this).execute();
            // A dirty watch list is synced, with true, right after StartupTask starts.
            if (marketData.dirty) {
                marketData.syncWatchList(true);
            }
        }
    }

    /**
     * Builds the popup menu and adds one placeholder item so the options menu is not empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        initMenuPopup();
        menuAdapter.notifyDataSetChanged();
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets the core TradeSession singleton when the activity is destroyed, including through the
     * direct call in exitAndReload.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TradeSession.resetInstance();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A fling counts as handled when JViewQuote.isSwipe accepts the two events.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return JViewQuote.isSwipe(e1, e2);
    }

    /**
     * Back asks to exit in the 36864 state family and otherwise goes back a page; in both cases
     * the method returns false. Search opens the code dialog only outside grid mode. All other
     * keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (quoteView != null && quoteView.quoteSession != null) {
                if ((quoteView.quoteSession.state & 0xff00) == 36864) {
                    confirmExit(this);
                } else {
                    quoteView.goBackPage();
                }
            }
        } else if (KeyEvent.KEYCODE_SEARCH == keyCode && layoutMode != 1) {
            quoteView.showCodeDialog();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
    }

    /**
     * Shows or dismisses the popup in place of the system menu. Returning false keeps the system
     * menu panel from opening, so only the popup appears.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        initMenuPopup();
        menuAdapter.notifyDataSetChanged();
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                showMenuPopup();
            }
        }

        return false;
    }

    /**
     * Registers this activity with UiMessage again, refreshes the icon grid and the block list,
     * and clears inBackground. It calls handleMode(true) again for the 34816 state family and
     * shares the quote view's paint with TextMetrics. restartFlag makes it send code 86 once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshMenuGrid();

        UiMessage.activity = this;
        if (restartFlag) {
            restartFlag = false;
            Log.e("price", "====onRestart()====JMarketView");
            UiMessage.send(86);
        }
        created = true;
        AppConfig.inBackground = false;
        int type = quoteView.quoteSession.state & 0xff00;
        refreshBlockList();
        if (portrait && layoutMode == 1) {
            stockDrawer.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        }
        if (type == 34816) {
            quoteView.quoteSession.handleMode(true);
        }
        if (quoteView != null) {
            TextMetrics.paint = quoteView.paint;
        }
        // Returning from page 25 requests a panel refresh, then waits on this thread. The wait is
        // 1.5 s on model codes 445 and 454. When the K-line bar count exceeds 5000 there is a further 1.8
        // s, plus 2 s more on those models.
        if (AppConfig.lastPage == 25) {
            UiMessage.send(89);
            if (QuoteGlobal.modelCode == 445 || QuoteGlobal.modelCode == 454) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            int rendRemainNum = quoteView.quoteSession.klineData.count;
            if (rendRemainNum > 5000) {
                Log.e("> 5000", "> 5000" + rendRemainNum);
                if (QuoteGlobal.modelCode == 445 || QuoteGlobal.modelCode == 454) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(1800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // lastPage is reset so the waits above happen only once per return from page 25.
        AppConfig.lastPage = 0;
    }

    /**
     * The 33792 and 35072 families send code 89, which refreshes the trade panel in portrait. If a
     * progress indicator is up, marketData is not initialized and the quote connection is
     * inactive, DelayLoginCommonThread is started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (marketData.state & 0xff00) {
            case 33792:
            case 35072:
                UiMessage.send(89);
                break;
            default:
                break;
        }
        if (isProgressShowing() && !marketData.initialized && !marketData.quoteConnection.active) {
            System.out.println("滚动条在滚动，行情断线又没在重连时");
            new DelayLoginCommonThread(this).execute();
        }
    }

    /**
     * The other gesture callbacks do nothing and return false, so touches are not consumed here.
     */
    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float f,
                            float f1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent) {
        return false;
    }

    /**
     * Returning false leaves each touch to the quote view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
