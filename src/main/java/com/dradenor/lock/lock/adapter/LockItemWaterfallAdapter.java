/*
 * Turns a list of LockItem into image cells for the drawer grid. A cell inflates
 * R.layout.lock_item only when no view is recycled, and Universal Image Loader loads the item's
 * src into it. The list is kept by reference, so later changes to it show once the adapter is
 * notified.
 */
package com.dradenor.lock.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenor.lock.R;
import com.dradenor.lock.lock.data.LockItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The drawer grid's adapter: one image a lock item, loaded from the item's address.
 */
public class LockItemWaterfallAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LockItem> lockItemList;

    public LockItemWaterfallAdapter(Context context, List<LockItem> list) {
        inflater = LayoutInflater.from(context);
        lockItemList = list;
    }

    @Override
    public int getCount() {
        return lockItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return lockItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lock_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_lock_item);
        // Called on every bind, recycled view or not, so a reused cell gets the current item's
        // image instead of the one it last showed.
        ImageLoader.getInstance().displayImage(lockItemList.get(position).getSrc(), imageView);
        return convertView;
    }
}
