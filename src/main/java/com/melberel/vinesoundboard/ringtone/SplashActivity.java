/*
 * Passes the launching intent's data URI and action on to MainActivity, storing the URI on
 * MainApplication so ToastModule.gURIget can report it later, then finishes itself.
 */
package com.melberel.vinesoundboard.ringtone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = null;
        if(intent != null)
        {
            data = intent.getData();
        }

        String action = null;
        if(intent != null)
        {
            action = intent.getAction();
        }

        Intent start;
        start = new Intent(this,MainActivity.class);
        // A null data or action, as on a plain launcher start, is simply not copied, so
        // MainActivity then gets a bare intent.
        if(data != null)
        {
            Log.d("cktest",data.toString());
            start.setData(data);
            ((MainApplication) this.getApplication()).setgInitURL(data);
        }

        if(action != null)
        {
            Log.d("cktest",action);
            start.setAction(action);
        }
        startActivity(start);
        finish();
    }
}
