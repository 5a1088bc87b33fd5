/*
 * Shows an ad landing page in its own activity. onCreate builds a 40dp top bar (cancel button,
 * page title, menu button) above an AdWebView, loads the "url" intent extra, then attaches the
 * WebView clients and builds the popup menu. The WebViewClient keeps http and https links in the
 * WebView and hands other schemes to the system. The WebChromeClient copies page titles into the
 * bar, and one click listener serves the cancel, menu and popup browser buttons.
 */
package com.dm.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AdSettings;
import ad.util.Logger;
import ad.util.DensityUtils;
import ad.util.ButtonFactory;

import com.dm.sdk.view.AdWebView;

public final class DMAdActivity extends Activity
{
    public Button cancelButton;
    public Button menuButton;
    public Button browserButton;
    /**
     * Null until createPopupWindow succeeds; while it is null, a menu click falls through to
     * opening url externally.
     */
    public PopupWindow popupWindow;
    /**
     * Landing URL read from the intent extras in onCreate; the initial load and the
     * external-browser jump both use it, and it stays null when there are no extras.
     */
    public String url;
    public WebView webView;
    public TextView titleView;


    public WebViewClient webViewClient;
    public WebChromeClient webChromeClient;
    public View.OnClickListener clickListener;

    public DMAdActivity()
    {
        super();
        this.webViewClient = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wvc, String url)
            {
                // A null URL counts as handled, so the WebView loads nothing for it.
                if(url == null)
                {
                    return true;
                }

                // Non-http(s) links are handed to the system
                if(!url.startsWith("http://") && !url.startsWith("https://"))
                {
                    // Other schemes, such as tel: or market:, go out as a browsable VIEW intent;
                    // clearing component and selector leaves the target to normal intent
                    // resolution.
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        DMAdActivity.this.startActivity(intent);
                    }
                    catch (Exception e)
                    {

                    }

                    // Returning true keeps the WebView from loading the scheme itself, even when
                    // startActivity threw.
                    return true;
                }

                // http and https go to the base WebViewClient, so the WebView loads them in place.
                return super.shouldOverrideUrlLoading(wvc, url);
            }
        };
        this.webChromeClient = new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // titleView is only set by createContentView, so a title that arrives without that
                // layout is dropped; a null or empty title clears the text.
                if(titleView == null)
                {
                    Logger.logDebugIfEnabled("navigationbartitle is null");
                    return;
                }
                titleView.setText(TextUtils.isEmpty(title)? "" : title);
            }
        };
        this.clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(view != cancelButton)
                {
                    // The menu button only opens the popup below itself and leaves the activity
                    // open.
                    if(view == menuButton && popupWindow != null)
                    {
                        popupWindow.showAsDropDown(menuButton);

                        return;
                    }

                    // Reached for the browser button, or for the menu button when there is no
                    // popup; an empty url is logged and the method returns without finishing, so
                    // the page stays open.
                    if(TextUtils.isEmpty(url))
                    {
                        Logger.reportLog("SDK land url is null, app jump failed", 50009, AdSettings.getInstance().getStartTime(), 5);
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // The browser opens in a new task; then the popup is closed and this activity
                    // finishes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DMAdActivity.this.startActivity(intent);

                    if(popupWindow != null)
                    {
                        popupWindow.dismiss();
                    }
                }

                DMAdActivity.this.finish();
            }
        };
    }

    /**
     * Builds the screen as a vertical LinearLayout: first a 40dp white RelativeLayout bar, then
     * the AdWebView filling the rest. It assigns cancelButton, titleView, menuButton and webView
     * on the way. Any exception is reported and null is returned.
     */
    public final ViewGroup createContentView()
    {
        try
        {
            LinearLayout llayout = new LinearLayout(this);
            llayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout navLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams llayoutParams1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 40.0F));


            navLayout.setBackgroundColor(Color.WHITE);
            llayout.addView(navLayout, llayoutParams1);

            cancelButton = ButtonFactory.createButton(this, "取消", 15.0F, Color.BLACK, Color.argb(0, 0, 0, 0));
            cancelButton.setOnClickListener(clickListener);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 60.0F),
                    DensityUtils.dp2px(this, 40.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            navLayout.addView(cancelButton, params);

            titleView = new TextView(this);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18F);
            titleView.setSingleLine();
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 40F));
            // The 60dp margins on both sides match the 60dp-wide buttons, so a long centred title
            // stays clear of them.
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.leftMargin = DensityUtils.dp2px(this, 60F);
            titleParams.rightMargin = DensityUtils.dp2px(this, 60F);

            navLayout.addView(titleView, titleParams);

            menuButton = ButtonFactory.createButton(this, "● ● ●", 6.0F, Color.BLACK, Color.argb(0, 0, 0, 0));
            menuButton.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 60.0F),
                    DensityUtils.dp2px(this, 40.0F));
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            navLayout.addView(menuButton, params1);

            webView = new AdWebView(this);
            LinearLayout.LayoutParams llayoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            llayout.addView(webView, llayoutParams2);

            return llayout;
        }
        catch (Exception e)
        {
            Logger.reportLog(String.format("Webview create contentView failed, erro info: %s", new Object[] {
                    e.toString() }), 50010, AdSettings.getInstance().getStartTime(), 5);
        }

        return null;
    }


    /**
     * Builds a 150 x 40 dp popup holding only browserButton on black at alpha 150 of 255. Because
     * it is focusable and outside-touchable, a tap outside closes it. On failure popupWindow stays
     * null.
     */
    public final void createPopupWindow()
    {
        try
        {
            LinearLayout pLayout = new LinearLayout(this);
            pLayout.setOrientation(LinearLayout.VERTICAL);
            pLayout.setBackgroundColor(Color.argb(150,0,0,0));

            browserButton = ButtonFactory.createButton(this, "默认浏览器打开", 15.0f, Color.WHITE, Color.argb(0,0,0,0));
            browserButton.setOnClickListener(clickListener);

            LinearLayout.LayoutParams pparams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, (float)150),
                    DensityUtils.dp2px(this, 40.0F));
            pparams.topMargin = 0;
            pLayout.addView(this.browserButton, pparams);

            popupWindow = new PopupWindow(pLayout, DensityUtils.dp2px(this, (float)150),
                    DensityUtils.dp2px(this, 40.0F), true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
        }
        catch (Exception e)
        {
            Logger.reportLog("Webview create popupWindow failed", 50011, AdSettings.getInstance().getStartTime(), 5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout comes first because it creates webView and titleView; if building it failed,
        // no content view is set.
        ViewGroup contentView = createContentView();
        if(contentView != null)
        {
            setContentView(contentView);
        }

        // Without a WebView, setup stops here, so the clients, the popup and url are never set.
        if(this.webView == null)
        {
            Logger.reportLog("webview is null", 50012, AdSettings.getInstance().getStartTime(), 5);
            return;
        }

        if(getIntent().getExtras() != null)
        {
            // A missing or empty extra is reported, but the clients and popup are still attached.
            url =  getIntent().getExtras().getString("url");
            if(!TextUtils.isEmpty(url))
            {
                this.webView.loadUrl(Uri.parse(url).toString());
            }
            else
            {
                Logger.reportLog("SDK land url load failed, url is null", 50009, AdSettings.getInstance().getStartTime(), 5);
            }
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        createPopupWindow();
    }


    @Override
    public void onDestroy()
    {
        // History is cleared and the WebView destroyed before super.onDestroy; nulling the field
        // keeps later code off the destroyed view.
        if(this.webView != null)
        {
            this.webView.clearHistory();
            this.webView.destroy();
            this.webView = null;
        }

        super.onDestroy();
    }
}
