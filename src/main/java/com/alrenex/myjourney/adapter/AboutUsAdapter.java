/*
 * Binds a fixed array of strings to RecyclerView rows, one string per row. Every row uses normal
 * type except position 24, which is shown bold at text size 14; the row count is the array length.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.AboutUsViewHolder>{
    private Context context;
    private String[] aboutUsArray;

    public AboutUsAdapter(Context context, String[] aboutUsArray)
    {
        this.context = context;
        this.aboutUsArray = aboutUsArray;
    }

    @NonNull
    @Override
    public AboutUsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.about_us_items, parent, false);
        return new AboutUsViewHolder(view);
    }

    /**
     * Holders are recycled, so the normal branch resets the typeface to NORMAL to keep a holder
     * reused from position 24 from staying bold.
     */
    @Override
    public void onBindViewHolder(@NonNull AboutUsViewHolder holder, int position) {
        if(position != 24) {
            holder.aboutUsText.setTypeface(null, Typeface.NORMAL);
            holder.aboutUsText.setText(aboutUsArray[position]);
        }
        else {
            holder.aboutUsText.setTextSize(14);
            // Derives the bold style from the TextView's current typeface rather than from a
            // default one.
            holder.aboutUsText.setTypeface(holder.aboutUsText.getTypeface(), Typeface.BOLD);
            holder.aboutUsText.setText(aboutUsArray[position]);
        }
    }

    @Override
    public int getItemCount()
    {
        // The bold row at position 24 appears only when the array has at least 25 entries.
        return this.aboutUsArray.length;
    }

    public class AboutUsViewHolder extends RecyclerView.ViewHolder
    {
        private TextView aboutUsText;
        public AboutUsViewHolder(@NonNull View itemView) {
            super(itemView);
            aboutUsText = itemView.findViewById(R.id.aboutUsText);
        }
    }
}
