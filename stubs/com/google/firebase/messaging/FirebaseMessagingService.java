// Stand-in for the push client's messaging service: the push server can't be reached here,
// so whoever plays its part hands messages to c and new tokens to d.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import d2.u_2;

public abstract class FirebaseMessagingService extends Service {
    public void c(u_2 message) {
    }

    public void d(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
