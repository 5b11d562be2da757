package com.belnerio.applegallery.igallery.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;

public class UiUtils {

    /**
     * The colour the context's theme gives the attribute.
     */
    public static int resolveColor(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * The same colour with a fifth less brightness.
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Lists the choices; the one the user taps goes to the callback by its index. Backing out
     * calls nothing.
     */
    public static void showChoiceDialog(Context context, final Callback<Integer> callback, CharSequence[] choices) {
        new AlertDialog.Builder(context)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(which);
                    }
                })
                .show();
    }
}
