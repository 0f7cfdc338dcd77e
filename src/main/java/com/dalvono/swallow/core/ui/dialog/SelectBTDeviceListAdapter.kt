package com.dalvono.swallow.core.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ble.BleDeviceData

/**
 * The list of SelectBTDeviceDialogFragment: one row per nearby device found by the scan (its
 * advertised name, or the serial number when it has none, over its address). A tap hands the
 * device to the listener. The dialog replaces [devices] on every scan update.
 */
class SelectBTDeviceListAdapter(
    @JvmField var devices: List<BleDeviceData>,
    private val listener: OnDeviceClickListener,
) : RecyclerView.Adapter<SelectBTDeviceListAdapter.DeviceViewHolder>() {

    interface OnDeviceClickListener {
        fun onDeviceClicked(clickedDevice: BleDeviceData)
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById(android.R.id.text1)
        val address: TextView = view.requireViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder =
        DeviceViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        holder.name.text = device.name?.takeIf { it.isNotBlank() } ?: device.serialNumber?.toString().orEmpty()
        holder.address.text = device.macAddress?.address.orEmpty()
        holder.itemView.setOnClickListener { listener.onDeviceClicked(device) }
    }

    override fun getItemCount(): Int = devices.size
}
