/*
 * Spinner adapter offering one ColorSwatch per ColorFamily, in enum order, with separate layouts
 * for the closed spinner and its dropdown rows. Each row shows a color chip and, where the layout
 * has one, the family's name.
 */
package com.belnerio.applegallery.igallery.moments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.ui.SpinnerHolderAdapter;

public class ColorPickerAdapter extends SpinnerHolderAdapter<ColorSwatch, ColorEntry> {
    public ColorPickerAdapter(final Context context) {
        super(context, ColorSwatch.swatches, R.layout.color_picker_item, R.layout.color_picker_dropdown_item);
    }

    @Override
    public ColorEntry findViews(final View view) {
        // colorName may be absent from one of the two layouts, so the holder can carry a null
        // TextView.
        return new ColorEntry((ImageView)view.findViewById(R.id.color), (TextView)view.findViewById(R.id.colorName));
    }

    @Override
    public void bindColor(final ColorSwatch colorSwatch, final ColorEntry colorEntry) {
        final int color = colorSwatch.getColor();
        // Only the All swatch has color 0, since the HSV conversion for every other family yields
        // an opaque color; All gets a generic color icon instead of a chip.
        if (color == 0) {
            colorEntry.color.setImageResource(R.drawable.ic_action_content_color);
        } else {
            colorEntry.color.setImageDrawable(new ColorDrawable(color));
        }
        // Skips the name when the inflated layout has no name view.
        if (colorEntry.colorName != null) {
            colorEntry.colorName.setText(colorSwatch.getColorFamily().name());
        }
    }

    @Override
    public ColorEntry toHolder(final View view) {
        return this.findViews(view);
    }

    @Override
    public void bindItem(final ColorSwatch colorSwatch, final ColorEntry colorEntry) {
        this.bindColor(colorSwatch, colorEntry);
    }
}
