/*
 * Shows how-to-use entries in a RecyclerView, one item per HowToUsePojo with its param6 text and
 * param1 icon, and reports each tap to the ItemClickListener together with the item's adapter
 * position.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.listeners.ItemClickListener;
import com.alrenex.myjourney.pojo.HowToUsePojo;

import java.util.ArrayList;

public class HowToUseAdapter extends RecyclerView.Adapter<HowToUseAdapter.HowToUseViewHolder> {
    private Context context;
    private String[] howToUseArrayOne;
    private String[] howToUseArrayTwo;
    private ArrayList<HowToUsePojo> usePojoList;
    private ItemClickListener itemClickListener;

    public HowToUseAdapter(Context context, ArrayList<HowToUsePojo> usePojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.usePojoList = usePojoList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public HowToUseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the item's XML root are not applied.
        View howToUseView = LayoutInflater.from(context).inflate(R.layout.how_to_use_item_new, null, false);
        return new HowToUseViewHolder(howToUseView);
    }

    @Override
    public void onBindViewHolder(@NonNull HowToUseViewHolder holder, int position) {
        holder.useText.setText(usePojoList.get(position).getParam6());
        // param1 is used as a drawable resource id, so it must name an existing resource.
        holder.icon_image.setImageResource(usePojoList.get(position).getParam1());
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is kept by reference;
        // changes to it show only after a notify call.
        return usePojoList.size();
    }

    public class HowToUseViewHolder extends RecyclerView.ViewHolder {
        private TextView useText;
        private CardView howUseCard;
        private ImageView icon_image;

        public HowToUseViewHolder(@NonNull View itemView) {
            super(itemView);
            useText = itemView.findViewById(R.id.useText);
            icon_image = itemView.findViewById(R.id.icon_image);
            howUseCard = itemView.findViewById(R.id.howUseCard);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item's
                    // position is not yet known, and that value is passed on unchanged.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
