/*
 * Spinner adapter over a list of Category objects that builds or recycles row views but leaves
 * filling them to a registered listener. getView and getDropDownView follow the same path: reuse
 * the recycled row or inflate the resId layout, look up the item in data, and, when both item and
 * listener are non-null, pass row, position and item to the matching callback before returning the
 * row. Without a listener, rows come back inflated but unbound.
 */
package com.solnedex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.models.Category;

import java.util.ArrayList;

public class MGSpinnerAdapter extends ArrayAdapter<Category>
{
    private Activity context;
    private int layoutResourceId;
    private int mLastPosition = 1;
    OnMGSpinnerAdapterListener mCallback;

    ArrayList<Category> data = null;

    public MGSpinnerAdapter(Activity context, int layoutResourceId, ArrayList<Category> data, int resId)
    {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        // Rows are inflated from resId, not from the layoutResourceId handed to the superclass.
        this.layoutResourceId = resId;
    }

    public void setOnMGSpinnerAdapterListener(OnMGSpinnerAdapterListener listener)
    {
        try
        {
            // Replaces any earlier listener; passing null turns binding off.
            mCallback = listener;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(toString()
                    + " must implement OnMGSpinnerAdapterListener");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        // Reads the adapter's own list, so position must be within its bounds or get throws.
        Object obj = data.get(position);
        if(null != obj)
        {
            if (null != mCallback)
            {
                mCallback.OnMGSpinnerAdapterViewCreated(this, row, position, parent, obj);
            }
        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        Object obj = data.get(position);
        if(null != obj)
        {
            if (null != mCallback)
            {
                mCallback.OnMGSpinnerAdapterDropDownCreated(this, row, position, parent, obj);
            }
        }

        return row;
    }

    /**
     * Drop-down rows get their own callback so they can be bound differently from the closed
     * spinner view.
     */
    public interface OnMGSpinnerAdapterListener
    {
        abstract void OnMGSpinnerAdapterViewCreated(MGSpinnerAdapter adapter, View row, int position, ViewGroup parent, Object obj);
        abstract void OnMGSpinnerAdapterDropDownCreated(MGSpinnerAdapter adapter, View row, int position, ViewGroup parent, Object obj);
    }

}
