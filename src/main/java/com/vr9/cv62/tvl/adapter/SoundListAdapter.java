/*
 * Row count and labels are read live from the activity's settingFragment.soundNames, so the
 * adapter itself holds only the selected index. The context given must be a MainActivity, or the
 * constructor's cast fails. Each bind compares its row with selected to set the text's selected
 * state and background colour. A tap stores the row's current position, redraws all rows and
 * passes the index to setSoundIndex.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;

/**
 * The sound picker's rows, over SettingFragment.soundNames; the selected row is marked, and a tap
 * marks another and hands it to the SettingFragment.
 */
public class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.ViewHolder> {
    public final MainActivity activity;
    public int selected;

    public SoundListAdapter(Context context, int selected) {
        this.activity = (MainActivity) context;
        this.selected = selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the array on every bind, so the labels follow any change to the fragment's list
        // once the adapter is refreshed.
        holder.name.setText(activity.settingFragment.soundNames[position]);
        holder.name.setSelected(position == selected);
        holder.name.setBackgroundColor(position == selected ? 0xFFBBDEFB : 0xFFFFFFFF);
        holder.name.setOnClickListener(v -> {
            // The position is read from the holder at click time rather than captured at bind,
            // because a recycled holder may since have been bound to another row.
            selected = holder.getAdapterPosition();
            // A full refresh is needed because two rows change: the old selection loses its mark
            // and the new one gains it.
            notifyDataSetChanged();
            activity.settingFragment.setSoundIndex(selected);
        });
    }

    @Override
    public int getItemCount() {
        return activity.settingFragment.soundNames.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
        }
    }
}
