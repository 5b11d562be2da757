/*
 * Test screen that calls Beha to load, show or load-and-show ads and passes start and stop to the
 * ElbeLor session through Valueps.
 */
package com.test.elbelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.git.with.Beha;
import com.test.sdk.ngach.R;

/**
 * Activity that wires three buttons to Beha calls and forwards start and stop to the ElbeLor
 * session.
 */
public class MainActivity extends Activity {

  
    @Override
    protected void onStart() {
        super.onStart();
        // Valueps.onStart goes through ElbeLor.getInstance, so ElbeLor must already be initialized
        // when the activity starts.
        Valueps.onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Beha is initialized before any button can trigger a Beha call.
        Beha.init(this);
        // The button IDs come from a different R class than the layout set just above.
        Button loadButton = (Button)findViewById(com.ilauncher.i10oslauncher.ios10s.R.id.button);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "start_app" matches the interstitial placement that Valueps registers.
                Beha.loadAds("start_app",MainActivity.this);
            }
        });
        Button showButton = (Button)findViewById(com.ilauncher.i10oslauncher.ios10s.R.id.button2);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Beha.showAds("start_app",MainActivity.this);
            }
        });
        Button loadAndShowButton = (Button)findViewById(com.ilauncher.i10oslauncher.ios10s.R.id.button3);
        loadAndShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button uses the "main" placement rather than "start_app".
                Beha.loadAndShowAds("main",MainActivity.this);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls super first and then tells the ElbeLor session the activity stopped, mirroring
        // onStart.
        Valueps.onStop(this);
    }
    
   
}
