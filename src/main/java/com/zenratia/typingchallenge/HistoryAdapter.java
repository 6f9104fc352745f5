/*
 * List adapter for test history rows, where each row shows a name, a shortened duration and a test
 * mode taken from three parallel arrays at the same position. The row count comes from the names
 * array, so the time and mode arrays must be at least as long.
 */
package com.zenratia.typingchallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class HistoryAdapter extends BaseAdapter {
    Context mContext;
    String[] name,time,type;
    LayoutInflater inflater = null;

    public HistoryAdapter(Context context, String[] names, String[] time, String[] testMode) {
        mContext = context;
        name = names;
        this.time = time;
        type = testMode;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return name.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        String times;
        // Reuses the recycled row view when the list supplies one, and inflates the layout only
        // when none exists.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_adapter, null);
        TextView txt_name = vi.findViewById(R.id.txt_name);
        TextView txt_time = vi.findViewById(R.id.txt_time);
        TextView txt_type = vi.findViewById(R.id.txt_level);
        // Same shortening as the detail screen: "3 Minutes" becomes "3 Min" and "1 Minute" becomes
        // "1 Min".
        times = time[position];

        if (times.contains("Minutes")) {
            times = times.replace("Minutes", "Min");
        }else {
            times = times.replace("Minute", "Min");
        }
        txt_name.setText(name[position]);
        txt_time.setText(times);
        txt_type.setText(type[position]);
        return vi;
    }
}
