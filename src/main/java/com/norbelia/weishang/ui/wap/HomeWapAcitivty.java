/*
 * Hosts the app's main H5 home screen, a pull-to-refresh WebView whose pages get the native
 * session cookies from HttpRequestClient, plus an optional ad WebView and a cached splash banner
 * with a countdown shown at startup. onCreate and onNewIntent run one chain: initView binds views,
 * initData reads extras, builds the popup menu and configures and loads the WebView, setListener
 * wires taps, and setFirstPage shows a one-time guide. Link taps pass through
 * shouldOverrideUrlLoading, which keeps only the two tab pages and a sign page in this WebView and
 * sends other links to files, media players, settings or a new WapJumpUtil screen. Long-pressing
 * an image downloads it on an AsyncTask, tries to decode a QR code, and offers save or open in a
 * dialog. The fields url, title, result, file and isQR carry state between these steps.
 */
package com.norbelia.weishang.ui.wap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.mail.MailBoxResolver;
import com.norbelia.weishang.ui.BaseWebActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.qrcode.QrCodeActivity;
import com.norbelia.weishang.ui.set.SetActivity;
import com.norbelia.weishang.ui.start.AppStartActivity;
import com.norbelia.weishang.ui.widget.CommonDialog;
import com.norbelia.weishang.ui.widget.scrollView.PullToRefreshBase;
import com.norbelia.weishang.ui.widget.scrollView.PullToRefreshWebView;
import com.norbelia.weishang.ui.zxing.DecodeImage;
import com.norbelia.weishang.util.ActivityTokenUtil;
import com.norbelia.weishang.util.MyLog;
import com.norbelia.weishang.util.ResourceUtil;
import com.norbelia.weishang.util.SharePreManager;
import com.norbelia.weishang.util.ShareUtil;
import com.norbelia.weishang.util.WapJumpUtil;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * @ClassName: HomeWapAcitivty
 * @Description: 首页H5界面
 */
public class HomeWapAcitivty extends BaseWebActivity implements
        View.OnClickListener {
    /**
     * Message code that toAD.closeAD posts to timeHandler to hide the ad WebView and reveal the
     * main content.
     */
    private static final int COUNT = 1;
    public static final String tag = HomeWapAcitivty.class.getSimpleName();
    /**
     * Request code for the file chooser that the WebChromeClient opens; onActivityResult matches
     * it to hand the picked file to mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ImageView mBackBtn;
    private RelativeLayout mMoreImgView;
    private LinearLayout homeLayout;
    private LinearLayout stockLayout;
    private LinearLayout marketLayout;
    private LinearLayout shopLayout;
    private LinearLayout earnLayout;
    private LinearLayout orderLayout;
    private LinearLayout infoLayout;
    private LinearLayout queryLayout;
    private LinearLayout datumLayout;
    private LinearLayout setLayout;
    private LinearLayout scanningLayout;
    private PopupWindow mPopWindow;
    /**
     * Set only by the title "more" button, so that button alternates between showing and
     * dismissing mPopWindow.
     */
    private boolean mIsShowPopwindow = false;
    private TextView mTitleTxtView;
    private TextView centerTitleTv;
    private WebView webView;
    private RelativeLayout titleWidget;
    private ProgressBar progressbar;
    private WebSettings webSettings;
    /**
     * 标题
     */
    private String title = "电信微店";
    /**
     * WebView的URL
     */
    private String url;

    /**
     * Request code used when the QR scanner activity is started for a result.
     */
    public static final int finishREQ = 10101331;
    public static final int finishRES = 10101332;
    /**
     * Per-URL title cache read and filled by refreshTitle and updateTitleByUrl.
     */
    private Map<String, String> titleMap = new HashMap<String, String>();
    /**
     * Banner countdown; it is created on first use and cancelled and restarted if it already
     * exists.
     */
    private TimeCount timerCount = null;
    /**
     * Banner duration in milliseconds; with 5000 the label starts at "5s" and counts down once per
     * second.
     */
    private long time = 5000;
    private TextView secondTv;
    private WebView timeWebView;
    private RelativeLayout rl_content;
    private RelativeLayout banner_rel;
    private ImageView wel_page;
    private LinearLayout jump_btn;
    /**
     * Target of the banner image, read from the "is_show_banner" preferences in onCreate and
     * opened when the image is tapped.
     */
    private String linkUrl = "";
    /**
     * Runs on the main thread; JavascriptInterface methods are called on a WebView background
     * thread, so the ad bridge posts COUNT here instead of changing view visibility itself.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT:
                    timeWebView.setVisibility(View.GONE);
                    rl_content.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * tab切换按钮的监听，切换时加载对应页面
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps on the tab that is already selected are ignored, so reselecting a tab does not
            // reload it; a new tab first updates the title bar, then builds url, pushes the
            // session cookies for it, and only then loads it.
            if (!view.isSelected()) {
                switch (view.getId()) {
                    case R.id.tab_home_tv:
                        setTabState(BUTTON_HOME);
                        url = WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do");
                        setCookie(url);
                        webView.loadUrl(url);
                        break;
                    case R.id.tab_my_tv:
                        setTabState(BUTTON_MY);
                        url = WapJumpUtil.getWapUrl("/o2o/manage/my/goMy.do?upMsgIsShow=1");
                        setCookie(url);
                        webView.loadUrl(url);
                        break;
                    default:
                        break;
                }
                MyLog.d("DX", url);
            }
        }
    };

    /**
     * A "flag" extra that is empty or missing means the ad WebView is shown first, so initTimer
     * starts loading the ad page; when the intent has no extras at all, neither initTimer nor the
     * visibility switch in initView runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_layout);
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                String flag = bundle.getString("flag");
                if (TextUtils.isEmpty(flag)) {
                    initTimer();
                }
            }
        }

        // initView must come first because initData, setListener and initWebParams all use the
        // views it binds; initData already reaches initWebParams through loadWebView, so this call
        // applies the settings and bridges again and loads url again when it is set.
        initView();
        initData();
        setListener();
        initWebParams();
        setFirstPage();

        // The splash banner is enabled only when "show" is "0"; the "-1" default covers
        // preferences that were never written, so the banner is skipped.
        isShowBanner = getSharedPreferences("is_show_banner", Context.MODE_PRIVATE);
        String isShow = isShowBanner.getString("show", "-1");
        if (isShow.equals("0")) {
            isShowBanner.getString("id", null);
            linkUrl = isShowBanner.getString("linkUrl", null);
            String smallPic = isShowBanner.getString("smallPic", null);
            String imageName = isShowBanner.getString("image_name", null);
            if (!TextUtils.isEmpty(imageName) && !TextUtils.isEmpty(smallPic)) {
                // The banner is shown only when the stored file name equals smallPic's hash code
                // plus ".png", tying the file on disk to the current picture; for example a
                // smallPic whose hashCode is 12345 needs image_name "12345.png".
                if (imageName.equals(smallPic.hashCode() + ".png")) {
                    banner_rel.setVisibility(View.VISIBLE);
                    ScrollwebView.setVisibility(View.GONE);
                    titleWidget.setVisibility(View.GONE);
                    // BitmapFactory.decodeFile returns null when the file is missing or
                    // unreadable, which leaves the banner image empty rather than failing.
                    Bitmap bit = BitmapFactory.decodeFile(AppStartActivity.SDCARD_IMAGE_ROOT_PATH
                            +imageName);
                    wel_page.setImageBitmap(bit);
                    // The countdown begins one second after creation; an existing timer is
                    // cancelled first so it restarts from the full duration.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == timerCount) {
                                timerCount = new TimeCount(time, 1000);
                            } else {
                                timerCount.cancel();
                            }
                            timerCount.start();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Loads the given page into the ad WebView, opens the loading dialog and then asks for a
     * reload; when timeWebView has not been bound it does nothing.
     */
    public void loadTimeUrl(String url) {
        if (null != timeWebView) {
            timeWebView.loadUrl(url);
            showProgress();
            timeWebView.reload();
        }
    }


    /**
     * JavaScript and the "Ad" bridge are set up before loadUrl so the ad page can call closeAD and
     * jumpAd once it runs.
     */
    private void initTimer() {
        timeWebView = (WebView) findViewById(R.id.webView);
        timeWebView.getSettings().setJavaScriptEnabled(true);
        timeWebView.addJavascriptInterface(new toAD(), "Ad");
        timeWebView.loadUrl("https://wap-portal.example/mini/manage/jsp/adv.jsp");

        timeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // If the ad page fails to load, the main content is shown straight away so the
                // user is not left on an empty ad view.
                timeWebView.setVisibility(View.GONE);
                rl_content.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the one in getIntentData, see the new
        // extras; initView is not repeated, so the already bound views and listeners are reused.
        setIntent(intent);
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                String flag = bundle.getString("flag");
                if (TextUtils.isEmpty(flag)) {
                    initTimer();
                }
            }
        }
        initData();
        setListener();
        initWebParams();
        setFirstPage();
    }

    /**
     * The guide overlay starts at step 1 only on the first entry; the flag is saved at once, so
     * later launches skip it, and onClick walks the remaining steps.
     */
    private void setFirstPage() {
        isEnterHomeState = SharePreManager.getInstance(HomeWapAcitivty.this).getEnteredHomeState();
        if (!isEnterHomeState) {
            guide_layout.setVisibility(View.VISIBLE);
            home_guide_1.setVisibility(View.VISIBLE);
            SharePreManager.getInstance(HomeWapAcitivty.this).setEnteredHomeState(true);
        }
    }

    private RelativeLayout rl_mailbox;
    private ImageView iv_mailbox;

    private ImageView iv_mailbox_message;

    private RelativeLayout guide_layout;

    private ImageView home_guide_1;

    private ImageView home_guide_2;

    private ImageView home_guide_3;

    private ImageView home_guide_4;

    private ImageView scanning_img;

    private boolean isEnterHomeState;
    /**
     * Decoded QR content of the last long-pressed image, written by decodeImage on the background
     * thread and read by goIntent.
     */
    private com.google.zxing.Result result;
    private CommonDialog commondialog;
    /**
     * Pull-to-refresh wrapper; the WebView that loads pages is its refreshable child, held in
     * webView.
     */
    private PullToRefreshWebView ScrollwebView;
    private TextView tabHomeTv;
    private TextView tabMyTv;
    private SharedPreferences isShowBanner;
    private SharedPreferences.Editor isShowBanner_Edt;

    private void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        timeWebView = (WebView) findViewById(R.id.webView);

        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                String flag = bundle.getString("flag");
                // An empty flag hides the main content so the ad WebView fills the screen until
                // closeAD or a load error swaps them back.
                if (TextUtils.isEmpty(flag)) {
                    rl_content.setVisibility(View.GONE);
                } else {
                    timeWebView.setVisibility(View.GONE);
                    rl_content.setVisibility(View.VISIBLE);
                }
            }
        }

        rl_mailbox = (RelativeLayout) findViewById(R.id.rl_mailbox);
        iv_mailbox = (ImageView) findViewById(R.id.iv_mailbox);
        iv_mailbox_message = (ImageView) findViewById(R.id.iv_mailbox_message);

        titleWidget = (RelativeLayout) findViewById(R.id.webview_title);
        mBackBtn = (ImageView) findViewById(R.id.webview_title_btn_back);
        scanning_img = (ImageView) findViewById(R.id.scanning_img);
        mTitleTxtView = (TextView) findViewById(R.id.webview_title_tv);
        centerTitleTv = (TextView) findViewById(R.id.center_title_tv);
        ScrollwebView = (PullToRefreshWebView) findViewById(R.id.webview);

        banner_rel = (RelativeLayout) findViewById(R.id.banner_rel);
        secondTv = (TextView) findViewById(R.id.second_tv);
        jump_btn = (LinearLayout) findViewById(R.id.jump_btn);
        wel_page = (ImageView) findViewById(R.id.wel_page);

        // All page loads and settings go through this inner WebView, not through the wrapper.
        webView = ScrollwebView.getRefreshableView();
        tabHomeTv = (TextView) findViewById(R.id.tab_home_tv);
        // The home tab starts selected, so tabListener ignores taps on it until the other tab has
        // been chosen.
        tabHomeTv.setSelected(true);
        tabMyTv = (TextView) findViewById(R.id.tab_my_tv);
        // tab切换按钮的监听
        tabHomeTv.setOnClickListener(tabListener);
        tabMyTv.setOnClickListener(tabListener);

        guide_layout = (RelativeLayout) findViewById(R.id.guide_layout);
        home_guide_1 = (ImageView) findViewById(R.id.home_guide_1);
        home_guide_2 = (ImageView) findViewById(R.id.home_guide_2);
        home_guide_3 = (ImageView) findViewById(R.id.home_guide_3);
        home_guide_4 = (ImageView) findViewById(R.id.home_guide_4);
        /* 弹出更多菜单监听 */
        mMoreImgView = (RelativeLayout) findViewById(R.id.webview_title_more);
        mMoreImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsShowPopwindow == true) {
                    mPopWindow.dismiss();
                    mIsShowPopwindow = false;
                } else {
                    mPopWindow.showAsDropDown(mMoreImgView);
                    mIsShowPopwindow = true;
                }
                TrackingHelper.trkAppAction("更多");
            }
        });
        ScrollwebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // The refresh indicator is closed at once; reload then runs, and cookies for the
                // current url are pushed after the reload call.
                ScrollwebView.onRefreshComplete();
                webView.reload();
                setCookie(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Intent data is read first so that url and title are set before loadWebView reaches
        // initWebParams, which loads url when it is not empty.
        getIntentData();
        initPopWindow();
        loadWebView();
        hardwareAccelerate();
    }


    /**
     * 关闭进度条
     */
    public void closeProgress() {
        // mProgress is cleared after dismissing, so repeat calls do nothing; any exception from
        // dismiss is caught and only printed.
        try {
            if (null != mProgress) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ProgressDialog mProgress;

    /**
     * 进度条开始
     */
    void showProgress() {
        // Keeps the dialog returned by the base class helper so closeProgress can dismiss it
        // later.
        mProgress = showProgress(this, null, "正在加载...", false, true);
    }


    @SuppressLint("HandlerLeak")
    private Handler foxMailPwdHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MailBoxResolver.MAIL_BOX_SUC:
                    if (null != msg.obj) {
                        HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                        if (null != hashMap) {
                            // 获取到站内信跳转URL
                            retObj = hashMap.get("retObj");
                            // 读取站内信邮件信箱数量数量
                            String msgSize = hashMap.get("msg");
                            // A count above zero swaps the plain mailbox icon for the unread icon,
                            // zero or below restores the plain one, and an empty count leaves both
                            // as they are.
                            if (!TextUtils.isEmpty(msgSize)) {
                                int msgintSize = Integer.valueOf(msgSize);
                                if (msgintSize > 0) {
                                    iv_mailbox.setVisibility(View.GONE);
                                    iv_mailbox_message.setVisibility(View.VISIBLE);
                                } else {
                                    iv_mailbox.setVisibility(View.VISIBLE);
                                    iv_mailbox_message.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                case MailBoxResolver.MAIL_BOX_FAIL:
                    // A failure is shown only when the message carries text.
                    if (null != msg.obj && msg.obj instanceof String) {
                        tip((String) msg.obj);
                    }
                    break;
                case HttpJsonResolver.NET_TIME_OUT:
                    tip(R.string.net_time_out);
                    break;
                case HttpJsonResolver.NET_ERR:
                    tip(R.string.net_error);
                    break;
            }
        }
    };
    private String retObj;

    private void getFoxMail() {
        String mobile = SharePreManager.getInstance(HomeWapAcitivty.this).getLoginMobile();
        try {
            if (HttpUtil.isNetOK()) {
                String req = "[{\"dynamicURI\":\"/userStationLetter\",\"dynamicParameter\":{\"telephone\":\"@1\"},\"dynamicDataNodeName\":\"login_info\"}]";
                req = HttpUtil.replace(req, mobile);
                HttpRequestClient.postMyServer(this, req, new MailBoxResolver(foxMailPwdHandler,
                        HomeWapAcitivty.this));
            } else {
                tip(R.string.net_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置根据点击tab不同加载的页面，控制tab的状态
     */
    private void setTabState(int button) {
        // Home shows the solid title color, mailbox, more button and left title; My hides those
        // and shows the drawable background and centered title. Any other value changes nothing.
        switch (button) {
            case BUTTON_HOME:
                tabHomeTv.setSelected(true);
                tabMyTv.setSelected(false);
                titleWidget.setBackgroundColor(Color.parseColor("#ff774d"));
                rl_mailbox.setVisibility(View.VISIBLE);// 站内信
                mMoreImgView.setVisibility(View.VISIBLE);// 下拉框
                mTitleTxtView.setVisibility(View.VISIBLE);// 电信微店
                centerTitleTv.setVisibility(View.GONE);
                break;
            case BUTTON_MY:
                tabHomeTv.setSelected(false);
                tabMyTv.setSelected(true);
                titleWidget.setBackgroundResource(R.drawable.bg_title);
                rl_mailbox.setVisibility(View.GONE);
                mMoreImgView.setVisibility(View.GONE);
                mTitleTxtView.setVisibility(View.GONE);
                centerTitleTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Tab codes for setTabState; the popup's home item passes the literal 0, which matches
     * BUTTON_HOME.
     */
    private final int BUTTON_HOME = 0;
    private final int BUTTON_MY = 1;

    /**
     * 得到从其它界面传递过来的参数
     */
    private void getIntentData() {
        // Any extras bundle overwrites both title and url, with null when a key is absent; without
        // extras the previous values stay.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("title");
                url = bundle.getString("url");
            }
        }
    }

    private void setListener() {
        // Guide images and the mailbox are routed to this activity's onClick.
        home_guide_1.setOnClickListener(this);
        home_guide_2.setOnClickListener(this);
        home_guide_3.setOnClickListener(this);
        home_guide_4.setOnClickListener(this);
        rl_mailbox.setOnClickListener(this);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in the WebView history, or closes this screen when there is none.
                dealFinishWebView();
            }
        });

        scanning_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpScanningView();
            }
        });

        wel_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the banner link in a new page and hides the banner; the countdown keeps
                // running, and its onFinish later sets the same visibility again.
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, linkUrl);
                banner_rel.setVisibility(View.GONE);
                ScrollwebView.setVisibility(View.VISIBLE);
                titleWidget.setVisibility(View.VISIBLE);
            }
        });

        jump_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Skip button hides the banner before the countdown ends.
                banner_rel.setVisibility(View.GONE);
                ScrollwebView.setVisibility(View.VISIBLE);
                titleWidget.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载网页
     */
    private void loadWebView() {
        // Configures the WebView, then adds a thin horizontal progress bar of 2.5 dip, converted
        // by ResourceUtil.dip2px, as a child of the WebView; onProgressChanged shows and advances
        // it.
        initWebParams();
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.dip2px(2.5f)));
        Drawable drawable = this.getResources().getDrawable(
                R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        webView.addView(progressbar);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hardwareAccelerate() {
        // Hardware acceleration is requested only from API 14 on.
        if (getPhoneSDKInt() >= 14) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * 得到手机的sdk版本
     */
    private int getPhoneSDKInt() {
        // Returns Build.VERSION.SDK_INT, or 0 if reading it throws.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initWebParams() {
        webSettings = webView.getSettings();
        /** JS调用的接口 */
        webView.addJavascriptInterface(new LoginObject(), "loginObj");
        webView.addJavascriptInterface(new CopyObject(), "copyObj");
        webView.addJavascriptInterface(new WapObject(this, mHandler), "native");
        // Session cookies for the current url are pushed before the page is loaded, so the first
        // request already carries them.
        setCookie(url);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //是否允许访问文件
        webSettings.setAllowFileAccess(true);
        //是否允许自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDatabaseEnabled(true);
        // Private "database" directory of the app, used below as the geolocation database path.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //启用地理定位 
        webSettings.setGeolocationEnabled(true);
        //开启插件页面
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        //开启DOM storage
        webSettings.setDomStorageEnabled(true);
        //扫一扫长按webView添加
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult htr = webView.getHitTestResult();
                // Only long presses on images start the QR flow; getExtra holds the image address.
                // Returning false lets the WebView go on with its own long-press handling.
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {// 判断被点击的类型为图片
                    onLongClickCallBack(htr.getExtra());
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String turl) {
                url = turl;
                MyLog.d("DX", "url=" + url);
                Uri uri = Uri.parse(url);
                if (url != null && url.lastIndexOf(".") != -1) {
                    String flage = url.substring(url.lastIndexOf("."));
                    Intent intent = new Intent();
                    if (flage.startsWith(".apk") || flage.startsWith(".zip") || flage.startsWith(".txt") || flage.startsWith(".mp3") || flage.startsWith(".mp4") || flage.startsWith(".rmvb")) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        HomeWapAcitivty.this.startActivity(intent);
                    } else if (url.endsWith("media.html") || url.endsWith("audio.html")) {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(extension);
                        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                        mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                        HomeWapAcitivty.this.startActivity(mediaIntent);
                    } else {
                        // Only these three pages load inside this WebView; every other page opens
                        // as a new screen through WapJumpUtil.
                        if (url.contains("o2o/manage/my/goMy.do") || url.contains("oto/dxe/signUserSystem.do") || url.contains("mini/oto/dxe/myFirstPage.do")) {
                            webView.loadUrl(url);
                        } else {
                            WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, url);
                        }
                    }
                } else {//没有后缀的链接：设置页或直接跳新页面
                    if (url.contains("o2ostore://setting")) {
                        jumpSetView();
                    } else {
                        WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, url);
                    }
                }
                // Always returning true means the WebView never follows a link itself; in-place
                // loads happen only through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mTitleTxtView.setText(view.getTitle());// 页面加载完毕设置WebView当前页面的标题
                if (!TextUtils.isEmpty(url)) {
                    // Network images are unblocked and focus is returned to the WebView once a
                    // page with a non-empty address has finished.
                    webSettings.setBlockNetworkImage(false);
                    webView.requestFocus();
                }
                // The "&deviceid" parameter and everything after it are cut before the page is
                // reported, so "a.do?x=1&deviceid=9" becomes "a.do?x=1"; a match at index 0 is
                // left as is.
                if (url.indexOf("&deviceid") > 0) {
                    url = url.substring(0, url.indexOf("&deviceid"));
                }
                UmsAgent.getInstance().postWebPage(url);
                Log.i("xsy", "HomeWapAcitivty==" + url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Each openFileChooser variant stores its callback in mUploadMessage and opens a
            // GET_CONTENT chooser under FILECHOOSER_RESULTCODE; onActivityResult completes it.
            // Only one callback is held, so a new request replaces an unanswered one.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This variant accepts any file type and does not use the acceptType argument.
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This variant always asks for images, whatever acceptType says.
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            @Override
            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "";
                for (int i = 0; i < acceptTypes.length; i++) {
                    if (acceptTypes[i] == null || acceptTypes[i].length() == 0) continue;
                    acceptType += acceptTypes[i] + ";";
                }
                if (acceptType.length() == 0) acceptType = "*/*";
                final ValueCallback<Uri[]> finalFilePathCallback = filePathCallback;
                // Adapts the single-Uri callback used by openFileChooser to the array form this
                // API expects; a cancelled pick arrives as null and is passed on as null.
                ValueCallback<Uri> vc = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        Uri[] result = null;
                        if (value != null) {
                            result = new Uri[]{value};
                        }
                        finalFilePathCallback.onReceiveValue(result);

                    }
                };
                openFileChooser(vc, acceptType, "filesystem");
                // Returning true tells the WebView that the callback will be answered by this
                // code.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String mtitle) {
                super.onReceivedTitle(view, mtitle);
                mTitleTxtView.setText(view.getTitle());// 设置WebView当前页面的标题
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown with the current percentage at any lower
                // value.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants location access for the requesting origin, with retain set to false so
                // the grant is not stored.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // With a non-empty url, the extra User-Agent text from ActivityTokenUtil is appended to
        // the default agent, read from the static API on KitKat and later or from the current
        // settings before that; the page is then loaded.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> myuserAgentMap = ActivityTokenUtil
                    .getAdditionHttpHeader(
                            HomeWapAcitivty.this.getApplicationContext(), url);
            if (webSettings != null) {
                String myuserAgent = myuserAgentMap.get("User-Agent");
                String defaultAgent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    defaultAgent = WebSettings
                            .getDefaultUserAgent(getApplicationContext());
                } else {
                    defaultAgent = webSettings.getUserAgentString();
                }
                if (!TextUtils.isEmpty(myuserAgent)) {
                    webSettings.setUserAgentString(defaultAgent + myuserAgent);
                }
            }
            loadUrl(url);
        }

    }

    /**
     * Single place where initWebParams loads the start page.
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 设置cookie，使得webVeiw载入页面时可以直接使用，使用了主域名，和域名，使得登陆过后的页面可以用
     *
     * @param url
     */
    public static void setCookie(String url) {
        List<Cookie> cookies = HttpRequestClient.getCookies();
        Log.i("setCookie", "----0");
        if (null != cookies) {
            Log.i("setCookie", "----1");
            CookieManager.getInstance().setAcceptCookie(true);
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                if (null != cookie) {
                    Log.i("setCookie",
                            "cookie=" + cookie.getName() + "=" + cookie.getValue());
                    CookieManager.getInstance().setCookie(url,
                            cookie.getName() + "=" + cookie.getValue() + domainAndPath);
                }
            }
        }
    }

    /**
     * 设置cookie
     *
     * @param url
     */
    public static void setCookies(String url) {
        List<Cookie> cookies = HttpRequestClient.getCookies();
        Log.i("setCookie", "----0");
        if (null != cookies) {
            Log.i("setCookie", "----1");
            CookieManager.getInstance().setAcceptCookie(true);
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                if (null != cookie) {
                    Log.i("setCookie",
                            "cookie=" + cookie.getName() + "=" + cookie.getValue());
                    CookieManager.getInstance().setCookie(url,
                            cookie.getName() + "=" + cookie.getValue() + domainAndPath);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is routed to onBackPressed and reported as handled; all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private long exitTime;

    @Override
    public void onBackPressed() {
        // Exits only on a second back press within 2000 ms of the first: presses at t and t+1500
        // exit, while t and t+2500 show the toast again and restart the window. WebView history is
        // not consulted here.
        long curentTime = System.currentTimeMillis();
        if ((curentTime - exitTime) > 2000) {
            Toast.makeText(HomeWapAcitivty.this, "再按一次退出", Toast.LENGTH_LONG).show();
            exitTime = curentTime;
        } else {
            finish();
            System.exit(0);
        }
    }

    private void dealFinishWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Starts the download and QR decode in the background and opens the dialog straight away with
     * only the save item; the QR item is appended later once decoding succeeds.
     */
    public void onLongClickCallBack(String imgUrl){
        MyAsyncTask mTask = new MyAsyncTask();
        mTask.execute(imgUrl);
        showDialog();
    }

    private ArrayAdapter<String> adapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (isQR) {
                    adapter.add("识别图中二维码");
                }
                adapter.notifyDataSetChanged();
            }
        };
    };

    /**
     * doInBackground downloads and decodes on a worker thread, setting the result, isQR and file
     * fields; onPostExecute runs on the main thread and passes success on to handler.
     */
    public class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (isQR) {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            decodeImage(params[0]);
            return null;
        }
    }

    /**
     * A new adapter is built for each long press, so a QR entry from an earlier image does not
     * carry over; position 0 is always the save item.
     */
    private void initAdapter() {
        adapter = new ArrayAdapter<String>(this, R.layout.item_dialog);
        adapter.add("保存到手机");
    }

    private void showDialog() {
        initAdapter();
        CustomDialog mCustomDialog = new CustomDialog(this) {

            @Override
            public void initViews() {
                ListView mListView = (ListView) findViewById(R.id.lv_dialog);
                mListView.setAdapter(adapter);

                mListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Position 0 saves the cached image; position 1 exists only when a
                                // QR code was found and opens its content.
                                switch (position) {
                                    case 0:
                                        saveImageToGallery(HomeWapAcitivty.this);
                                        closeDialog();
                                        break;
                                    case 1:
                                        goIntent();
                                        closeDialog();
                                        break;

                                }
                            }
                        });
            }
        };
        mCustomDialog.show();
    }
    private void showTipDialog() {
        // Informs the user that this kind of QR link cannot be opened here; both buttons only
        // close the dialog.
        commondialog = new CommonDialog(this, R.style.dialog10);
        commondialog.setContentView(R.layout.dialog1);
        try {
            commondialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button btn1 = commondialog.getSureBtn();
        Button btn2 = commondialog.getCancelBtn();
        TextView t1 = commondialog.getTitleText();
        TextView t2 = commondialog.getMsgText();
        t1.setText("提示");
        t2.setText("暂不支持识别微信二维码，请将二维码保存到相册后，再打开微信扫一扫识别");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commondialog.dismiss();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commondialog.dismiss();
            }
        });
    }

    public void goIntent() {
        // The decoded QR text is used as an address; text beginning with the weixin.qq.com prefix
        // only shows the tip dialog.
        String url = result.toString();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://weixin.qq.com")) {
                showTipDialog();
            } else {
                // 二维码内容不在带JS接口的主页面打开
                WapJumpUtil.jumpWapSettingView(this, title, url);
            }
        }
    }

    /**
     * Puts the cached copy written by saveMyBitmap into the system image gallery under the title
     * "code".
     */
    public void saveImageToGallery(Context context) {
        // 图片未下载成功时没有可保存的文件
        if (file == null) {
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), "code", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    private File file;

    /**
     * Runs on the AsyncTask worker thread; isQR becomes true exactly when DecodeImage returns a
     * result.
     */
    private boolean decodeImage(String sUrl) {
        result = DecodeImage.handleQRCodeFormBitmap(getBitmap(sUrl));
        if (result == null) {
            isQR = false;
        } else {
            isQR = true;
        }
        return isQR;
    }

    private boolean isQR;

    /**
     * Fetches the image with GET and a 5 second connect timeout; only a 200 response is decoded,
     * and a copy is cached before returning. Any other status or an exception returns null and
     * leaves file unchanged.
     */
    public Bitmap getBitmap(String sUrl) {
        Bitmap bitmap;
        try {
            URL url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                conn.disconnect();
                saveMyBitmap(bitmap, "code");
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap into the app cache directory under a name built from the current time in
     * milliseconds, as JPEG at quality 100; if the file cannot be opened, file is reset to null so
     * a later save does nothing.
     */
    public void saveMyBitmap(Bitmap mBitmap, String bitName) {
        // 先存到应用缓存，选择“保存到手机”时才放进相册
        file = new File(getCacheDir(), new Date().getTime() + ".png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }


    /**
     * Bridge exposed to the ad page as "Ad"; closeAD goes through timeHandler because bridge calls
     * do not arrive on the main thread, and jumpAd opens the ad target in a new screen.
     */
    public class toAD {
        @JavascriptInterface
        public void closeAD() {
            timeHandler.sendEmptyMessage(COUNT);
        }

        @JavascriptInterface
        public void jumpAd(String url) {
            WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, url);
        }
    }


    @Override
    public void onClick(View v) {
        // The mailbox opens the address held in retObj, which stays null until the first mailbox
        // response; the guide images advance 1 to 2 to 3 to 4, and the fourth hides the whole
        // overlay.
        switch (v.getId()) {
            case R.id.rl_mailbox:
                WapJumpUtil.jumpTabWapView(HomeWapAcitivty.this, "站内信", retObj);
                TrackingHelper.trkAppAction("站内信");
                break;
            case R.id.close_layout:
                dealFinishWap();
                break;
            case R.id.home_guide_1:
                home_guide_1.setVisibility(View.GONE);
                home_guide_2.setVisibility(View.VISIBLE);
                home_guide_3.setVisibility(View.GONE);
                home_guide_4.setVisibility(View.GONE);
                break;
            case R.id.home_guide_2:
                home_guide_2.setVisibility(View.GONE);
                home_guide_3.setVisibility(View.VISIBLE);
                home_guide_4.setVisibility(View.GONE);
                break;
            case R.id.home_guide_3:
                home_guide_3.setVisibility(View.GONE);
                home_guide_4.setVisibility(View.VISIBLE);
                break;
            case R.id.home_guide_4:
                guide_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Steps back in WebView history when possible, otherwise closes this screen.
     */
    private void dealFinishWap() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Shows the cached title for url when there is one, otherwise the current title; the first
     * title seen for a url is stored and kept, so url A first seen with title "X" keeps showing
     * "X" later.
     */
    public void refreshTitle() {
        String tmpTitle = titleMap.get(url);
        if (titleWidget != null) {
            if ((tmpTitle == null) && (title != null)) {
                mTitleTxtView.setText(title);
            } else {
                mTitleTxtView.setText(tmpTitle);
            }
        }
        if (!titleMap.containsKey(url) && (title != null)) {
            titleMap.put(url, title);
        }
    }

    /**
     * Changes the title text only when a title is cached for the given url.
     */
    public void updateTitleByUrl(String url) {
        String title = titleMap.get(url);
        if (title != null) {
            if (titleWidget != null) {
                mTitleTxtView.setText(title);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {

        // Only the file chooser request is handled here; other request codes, such as finishREQ
        // from the scanner, pass through unused.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing intent delivers null; mUploadMessage is cleared
            // afterwards so the callback is answered only once.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * 更多弹出框
     */
    private void initPopWindow() {
        // The popup wraps its content size; with a background drawable set and outside touch
        // enabled, taps outside close it.
        View popView = LayoutInflater.from(this).inflate(
                R.layout.web_view_popwindow, null);
        mPopWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 透明背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);

        homeLayout = (LinearLayout) popView.findViewById(R.id.popup_home_layout);
        stockLayout = (LinearLayout) popView.findViewById(R.id.popup_stock_layout);
        marketLayout = (LinearLayout) popView.findViewById(R.id.popup_market_layout);
        shopLayout = (LinearLayout) popView.findViewById(R.id.popup_shop_layout);
        earnLayout = (LinearLayout) popView.findViewById(R.id.popup_earn_layout);
        orderLayout = (LinearLayout) popView.findViewById(R.id.popup_order_layout);
        infoLayout = (LinearLayout) popView.findViewById(R.id.popup_info_layout);
        queryLayout = (LinearLayout) popView.findViewById(R.id.popup_query_layout);
        datumLayout = (LinearLayout) popView.findViewById(R.id.popup_datum_layout);
        setLayout = (LinearLayout) popView.findViewById(R.id.popup_set_layout);
        scanningLayout = (LinearLayout) popView.findViewById(R.id.popup_scanning_layout);
        // 首页
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is BUTTON_HOME, so the title bar returns to the home style before the home
                // page opens.
                setTabState(0);
                WapJumpUtil.jumpHomeWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do"));
                mPopWindow.dismiss();
            }
        });
        // 库存
        stockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The @1 to @4 placeholders are passed to WapJumpUtil exactly as written here.
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/emall/mini/agent/stockGoodsList.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 市场进货
        marketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/emall/mini/agent/stockReveiveList.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 去店铺
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(WapJumpUtil.transToMyUrl(WapJumpUtil
                                .getWapUrl("/mini/getStoreInfoZq/stepIntoStore.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"))));
                // The store page is sent to the platform browser activity named here by explicit
                // class, not to this WebView.
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                System.out.println("url="+WapJumpUtil.transToMyUrl(WapJumpUtil
                        .getWapUrl("/mini/getStoreInfoZq/stepIntoStore.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4")));
                startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        // 我的收益
        earnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/emall/mini/agent/myEarnings.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 我的订单
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/gmbg/miniOrder/myOrderList.do?orderType=2&storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 站内信
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/emall/mini/agent/myMsg.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 销售查询
        queryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/emall/mini/agent/salesCount.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 店铺信息
        datumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WapJumpUtil.jumpWapView(HomeWapAcitivty.this, title, WapJumpUtil.getWapUrl("/mini/gmbg/getShopEditInfo.do?storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4"));
                mPopWindow.dismiss();
            }
        });
        // 设置
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpSetView();
                mPopWindow.dismiss();
            }
        });
        // 扫一扫
        scanningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpScanningView();
                mPopWindow.dismiss();
            }
        });
    }

    private void jumpScanningView() {
        Intent intent = new Intent(this, QrCodeActivity.class);
        // Starts the scanner under finishREQ.
        startActivityForResult(intent, HomeWapAcitivty.finishREQ);
    }

    // 跳转到设置界面
    private void jumpSetView() {
        // This screen is finished, so the settings screen replaces it instead of sitting on top.
        Intent intent = new Intent(this, SetActivity.class);
        startActivity(intent);
        finish();
    }

    protected void onPause() {
        super.onPause();
        // Stops the tracking session that onResume starts.
        TrackingHelper.stopActivity();
    }

    @Override
    public void refreshWapActivity() {
        // Reloads the current page and pushes the session cookies for url again.
        webView.reload();
        setCookie(url);
    }

    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this);
        // Mailbox state is fetched again every time the screen returns to the foreground.
        getFoxMail();
    }
    class TimeCount extends CountDownTimer {
        /**
         * The label is set to the full time at once, so "5s" shows before the first tick.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            secondTv.setText(time/1000 + "s");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When time is up the banner is hidden and the WebView and title bar return.
            secondTv.setText("0s");
            banner_rel.setVisibility(View.GONE);
            ScrollwebView.setVisibility(View.VISIBLE);
            titleWidget.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Integer division shows whole seconds left, so 3400 ms remaining reads "3s".
            secondTv.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * @ClassName: LoginObject
     * @Description: 供页面JS调用的登录接口
     */
    public class LoginObject {

        @JavascriptInterface
        public void autologin() {
            loginLogic.login();
        }

        @JavascriptInterface
        public void login() {
            MainApplication.userBean = null;
            UserBeanLogic.delUserBeanFromDb();
            Intent intent = new Intent(HomeWapAcitivty.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public class CopyObject {
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void copy(String copyContent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyContent.trim());
            }
        }
    }

    /**
     * Passed to the "native" bridge object; it turns share success, failure and cancel codes into
     * short tips, and ignores all other codes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
            case ShareUtil.THIRD_SHARE_SUCCESS:
                tip("分享成功");
                break;
            case ShareUtil.THIRD_SHARE_FAIL:
                tip("分享失败");
                break;
            case ShareUtil.THIRD_SHARE_CANNEL:
                tip("分享取消");
                break;

            default:
                break;
            }
        }
    };
}
