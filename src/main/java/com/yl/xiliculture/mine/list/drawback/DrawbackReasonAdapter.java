/*
 * Supplies reason strings to a list widget: each row is inflated from the layout passed in, and
 * its text view shows the string at that position.
 */
package com.yl.xiliculture.mine.list.drawback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;

import java.util.List;

public class DrawbackReasonAdapter extends ArrayAdapter<String> {

    private int layoutId;

    public DrawbackReasonAdapter(Context context, int layoutId,
                                 List<String> objects) {
        super(context, layoutId, objects);
        // Stored so getView can inflate it; the layout must contain the
        // popup_window_drawback_reason_item text view, or findViewById returns null.
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String reason = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        TextView reasonText = view.findViewById(R.id.popup_window_drawback_reason_item);
        reasonText.setText(reason);
        return view;
    }
}
