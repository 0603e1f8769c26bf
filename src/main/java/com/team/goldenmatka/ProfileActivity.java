package com.team.goldenmatka;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import d.o_2;

import app.update.ProfileActivityHolder;
import app.update.ProfileRequest;

import m0.f;
import m0.h_2;

import n0.c_2;

import x1.e;

public class ProfileActivity extends Activity {

    public WebView webView;
    public h_2 requestQueue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        webView = findViewById(R.id.webView);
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
                    o_2 stack = new o_2(new e());
                    o_2 cache = new o_2(getApplicationContext(), 8);
                    requestQueue = new h_2(new c_2(cache), stack);

                    // Stop the cache thread
                    m0.c_2 cacheThread = requestQueue.i;
                    if (cacheThread != null) {
                        cacheThread.b();
                    }

                    // Stop all network threads
                    for (m0.f networkThread : requestQueue.h) {
                        if (networkThread != null) {
                            networkThread.m = true; // Quit flag
                            networkThread.interrupt(); // Interrupt blocked threads
                        }
                    }

                    // Start cache thread
                    requestQueue.i = new m0.c_2(
                            requestQueue.c,
                            requestQueue.d,
                            requestQueue.e,
                            requestQueue.g
                    );
                    requestQueue.i.start();

                    // Restart network threads
                    for (int i = 0; i < requestQueue.h.length; i++) {
                        m0.f networkThread = new m0.f(
                                requestQueue.d,
                                requestQueue.f,
                                requestQueue.e,
                                requestQueue.g
                        );
                        requestQueue.h[i] = networkThread;
                        networkThread.start();
                    }

                    // Build network request
                    ProfileRequest request = new ProfileRequest(new ProfileActivityHolder(this), new ProfileActivityHolder(this), userId);

                    // Assign RequestQueue to the request
                    request.p = requestQueue;

                    // Add request to the queue
                    synchronized (requestQueue.b) {
                        requestQueue.b.add(request);
                    }
                    request.o = requestQueue.a.incrementAndGet();
                    request.a("add-to-queue");

                    requestQueue.a();

                    // Add to network or cache queue
                    if (!request.q) {
                        requestQueue.d.add(request);
                    } else {
                        requestQueue.c.add(request);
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
            Toast.makeText(this, "No Deep Link detected!", Toast.LENGTH_SHORT).show();
            webView.loadUrl("https://portal.example");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stop the dispatcher threads that onCreate started
        if (requestQueue != null) {
            requestQueue.i.b();
            for (m0.f networkThread : requestQueue.h) {
                networkThread.m = true;
                networkThread.interrupt();
            }
        }
    }
}
