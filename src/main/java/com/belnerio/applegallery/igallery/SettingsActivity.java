/*
 * Builds the app's settings screen and keeps stored preferences in line with its widgets. onCreate
 * inflates the layout, creates one Facebook and one Amazon cloud session over the shared
 * SyncStore, and wires every control: logout buttons, the hide-sync switch, the theme spinner,
 * help, feedback, rate, share, media scan, free-upgrade and a hidden developer menu. The hide-sync
 * switch and the theme spinner check premium status first; when a locked option is picked they put
 * the control back to the stored value and offer an upgrade instead of saving. onResume shows each
 * logout button only while its session is signed in. An intent extra can make the screen open the
 * free-upgrade invite dialog once, on first creation.
 */
package com.belnerio.applegallery.igallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.atomicadd.util.KeyHashUtils;
import com.atomicadd.util.IntentUtils;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;
import com.belnerio.applegallery.igallery.analytics.TrackedClickListener;
import com.belnerio.applegallery.igallery.analytics.TrackedDialogClickListener;
import com.belnerio.applegallery.igallery.cloud.CloudSession;
import com.belnerio.applegallery.igallery.cloud.amazon.AmazonSession;
import com.belnerio.applegallery.igallery.ui.base.BaseActivity;
import com.belnerio.applegallery.igallery.cloud.core.FacebookSession;
import com.belnerio.applegallery.igallery.cloud.store.SyncStore;
import com.belnerio.applegallery.igallery.debug.DebugAgent;
import com.belnerio.applegallery.igallery.invite.InviteDialog;
import com.belnerio.applegallery.igallery.mediaview.GalleryImage;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;
import com.belnerio.applegallery.igallery.mediaview.MediaLibrary;
import com.belnerio.applegallery.igallery.mediaview.GalleryVideo;
import com.belnerio.applegallery.igallery.moments.AppPreferences;
import com.belnerio.applegallery.igallery.moments.Theme;
import com.belnerio.applegallery.igallery.premium.PremiumFeatures;
import com.belnerio.applegallery.igallery.premium.PremiumManager;
import com.belnerio.applegallery.igallery.scan.ScanHelper;
import com.belnerio.applegallery.igallery.util.DialogUtils;
import com.belnerio.applegallery.igallery.util.NamedRunnable;
import com.belnerio.applegallery.igallery.util.TypedArrayAdapter;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsActivity extends BaseActivity {


    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Intent extra key, read only in onCreate and only when there is no saved state, so a
     * recreated activity does not open the invite dialog again.
     */
    private static final String EXTRA_OPEN_UNLOCK_THEME_DIALOG = "open_unlock_theme_dialog";

    /**
     * Logout buttons whose visibility onResume refreshes from the matching session's sign-in
     * state.
     */
    private View facebookButton;
    private View amazonButton;
    /**
     * Created in onCreate from the same SyncStore instance; used by the logout buttons and by
     * onResume.
     */
    CloudSession facebookAuth;
    CloudSession amazonAuth;

    /**
     * Kept as a field so the switch's own listener can set it back to off when a non-premium user
     * tries to turn it on.
     */
    CompoundButton hideSyncSwitch;

    // Taps on the debug entry; the developer actions open from the fifth tap on.
    int debugTapCount = 0;

    /**
     * Gives the intent to open this screen; with true, onCreate clicks the free-upgrade entry once
     * the screen has started.
     */
    public static Intent createOpenUnlockThemeIntent(Context context, boolean openUnlockThemeDialog) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(EXTRA_OPEN_UNLOCK_THEME_DIALOG, openUnlockThemeDialog);
        return intent;
    }

    /**
     * Always puts the premium badge on the theme label, and on the hide-sync switch only for
     * non-premium users; this runs once, from onCreate.
     */
    private void applyPremiumIcons() {
        TextView themeLabel = (TextView) findViewById(R.id.themeLabel);
        themeLabel.setCompoundDrawablesWithIntrinsicBounds(
                loadDrawable(this, R.drawable.ic_premium), null, null, null);

        if (!PremiumFeatures.isPremium(this)) {
            TextView switchHideSync = (TextView) findViewById(R.id.switchHideSync);
            switchHideSync.setCompoundDrawablesWithIntrinsicBounds(
                    loadDrawable(this, R.drawable.ic_premium), null, null, null);
        }
    }

    /**
     * Nothing happens unless the user confirms: onSuccessTask runs only when the confirm task
     * succeeds. The account is removed from the SyncStore before signOut is called, so the local
     * record is gone even if sign-out then fails.
     */
    public void logOut(final CloudSession authSession) {
        DialogUtils.confirm(SettingsActivity.this, getString(R.string.log_out_question),
                getString(R.string.logout_result))
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        SyncStore.getInstance(SettingsActivity.this)
                                .removeAccount(authSession.getAccountKey());
                        return authSession.signOut();
                    }
                })
                .onSuccess(new Continuation<Void, Void>() {
                    // Runs only after signOut's task succeeds; toast and finish go through
                    // runOnUiThread because this continuation can run on whichever thread
                    // completed sign-out.
                    @Override
                    public Void then(Task<Void> task) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingsActivity.this, R.string.logged_out,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                // Closing the screen means the now-stale logout button is never
                                // shown again here.
                                finish();
                            }
                        });
                        return null;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        applyPremiumIcons();

        // Stays null if the package lookup throws; TextUtils.isEmpty also covers null, so the
        // label then shows just the app name.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        StringBuilder text = new StringBuilder(getString(R.string.app_name));
        if (!TextUtils.isEmpty(version)) {
            text.append(" ").append(version);
        }
        ((TextView) findViewById(R.id.name_version)).setText(text);

        // The up arrow this enables is handled in onOptionsItemSelected as finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        facebookAuth = new FacebookSession(this, SyncStore.getInstance(this));
        amazonAuth = new AmazonSession(this, SyncStore.getInstance(this));

        facebookButton = findViewById(R.id.buttonFacebook);
        amazonButton = findViewById(R.id.buttonAmazon);

        facebookButton.setOnClickListener(new TrackedClickListener("logout_fb") {
            @Override
            protected void handleClick(View view) {
                logOut(facebookAuth);
            }
        });
        amazonButton.setOnClickListener(new TrackedClickListener("logout_amazon") {
            @Override
            protected void handleClick(View view) {
                logOut(amazonAuth);
            }
        });

        View helpButton = findViewById(R.id.help);
        View feedbackButton = findViewById(R.id.feedback);
        View rateButton = findViewById(R.id.rate);
        View shareButton = findViewById(R.id.share);
        final TextView freeUpgradeView = (TextView) findViewById(R.id.freeUpgrade);
        View scanButton = findViewById(R.id.scan);

        hideSyncSwitch = (CompoundButton) findViewById(R.id.switchHideSync);
        // The switch is set from the stored value before the listener is attached, so this
        // setChecked does not write anything back.
        hideSyncSwitch.setChecked(AppPreferences.getInstance(this).isHideSync());
        hideSyncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This check against the stored value keeps the revert below from looping. A
                // non-premium user turning it on: stored false, isChecked true, so the premium
                // check runs; setChecked(false) re-enters with false, equals stored false, and
                // does nothing; then the dialog shows and we return without saving.
                if (AppPreferences.getInstance(SettingsActivity.this).isHideSync() != isChecked) {
                    if (isChecked) {
                        // Fetched before the premium check so the dialog's upgrade button can
                        // capture it.
                        final PremiumManager premiumManager = PremiumManager.getInstance((Context) SettingsActivity.this);
                        if (!PremiumFeatures.isPremium(SettingsActivity.this)) {
                            hideSyncSwitch.setChecked(false);
                            new AlertDialog.Builder(SettingsActivity.this)
                                    .setTitle(R.string.fotos_premium)
                                    .setMessage(R.string.reason_ad_in_sync)
                                    .setPositiveButton(R.string.upgrade, new TrackedDialogClickListener("settings_upgrade_upgrade") {
                                        @Override
                                        public void handleDialogClick(DialogInterface dialog, int which) {
                                            premiumManager.startUpgrade(SettingsActivity.this);
                                        }
                                    })
                                    .setNeutralButton(R.string.feedback, new TrackedDialogClickListener("settings_upgrade_feedback") {
                                        @Override
                                        public void handleDialogClick(DialogInterface dialog, int which) {
                                            AppActions.sendFeedback(SettingsActivity.this);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                            return;
                        }
                    }
                    // Turning the switch off never needs premium; only turning it on is checked.
                    AppPreferences.getInstance(SettingsActivity.this).setHideSync(isChecked);
                    FotosApp.getTracker().logEvent("sync_tab_visibility_switch", "tab_hidden", isChecked);
                }
            }
        });

        final Spinner spinner = (Spinner) findViewById(R.id.themeSpinner);
        // Items are all Theme values in declaration order, so spinner position equals enum
        // ordinal; both setSelection(ordinal) and Theme.values()[position] below rely on this.
        spinner.setAdapter(new TypedArrayAdapter<Theme, TextView>(
                this, Arrays.asList(Theme.values()),
                android.R.layout.simple_list_item_1,
                android.R.layout.simple_spinner_dropdown_item) {

            private String getThemeTitle(Theme theme) {
                return getString(theme.getTitleRes());
            }

            private void bindThemeItem(Theme theme, TextView textView) {
                textView.setText(getThemeTitle(theme));
                // Themes not available to this user get the premium icon on the left, in both the
                // closed spinner and its dropdown.
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        PremiumFeatures.isThemeAvailable(getContext(), theme) ? null : DrawableUtils.getDrawable(SettingsActivity.this, R.drawable.ic_premium),
                        null, null, null);
            }

            @Override
            public TextView castItemView(View view) {
                return (TextView) view;
            }

            @Override
            public TextView castDropdownView(View view) {
                return (TextView) view;
            }

            @Override
            public void bindItem(Theme theme, TextView itemView) {
                bindThemeItem(theme, itemView);
            }

            @Override
            public void bindDropdownItem(Theme theme, TextView itemView) {
                bindThemeItem(theme, itemView);
            }
        });
        // If the spinner reports this initial selection to the listener, the new theme equals the
        // stored one and nothing happens.
        spinner.setSelection(AppPreferences.getInstance(this).getTheme().ordinal());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Theme newTheme = Theme.values()[position];
                Theme oldTheme = AppPreferences.getInstance(SettingsActivity.this).getTheme();
                if (newTheme != oldTheme) {
                    // A locked theme is not saved: the spinner is set back to the stored theme's
                    // position, which again equals the stored theme so the listener ignores it,
                    // and the upgrade flow starts.
                    if (!PremiumFeatures.isThemeAvailable(SettingsActivity.this, newTheme)) {
                        spinner.setSelection(oldTheme.ordinal());
                        PremiumManager.getInstance((Context) SettingsActivity.this)
                                .startUpgrade(SettingsActivity.this);
                        FotosApp.getTracker().logEvent("settings_theme_upgrade");
                    } else {
                        // The preference is saved before applyTheme is called.
                        AppPreferences.getInstance(SettingsActivity.this).setTheme(newTheme);
                        applyTheme();
                        FotosApp.getTracker().logEvent("theme_switch", "theme", newTheme.ordinal());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        helpButton.setOnClickListener(new TrackedClickListener("help") {
            @Override
            protected void handleClick(View view) {
                IntentUtils.openUrl(SettingsActivity.this, getString(R.string.app_url));
            }
        });
        feedbackButton.setOnClickListener(new TrackedClickListener("feedback") {
            @Override
            protected void handleClick(View view) {
                AppActions.sendFeedback(SettingsActivity.this);
            }
        });
        rateButton.setOnClickListener(new TrackedClickListener("rate") {
            @Override
            protected void handleClick(View view) {
                AppRating.rate(SettingsActivity.this);
            }
        });
        shareButton.setOnClickListener(new TrackedClickListener("share_app") {
            @Override
            protected void handleClick(View view) {
                AppActions.shareApp(SettingsActivity.this);
            }
        });
        scanButton.setOnClickListener(new TrackedClickListener("scan") {
            @Override
            protected void handleClick(View view) {
                final MediaManager mediaManager = MediaManager.getInstance(SettingsActivity.this);
                MediaLibrary library = mediaManager.getLibrary();
                // Scanning needs a library that has finished loading; before that only a toast is
                // shown.
                if (library != null && mediaManager.isLoaded()) {
                    // Image paths are mapped lazily and copied into an ImmutableList at the scan
                    // call, while video paths go straight into an ArrayList; both keep the
                    // library's order.
                    Iterable<String> assets = Iterables.transform(
                            library.images, new Function<GalleryImage, String>() {
                                @Override
                                public String apply(GalleryImage galleryImage) {
                                    return galleryImage.path;
                                }
                            });
                    ArrayList<String> videos = Lists.newArrayList(
                            Iterables.transform(
                                    library.videos,
                                    new Function<GalleryVideo, String>() {
                                        @Override
                                        public String apply(GalleryVideo video) {
                                            return video.path;
                                        }
                                    }));
                    ScanHelper.scan(SettingsActivity.this, ImmutableList.copyOf(assets), videos);
                } else {
                    Toast.makeText(SettingsActivity.this, R.string.cannot_scan, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The label depends on whether a free upgrade is on offer, and the whole entry is hidden
        // once the premium purchase is made.
        freeUpgradeView.setText(PremiumFeatures.hasFreeUpgrade(this) ?
                R.string.upgrade_for_free :
                R.string.ad_title_unlock_themes_for_free);
        freeUpgradeView.setVisibility(PremiumManager.getInstance((Context) this).isPurchased() ? View.GONE : View.VISIBLE);
        freeUpgradeView.setOnClickListener(new TrackedClickListener("settings_free_upgrade") {
            @Override
            protected void handleClick(View view) {
                new InviteDialog().show(getSupportFragmentManager(), "invite_dialog");
            }
        });

        // The tap counter is never reset, so every tap from the fifth on shows the action list
        // again.
        findViewById(R.id.debug_en).setOnClickListener(new TrackedClickListener("debug_keyharsh") {
            @Override
            protected void handleClick(View view) {
                if (++debugTapCount >= 5) {
                    DialogUtils.showActions(SettingsActivity.this,
                            new NamedRunnable("Write Key Hash") {
                                @Override
                                public void run() {
                                    // The returned hash is printed to standard output, then a
                                    // toast confirms.
                                    String hash = KeyHashUtils.writeKeyHash(SettingsActivity.this);
                                    System.out.println(hash);
                                    Toast.makeText(SettingsActivity.this, "Written", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            },
                            new NamedRunnable("DebugAgent") {
                                @Override
                                public void run() {
                                    DebugAgent.getInstance(SettingsActivity.this).start(SettingsActivity.this);
                                }
                            });
                }
            }
        });

        // A non-null saved state means the activity is being recreated, so the automatic open
        // happens only on first creation.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_OPEN_UNLOCK_THEME_DIALOG, false)) {
                // Posting defers the click until after onCreate returns, so the invite dialog
                // fragment is shown on a fully created activity.
                freeUpgradeView.post(new Runnable() {
                    @Override
                    public void run() {
                        freeUpgradeView.callOnClick();
                    }
                });
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow just closes this screen; other items go to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs each time the screen comes back to the front, so logins or logouts done elsewhere show
     * up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        facebookButton.setVisibility(facebookAuth.isSignedIn() ? View.VISIBLE : View.GONE);
        amazonButton.setVisibility(amazonAuth.isSignedIn() ? View.VISIBLE : View.GONE);
    }
}
