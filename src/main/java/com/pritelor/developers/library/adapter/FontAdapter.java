/*
 * Lists font asset paths in a RecyclerView, draws each row's text view in the typeface loaded from
 * that path, and passes the tapped path to an optional listener. Both constructors store the
 * context and a LayoutInflater; the one-argument form uses the list built by getDefaultColors. The
 * listener is set separately and read only when a click happens, so it can be set or changed after
 * the holders already exist.
 */
package com.pritelor.developers.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.R;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private List<String> fontPicker;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Builds a new list on each call that holds the same bold font path twice, so the one-argument
     * adapter shows two rows.
     */
    public static List<String> getDefaultColors(Context context) {
        List<String> list = new ArrayList<>();
        list.add("fonts/GoogleSans-Bold.ttf");
        list.add("fonts/GoogleSans-Bold.ttf");
        return list;
    }

    @Override
    public FontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.font_list_item, parent, false);
        FontAdapter.ViewHolder viewHolder = new FontAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FontAdapter.ViewHolder holder, int position) {
        // The typeface is created from the asset at each bind, and only the typeface is changed
        // here; the row's text is not set in this method.
        Typeface myfont = Typeface.createFromAsset(context.getAssets(), fontPicker.get(position));
        holder.fontView.setTypeface(myfont);
    }

    public FontAdapter(Context context) {
        this(context, getDefaultColors(context));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public FontAdapter(Context context, List<String> fontPicker) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fontPicker = fontPicker;
    }

    @Override
    public int getItemCount() {
        return fontPicker.size();
    }

    /**
     * Gives the view an oval background with two layers, a white oval with intrinsic size 5 and
     * padding 10 under an oval of the given color with intrinsic size 20; a LayerDrawable draws
     * later layers above earlier ones.
     */
    private void buildColorPickerView(View view, int color) {
        view.setVisibility(View.VISIBLE);
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(new OvalShape());
        shapeDrawable1.setIntrinsicHeight(20);
        shapeDrawable1.setIntrinsicWidth(20);
        shapeDrawable1.setBounds(new Rect(0, 0, 20, 20));
        shapeDrawable1.getPaint().setColor(color);

        ShapeDrawable white = new ShapeDrawable(new OvalShape());
        white.setIntrinsicHeight(5);
        white.setIntrinsicWidth(5);
        white.setBounds(new Rect(0, 0, 5, 5));
        white.getPaint().setColor(Color.WHITE);
        white.setPadding(10, 10, 10, 10);

        Drawable[] drawables = new Drawable[]{white, shapeDrawable1};
        view.setBackgroundDrawable(new LayerDrawable(drawables));
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontView;

        public ViewHolder(View itemView) {
            super(itemView);
            fontView = itemView.findViewById(R.id.fontView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind, so it
                    // matches the current list; NO_POSITION means the holder is no longer tied to
                    // an item, and the click is dropped.
                    int position = getAdapterPosition();
                    if (onFontPickerClickListener != null && position != RecyclerView.NO_POSITION) {
                        onFontPickerClickListener.onFontPickerClickListener(fontPicker.get(position));
                    }
                }
            });
        }
    }

    /**
     * Stays null until setOnFontPickerClickListener is called, and clicks made before then do
     * nothing.
     */
    private OnFontPickerClickListener onFontPickerClickListener;

    public void setOnFontPickerClickListener(OnFontPickerClickListener onFontPickerClickListener) {
        this.onFontPickerClickListener = onFontPickerClickListener;
    }

    public interface OnFontPickerClickListener {
        void onFontPickerClickListener(String fontPath);
    }

}
