// Stand-in for the AppNexus SDK's AdView (outside code, not served): a plain view with the word
// "Ad".
package com.appnexus.opensdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class AdView extends TextView {

    AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }
}
