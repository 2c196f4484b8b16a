/*
 * Draws one row per BluetoothDevice from the list handed to the constructor, the owner's own list,
 * so rows follow whatever the owner adds or clears once it notifies. Each row shows the device
 * name, or a fallback string, and its address. A tap on the name reports the row's position to the
 * listener set through setOnItemClickListener.
 */
package com.vallator.auto.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LeDeviceListAdapter extends RecyclerView.Adapter {

    private ArrayList<BluetoothDevice> mLeDevices;
    private LayoutInflater mInflator;

    private Context mContext;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceName;
        TextView deviceAddress;

        public ViewHolder(View view) {
            super(view);
            deviceAddress = view.findViewById(R.id.device_address);
            deviceName = view.findViewById(R.id.device_name);
        }
    }

    public LeDeviceListAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        mLeDevices = devices;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the row root's layout params are not resolved against
        // the RecyclerView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.listitem_device, null);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        BluetoothDevice device = mLeDevices.get(position);
        final String deviceName = device.getName();
        // A null or empty name falls back to unknown_device; e.g. an empty string shows the
        // fallback instead of a blank row.
        if (deviceName != null && deviceName.length() > 0) {
            viewHolder.deviceName.setText(deviceName);
        } else {
            viewHolder.deviceName.setText(R.string.unknown_device);
        }
        // The position is stored in the tag so the click listener can read it; it is reset on each
        // bind, so a recycled holder reports its current row.
        viewHolder.deviceName.setTag(position);

        viewHolder.deviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClickListener must have been called before any row is tapped.
                mOnItemClickListener.onItemClick((Integer) view.getTag());
            }
        });

        viewHolder.deviceAddress.setText(device.getAddress());
    }

    @Override
    public int getItemCount() {
        return mLeDevices.size();
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
