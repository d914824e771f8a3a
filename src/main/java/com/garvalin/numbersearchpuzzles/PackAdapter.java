/*
 * Shows a list of packs in a RecyclerView, one row per pack with its name and completion
 * percentage, and opens SinglePackActivity when a row is tapped. The row holder is an inner class,
 * so its click listener reads the adapter's current packs list and the context it was built with.
 * setPacks swaps that list and redraws every row.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.dbrealm.Pack;

import java.util.List;

public class PackAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<Pack> packs;

    public PackAdapter(Context context, List<Pack> packs) {
        this.context = context;
        this.packs = packs;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPackHolder is the only holder factory this adapter uses.
        bindPack((PackHolder)holder, position);
    }

    public void bindPack(PackHolder holder, int position) {
        if (packs != null) {
            Pack pack = packs.get(position);
            holder.nameView.setText(pack.getName());
            // The percent_complete resource serves as a format string, with the pack's progress as
            // its single argument.
            String percentage = String.format(context.getResources().getString(R.string.percent_complete), pack.getProgress());
            holder.progressView.setText(percentage);
        }
    }

    public void setPacks(List<Pack> packs) {
        this.packs = packs;
        // Rebinds all rows, since no finer change notice is given.
        notifyDataSetChanged();
    }

    public PackHolder createPackHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pack_item,parent,false);
        return new PackHolder(view);
    }

    public class PackHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView progressView;

        public PackHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.packName);
            progressView = v.findViewById(R.id.packProgress);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Intent intent = new Intent(context, SinglePackActivity.class);
                    // The position is read at tap time, so the extras describe the pack shown in
                    // this row now rather than when the holder was made.
                    intent.putExtra("EXTRA_NSP_PACK_ID",packs.get(getAdapterPosition()).getId());
                    intent.putExtra("EXTRA_NSP_PACK_NAME",packs.get(getAdapterPosition()).getName());
                    view.getContext().startActivity(intent);
                }
            });
        }

    }
}
