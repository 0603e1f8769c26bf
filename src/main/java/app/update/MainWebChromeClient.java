package app.update;

import android.content.Intent;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.team.goldenmatka.MainActivity;

import compat.PermissionRequester;
import content.PermissionChecker;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("MainActivity", "WebView console: " + consoleMessage.message() + " at line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        for (String str : permissionRequest.getResources()) {
            if ("android.webkit.resource.VIDEO_CAPTURE".equals(str)) {
                MainActivity mainActivity = this.activity;
                if (PermissionChecker.checkPermission(mainActivity, "android.permission.CAMERA") == 0) {
                    permissionRequest.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
                    return;
                } else {
                    mainActivity.pendingPermissionRequest = permissionRequest;
                    PermissionRequester.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 3);
                    return;
                }
            }
        }
        permissionRequest.deny();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        if (PermissionChecker.checkPermission(mainActivity, "android.permission.CAMERA") != 0) {
            mainActivity.filePathCallback = valueCallback;
            PermissionRequester.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 3);
            return true;
        }
        ValueCallback valueCallback2 = mainActivity.filePathCallback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Intent intent2 = fileChooserParams.createIntent();
        Intent createChooser = Intent.createChooser(intent2, "Select Image");
        if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
            createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent});
        }
        try {
            mainActivity.startActivityForResult(createChooser, 101);
            return true;
        } catch (Exception e) {
            Log.e("MainActivity", "Error opening file chooser: " + e.getMessage(), e);
            mainActivity.filePathCallback = null;
            Toast.makeText(mainActivity, "Error opening file chooser", 0).show();
            return false;
        }
    }
}
