/*
 * Adapts a fixed array of strings to spinner rows. Each row is a platform dropdown TextView, and
 * an item's id is simply its position.
 */
package com.zenratia.typingchallenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows the language names in the test setup screen's spinner; a position is an index into them.
 */
public class CustomAdapter extends BaseAdapter {
    /**
     * Kept by reference rather than copied; getCount reads its length on every layout pass, so a
     * null array fails the first time the spinner draws.
     */
    String[] items;
    LayoutInflater inflater;

    public CustomAdapter(String[] items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in; the cast holds because every row this
        // adapter makes comes from the same TextView layout.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(items[position]);
        return view;
    }
}
