/*
 * Counts the gallery's starts in the preference file "Invite" and posts one invite notification
 * when the count reaches STARTS_BEFORE_INVITE, unless the user is premium. Tapping the
 * notification opens SettingsActivity through a pending intent, and the notification reuses the
 * dialog's title and message. Each call to schedule counts one start.
 */
package com.belnerio.applegallery.igallery.invite;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.SettingsActivity;
import com.belnerio.applegallery.igallery.premium.PremiumFeatures;
import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.PreferenceEntry;
import com.belnerio.applegallery.igallery.util.PreferenceFile;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

/**
 * Counts the gallery's starts and, at the fifth, invites a user who has not upgraded: a
 * notification that opens the settings with the invite dialog.
 */
public class InviteManager extends ContextSingleton {
    /**
     * Compared for equality, so the invite fires only when the count equals five, and the starts
     * after that do not notify again.
     */
    static final int STARTS_BEFORE_INVITE = 5;
    private static final String CHANNEL = "invite";

    private final PreferenceEntry<Integer> startsPref;

    InviteManager(Context context) {
        super(context);
        // Stored under the key "starts" with 0 as the default, so the first call to schedule
        // records 1.
        startsPref = new PreferenceFile(context, "Invite").entry("starts", 0, Integer.class);
    }

    public static final SingletonFactory<InviteManager> factory = new SingletonFactory<InviteManager>() {
        @Override
        protected InviteManager create(Context context) {
            return new InviteManager(context);
        }
    };

    public static InviteManager getInstance(Context context) {
        return factory.get(context);
    }

    public void schedule() {
        int starts = startsPref.get() + 1;
        // The count is saved before the checks, so premium users' starts are counted too; a
        // premium user at the fifth start gets no invite.
        startsPref.set(starts);
        if (starts != STARTS_BEFORE_INVITE || PremiumFeatures.isPremium(context)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating one with an id that already
        // exists keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.invite_friends), NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent that already
        // exists, and FLAG_IMMUTABLE stops other apps from changing them; newer Android versions
        // require one of the mutability flags.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                SettingsActivity.createOpenUnlockThemeIntent(context, true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // R.id.freeUpgrade is the notification id, so a later notify with it would replace this
        // notification; auto-cancel removes it when tapped.
        manager.notify(R.id.freeUpgrade, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_premium)
                .setContentTitle(context.getString(InviteDialog.titleRes(context)))
                .setContentText(context.getString(R.string.invite_message))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
