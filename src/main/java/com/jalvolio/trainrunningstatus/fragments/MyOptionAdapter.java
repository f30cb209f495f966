/*
 * Shows list rows that pair a name with an icon taken from two parallel arrays at the same
 * position. Rows are recycled, and a holder stored as each row's tag keeps its child views, so
 * they are looked up once per inflated row.
 */
package com.jalvolio.trainrunningstatus.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolio.trainrunningstatus.R;

public class MyOptionAdapter extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * Also handed to the superclass, so its length sets the row count; icons must be at least as
     * long.
     */
    private final String[] names;
    private final int[] icons;

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }

    public MyOptionAdapter(Activity context, String[] names, int[] icons) {
        super(context, R.layout.option_row, names);
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // attached.
        if(rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.option_row, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView)rowView.findViewById(R.id.label);
            viewHolder.image = (ImageView)rowView.findViewById(R.id.icon);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder)rowView.getTag();
        holder.text.setText(names[position]);
        // For example, position 2 shows names[2] with icons[2].
        holder.image.setImageResource(icons[position]);

        return rowView;
    }
}
