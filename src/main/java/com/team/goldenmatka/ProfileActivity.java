/*
 * Shows a profile page in a WebView opened from a deep link. For links whose text contains user
 * and that carry an id parameter, it also sends a ProfileRequest through a Volley RequestQueue it
 * sets up by hand, mirroring the queue's start and add steps: it stops any existing dispatchers,
 * starts a new cache dispatcher and network dispatchers over the queue's own queues, then
 * registers, numbers and files the request. Other links and launches without data load the portal
 * root. onDestroy stops the dispatcher threads only when onCreate created the queue.
 */
package com.team.goldenmatka;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.update.ProfileActivityHolder;
import app.update.ProfileRequest;

import java.io.File;

public class ProfileActivity extends Activity {

    public WebView webView;
    public RequestQueue requestQueue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        // Handle Deep Links
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            String url = data.toString();
            Log.d("ProfileActivity", "Deep Link URL: " + url);

            // Check if it matches the profile pattern
            if (url.contains("user")) {
                String userId = data.getQueryParameter("id");

                if (userId != null) {
                    Toast.makeText(this, "User ID: " + userId, Toast.LENGTH_SHORT).show();

                    // Initialize Volley RequestQueue
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    File cacheDir = new File(getApplicationContext().getCacheDir(), "volley");
                    // A freshly constructed queue has a null cache dispatcher and an array of null
                    // network slots, which is why the stop steps below check for null.
                    requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);

                    // Stop the cache thread
                    CacheDispatcher cacheThread = requestQueue.mCacheDispatcher;
                    if (cacheThread != null) {
                        cacheThread.quit();
                    }

                    // Stop all network threads
                    for (NetworkDispatcher networkThread : requestQueue.mDispatchers) {
                        if (networkThread != null) {
                            networkThread.mQuit = true; // Quit flag
                            networkThread.interrupt(); // Interrupt blocked threads
                        }
                    }

                    // Start cache thread
                    requestQueue.mCacheDispatcher = new CacheDispatcher(
                            requestQueue.mCacheQueue,
                            requestQueue.mNetworkQueue,
                            requestQueue.mCache,
                            requestQueue.mDelivery
                    );
                    // The cache dispatcher must share the queue's own cache and network queues so
                    // the request added below reaches it and cache misses flow on to the network
                    // dispatchers.
                    requestQueue.mCacheDispatcher.start();

                    // Restart network threads
                    for (int i = 0; i < requestQueue.mDispatchers.length; i++) {
                        // One new dispatcher per slot, all draining the same network queue and
                        // posting results through the same delivery.
                        NetworkDispatcher networkThread = new NetworkDispatcher(
                                requestQueue.mNetworkQueue,
                                requestQueue.mNetwork,
                                requestQueue.mCache,
                                requestQueue.mDelivery
                        );
                        requestQueue.mDispatchers[i] = networkThread;
                        networkThread.start();
                    }

                    // Build network request
                    ProfileRequest request = new ProfileRequest(new ProfileActivityHolder(this), new ProfileActivityHolder(this), userId);

                    // Assign RequestQueue to the request
                    request.mRequestQueue = requestQueue;

                    // Add request to the queue
                    synchronized (requestQueue.mCurrentRequests) {
                        // The set is locked on itself while the request is added, as the queue's
                        // other accesses to it are.
                        requestQueue.mCurrentRequests.add(request);
                    }
                    // The sequence number orders requests of equal priority within the queues.
                    request.mSequence = requestQueue.mSequenceGenerator.incrementAndGet();
                    request.addMarker("add-to-queue");

                    requestQueue.sendRequestEvent();

                    // Add to network or cache queue
                    if (!request.mShouldCache) {
                        // A request that skips the cache goes straight to the network dispatchers;
                        // otherwise the cache dispatcher sees it first.
                        requestQueue.mNetworkQueue.add(request);
                    } else {
                        requestQueue.mCacheQueue.add(request);
                    }

                    // Load the profile page
                    webView.loadUrl("https://portal.example/profile/" + userId);
                } else {
                    webView.loadUrl("https://portal.example"); // Fallback if ID is missing
                }
            } else {
                webView.loadUrl("https://portal.example"); // Fallback for invalid links
            }
        } else {
            // A launch without a URI, such as from the launcher, shows a toast and opens the
            // portal root.
            Toast.makeText(this, "No Deep Link detected!", Toast.LENGTH_SHORT).show();
            webView.loadUrl("https://portal.example");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stop the dispatcher threads that onCreate started
        if (requestQueue != null) {
            // requestQueue is set only on the id path of onCreate, and there every dispatcher slot
            // was filled and started, so none is null here.
            requestQueue.mCacheDispatcher.quit();
            for (NetworkDispatcher networkThread : requestQueue.mDispatchers) {
                networkThread.mQuit = true;
                networkThread.interrupt();
            }
        }
    }
}
