/*
 * Binds each colour in the given list to one round swatch view. A click looks up the row's current
 * adapter position at that moment and hands that colour to the listener, if one is set. The list
 * is used as given and read by position on every bind and click.
 */
package com.pritelor.developers.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.R;

import java.util.List;

/**
 * A row of round colour swatches; a click hands back the colour.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<Integer> colorPickerColors;
    /**
     * Null until setOnColorPickerClickListener is called; clicks before that are ignored.
     */
    private OnColorPickerClickListener onColorPickerClickListener;

    /**
     * The list is kept as passed in, so item count and colours follow its current contents.
     */
    public ColorPickerAdapter(Context context, List<Integer> colorPickerColors) {
        this.inflater = LayoutInflater.from(context);
        this.colorPickerColors = colorPickerColors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(inflater.inflate(R.layout.color_picker_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new drawable is made on each bind, so reused rows never keep a previous swatch's
        // colour.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colorPickerColors.get(position));
        // The 2-pixel grey outline keeps light colours such as white visible against the
        // background.
        swatch.setStroke(2, Color.GRAY);
        holder.colorPickerView.setBackground(swatch);
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    /**
     * Can be set or replaced at any time; the click handler reads the field when each click
     * happens.
     */
    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View colorPickerView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorPickerView = itemView.findViewById(R.id.color_picker_view);
            // Set once for each holder; the position is resolved per click rather than captured at
            // bind time, so recycled rows report their current colour.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or before layout has
                    // caught up; such clicks are dropped.
                    if (onColorPickerClickListener != null && position != RecyclerView.NO_POSITION) {
                        onColorPickerClickListener.onColorPickerClickListener(colorPickerColors.get(position));
                    }
                }
            });
        }
    }

    /**
     * Receives the colour int read from the list, not its position.
     */
    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
