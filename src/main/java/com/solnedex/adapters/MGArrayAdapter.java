/*
 * Array adapter that only supplies rows, inflated from one layout or reused, and hands each with
 * its item to a listener to fill; without a listener rows stay as inflated.
 */
package com.solnedex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MGArrayAdapter extends ArrayAdapter<Object>
{
    private Activity context;
    private int layoutResourceId;
    OnMGArrayAdapterListener mCallback;

    public MGArrayAdapter(Activity context, ArrayList<Object> data, int layoutResourceId)
    {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    public void setOnMGArrayAdapterListener(OnMGArrayAdapterListener listener)
    {
        mCallback = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // A new row is inflated with attachToRoot false, so it takes the parent's layout params
        // while the list adds it itself.
        if (row == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        Object obj = getItem(position);
        if (null != mCallback)
        {
            // A reused row may still show an earlier item's content, so the listener has to set
            // every view it uses.
            mCallback.OnMGArrayAdapterCreated(this, row, position, parent, obj);
        }

        return row;
    }

    /**
     * Binding happens entirely in this callback, once for each row shown.
     */
    public interface OnMGArrayAdapterListener
    {
        abstract void OnMGArrayAdapterCreated(MGArrayAdapter adapter, View row, int position, ViewGroup parent, Object obj);
    }

}
