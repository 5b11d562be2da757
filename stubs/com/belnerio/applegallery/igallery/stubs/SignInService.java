package com.belnerio.applegallery.igallery.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Stand-in for the Facebook and Amazon sign-in services, which are not rebuilt here. Its sign-in
 * screen asks for a user name and signs that user in to the named service; the user stays signed
 * in until signOut.
 */
public class SignInService {
    private final SharedPreferences users;
    private final String service;

    public SignInService(Context context, String service) {
        this.users = context.getSharedPreferences("SignInService", Context.MODE_PRIVATE);
        this.service = service;
    }

    /**
     * Completes with the user name once signed in; cancelled when the user backs out.
     */
    public Task<String> signIn(Activity activity) {
        final TaskCompletionSource<String> result = new TaskCompletionSource<String>();
        final EditText name = new EditText(activity);
        name.setHint("User name");
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String user = name.getText().toString().trim();
                if (which == DialogInterface.BUTTON_POSITIVE && !TextUtils.isEmpty(user)) {
                    users.edit().putString(service, user).apply();
                    result.setResult(user);
                } else {
                    result.setCancelled();
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Sign in to " + service)
                .setView(name)
                .setPositiveButton(android.R.string.ok, answer)
                .setNegativeButton(android.R.string.cancel, answer)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.trySetCancelled();
                    }
                })
                .show();
        return result.getTask();
    }

    /**
     * The signed-in user's name, or null.
     */
    public String getUser() {
        return users.getString(service, null);
    }

    public void signOut() {
        users.edit().remove(service).apply();
    }
}
