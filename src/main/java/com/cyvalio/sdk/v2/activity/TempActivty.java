/*
 * Adds nothing to BaseActivity except debug logging under the tag "quickgame" for the destroy,
 * new-intent, pause, resume and stop callbacks. Each callback logs before delegating to super;
 * onCreate only delegates.
 */
package com.cyvalio.sdk.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvalio.sdk.v2.skin.manager.base.BaseActivity;

public class TempActivty extends BaseActivity {
    public String statusText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.d("quickgame", "TempActivty-onDestroy");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("quickgame", "TempActivty-onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Log.d("quickgame", "TempActivty-onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("quickgame", "TempActivty-onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d("quickgame", "TempActivty-onStop");
        super.onStop();
    }
}
