/*
 * Manages page loads in the main WebView. It stops the pull-to-refresh spinner when a page
 * finishes, and it shows the activity's error page when a load fails with no network. Maps, mail,
 * WhatsApp, phone and social links go to MainActivity.openViewIntent with a package and a
 * not-installed message. Every other link loads in the same WebView.
 */
package app.update;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.team.goldenmatka.MainActivity;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The spinner is cleared for every finished page, whether or not a swipe started the load.
        this.activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        MainActivity mainActivity = this.activity;
        // Errors while a network is available leave the current page in place.
        if (!mainActivity.isNetworkAvailable()) {
            mainActivity.showErrorPage();
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest.getUrl();
        String uri = url.toString();
        MainActivity mainActivity = this.activity;
        if (uri.startsWith("https://www.google.com/maps/")) {
            MainActivity.openViewIntent(mainActivity, url, "com.google.android.apps.maps", "Google Maps app not installed.");
            return true;
        } else if (uri.startsWith("mailto:")) {
            MainActivity.openViewIntent(mainActivity, url, null, "No email app installed.");
            return true;
        } else if (uri.startsWith("https://wa.me/") || uri.startsWith("whatsapp://")) {
            MainActivity.openViewIntent(mainActivity, url, "com.whatsapp", "WhatsApp app not installed.");
            return true;
        } else if (uri.startsWith("tel:")) {
            MainActivity.openViewIntent(mainActivity, url, null, "No dialer app installed.");
            return true;
        } else if (uri.contains("instagram.com")) {
            MainActivity.openViewIntent(mainActivity, url, "com.instagram.android", "Instagram app not installed.");
            return true;
        } else if (uri.contains("youtube.com") || uri.contains("youtu.be")) {
            MainActivity.openViewIntent(mainActivity, url, "com.google.android.youtube", "YouTube app not installed.");
            return true;
        } else if (uri.contains("facebook.com")) {
            MainActivity.openViewIntent(mainActivity, url, "com.facebook.katana", "Facebook app not installed.");
            return true;
        } else if (uri.contains("twitter.com")) {
            MainActivity.openViewIntent(mainActivity, url, "com.twitter.android", "Twitter app not installed.");
            return true;
        } else {
            // Other URLs, including schemes not listed above, load in this WebView, and returning
            // true stops WebView from loading them a second time.
            webView.loadUrl(uri);
            return true;
        }
    }
}
