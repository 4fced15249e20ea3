/*
 * Shows a web share page for Facebook, Twitter or VKontakte inside a dialog and closes it once the
 * page signals that the post went through. The caller must set mode and content before the view is
 * created, because onCreateView builds the URL from them through getModeUrl and loads it into a
 * WebView. A nested WebViewClient watches redirects and resource loads for each network's
 * completion URL and routes to success, cancel or fail. All three dismiss the dialog, and success
 * and fail also show a toast. The isAttached flag, set in onAttach and cleared in onDetach, guards
 * work that needs the fragment to be attached.
 */
package com.rensavel.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rensavel.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareWebDialog extends DialogFragment {

    public static final String TAG = ShareWebDialog.class.getName();

    public static final int MODE_FACEBOOK = 0;
    public static final int MODE_TWITTER = 1;
    public static final int MODE_VKONTAKTE = 2;

    public static final String URL_FACEBOOK_FORMAT = "https://m.facebook.com/dialog/feed?app_id=%s&display=touch&redirect_uri=fbconnect://success";
    public static final String URL_FACEBOOK_FORMAT_PICT = "&picture=%s";
    public static final String URL_FACEBOOK_FORMAT_TTL = "&name=%s";
    public static final String URL_FACEBOOK_FORMAT_DESC = "&description=%s";
    public static final String URL_FACEBOOK_FORMAT_LINK = "&link=%s";

    private static final String URL_TWITTER_FORMAT = "https://twitter.com/intent/tweet?text=%s";
    private static final String URL_VKONTAKTE_FORMAT = "http://vk.com/share.php?title=%s&description=%s&url=%s&image=%s";

    private static final String SUCCESS_FACEBOOK = "fbconnect://success";
    private static final String SUCCESS_TWITTER = "twitter.com/intent/tweet/complete";
    private static final String SUCCESS_VKONTAKTE = "vk.com/share.php?act=success";

    private static final String SUCCESS_FACEBOOK_REALLY_REGEXP = ".*post_id=\\d+.*";

    private ContentStorage contentStorage;
    private WebView webView;
    /**
     * Defaults to 0, which is MODE_FACEBOOK. Any value other than 0 or 1 builds the VKontakte URL
     * in getModeUrl.
     */
    private int mode;
    /**
     * Tracks attachment so that dismiss and onPageFinished, which can run from WebView callbacks
     * after the fragment is detached, skip fragment calls at that point.
     */
    private boolean isAttached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.RensavelWebShareDialog);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_share, null, false);

        webView = (WebView) root.findViewById(R.id.share_webview);

        ShareDialogWebViewClient client = new ShareDialogWebViewClient();
        webView.setWebViewClient(client);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // The URL is built and loaded here, so mode and contentStorage must be set before the
        // dialog is shown.
        webView.loadUrl(getModeUrl());
        webView.requestFocus(View.FOCUS_DOWN);

        // Taking focus on press and release lets text fields inside the page get keyboard input.
        // Returning false leaves the event to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });

        View wheel = root.findViewById(R.id.progress_loading_wheel);
        // The wheel stays visible until onPageFinished hides it.
        wheel.setVisibility(View.VISIBLE);

        root.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareWebDialog.this.dismiss();
            }
        });

        return root;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ContentStorage getContentStorage() {
        return contentStorage;
    }

    public void setContentStorage(ContentStorage contentStorage) {
        this.contentStorage = contentStorage;
    }

    @Override
    public void dismiss() {
        if (webView != null) {
            webView.stopLoading();
        }
        // super.dismiss runs only while attached, so calls that arrive from WebView callbacks
        // after detach only stop the load.
        if (isAttached) {
            super.dismiss();
        }
    }

    private void sendSuccess() {
        dismiss();
        Toast.makeText(getActivity(), R.string.share_message_sent, Toast.LENGTH_SHORT).show();
    }

    private void sendCancel() {
        dismiss();
    }

    private void sendFail() {
        dismiss();
        Toast.makeText(getActivity(), R.string.share_message_not_sent, Toast.LENGTH_SHORT).show();
    }

    private class ShareDialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL, so completion redirects such
            // as the fbconnect one are never loaded. Every other URL returns false and loads
            // normally.
            boolean handled = true;
            if (mode == MODE_FACEBOOK && url.contains(SUCCESS_FACEBOOK)) {
                if (url.matches(SUCCESS_FACEBOOK_REALLY_REGEXP)) {
                    sendSuccess();
                } else {
                    sendCancel();
                }
            } else if (mode == MODE_TWITTER && url.contains(SUCCESS_TWITTER)) {
                sendSuccess();
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error, whatever its code, ends the share as failed.
            sendFail();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base handler cancels the load, and the share is then reported as failed.
            super.onReceivedSslError(view, handler, error);
            sendFail();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // getView is used only while attached, but the WebView itself is made visible either
            // way.
            if (isAttached) {
                View v = getView().findViewById(R.id.progress_loading_wheel);
                v.setVisibility(View.GONE);
            }
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // The VKontakte completion page is caught among resource loads rather than in
            // shouldOverrideUrlLoading, and it can fire sendSuccess on each matching load.
            if (mode == MODE_VKONTAKTE) {
                if (url.contains(SUCCESS_VKONTAKTE)) {
                    sendSuccess();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        isAttached = false;
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        isAttached = true;
        super.onAttach(activity);
    }

    private String getModeUrl() {
        // If anything below fails, sendFail has already run and the empty string is returned.
        String result = "";
        try {
            if (mode == MODE_TWITTER) {
                // Only the title is sent to Twitter, e.g. the title Hi there encodes to Hi+there,
                // giving text=Hi+there. A null title throws NullPointerException inside encode,
                // and the catch below handles it.
                result = String.format(URL_TWITTER_FORMAT, URLEncoder.encode(contentStorage.title, "UTF-8"));
            } else if (mode == MODE_FACEBOOK) {
                // Each optional Facebook parameter is appended only when its field is non-null.
                // They follow the fixed app_id part in the order picture, name, description, link.
                String picture = "";
                if (contentStorage.image != null) {
                    picture = String.format(URL_FACEBOOK_FORMAT_PICT, URLEncoder.encode(contentStorage.image, "UTF-8"));
                }
                String title = "";
                if (contentStorage.title != null) {
                    title = String.format(URL_FACEBOOK_FORMAT_TTL, URLEncoder.encode(contentStorage.title, "UTF-8"));
                }
                String description = "";
                if (contentStorage.description != null) {
                    description = String.format(URL_FACEBOOK_FORMAT_DESC,
                            URLEncoder.encode(contentStorage.description, "UTF-8"));
                }
                String link = "";
                if (contentStorage.url != null) {
                    link = String.format(URL_FACEBOOK_FORMAT_LINK, URLEncoder.encode(contentStorage.url, "UTF-8"));
                }
                result = String.format(URL_FACEBOOK_FORMAT, getString(R.string.app_id));
                result += picture + title + description + link;
            } else {
                // VKontakte needs all four fields, and a null one throws NullPointerException in
                // encode, which the catch below handles.
                result = String.format(URL_VKONTAKTE_FORMAT,
                        URLEncoder.encode(contentStorage.title, "UTF-8"),
                        URLEncoder.encode(contentStorage.description, "UTF-8"),
                        URLEncoder.encode(contentStorage.url, "UTF-8"),
                        URLEncoder.encode(contentStorage.image, "UTF-8"));
            }
        } catch (UnsupportedEncodingException | NullPointerException e) {
            sendFail();
        }
        return result;
    }
}
