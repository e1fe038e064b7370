package com.lorvivik.eddictplayer.gui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.eddictplayer.R;

import java.util.ArrayList;

/**
 * Lists the digital filters of a USB amplifier, the checked one marked, and reports the row
 * clicked.
 */
public class DigitalFilterAdapter extends RecyclerView.Adapter<DigitalFilterAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> digitalFilterList;
    private int checkPosition;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public DigitalFilterAdapter(Context context, ArrayList<String> digitalFilterList, int checkPosition) {
        updateAdapter(context, digitalFilterList, checkPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateAdapter(Context context, ArrayList<String> digitalFilterList, int checkPosition) {
        this.context = context;
        this.digitalFilterList = digitalFilterList;
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((CheckedTextView) LayoutInflater.from(context).inflate(R.layout.digital_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(digitalFilterList.get(position));
        holder.name.setChecked(position == checkPosition);
        holder.name.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return digitalFilterList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView name;

        ViewHolder(CheckedTextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
