package com.belnerio.applegallery.igallery.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.SettingsActivity;
import com.belnerio.applegallery.igallery.moments.AppPreferences;
import com.belnerio.applegallery.igallery.moments.Theme;

/**
 * Base of the app's screens: lays the stored Theme over the manifest's theme and opens the
 * settings from the settings item.
 */
public class BaseActivity extends AppCompatActivity {
    private Theme shownTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Theme theme = shownTheme = AppPreferences.getInstance(this).getTheme();
        getTheme().applyStyle(getResources().getIdentifier(
                "GalleryTheme." + theme.getLabel(), "style", getPackageName()), true);
        super.onCreate(savedInstanceState);
    }

    /**
     * A theme picked on another screen meanwhile is shown on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (shownTheme != AppPreferences.getInstance(this).getTheme()) {
            applyTheme();
        }
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Shows the stored theme by recreating the screen.
     */
    protected void applyTheme() {
        recreate();
    }

    /**
     * Returns true when the screen has handed the user on elsewhere and should stop here.
     */
    protected boolean handleRedirect() {
        return false;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
