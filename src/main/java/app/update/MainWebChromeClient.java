/*
 * Logs page console output, answers camera requests from web pages and opens an image picker for
 * file inputs in the main WebView. Both camera paths check the CAMERA permission first. When it is
 * missing, they store the pending request or callback on the activity in pendingPermissionRequest
 * or filePathCallback, then ask for the permission with REQUEST_CODE_CAMERA.
 */
package app.update;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.team.goldenmatka.MainActivity;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("MainActivity", "WebView console: " + consoleMessage.message() + " at line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        // Returning true marks the message as handled by this client.
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // Only a video capture resource is looked for, and the first one found decides; a request
        // listing only other resources is denied.
        for (String resource : permissionRequest.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                MainActivity mainActivity = this.activity;
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    // Only video capture is granted, even if the page also asked for other
                    // resources.
                    permissionRequest.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
                    return;
                } else {
                    // The request is left unanswered on the activity; a later request replaces the
                    // stored one.
                    mainActivity.pendingPermissionRequest = permissionRequest;
                    ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, MainActivity.REQUEST_CODE_CAMERA);
                    return;
                }
            }
        }
        permissionRequest.deny();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // The callback is stored and true is returned, so WebView keeps waiting; no chooser is
            // opened on this call.
            mainActivity.filePathCallback = valueCallback;
            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, MainActivity.REQUEST_CODE_CAMERA);
            return true;
        }
        // An earlier callback is answered with null, which cancels that file input before it is
        // replaced.
        if (mainActivity.filePathCallback != null) {
            mainActivity.filePathCallback.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Intent createChooser = Intent.createChooser(fileChooserParams.createIntent(), "Select Image");
        // The camera intent is offered only when some app can handle it, as an extra entry beside
        // the page's own picker intent.
        if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
            createChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        }
        try {
            mainActivity.startActivityForResult(createChooser, MainActivity.FILE_REQ_CODE);
            return true;
        } catch (Exception e) {
            Log.e("MainActivity", "Error opening file chooser: " + e.getMessage(), e);
            mainActivity.filePathCallback = null;
            Toast.makeText(mainActivity, "Error opening file chooser", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
