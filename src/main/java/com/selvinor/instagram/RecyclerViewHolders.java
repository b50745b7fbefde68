/*
 * Holds a tile's no_of_likes text and thumb image and forwards a tap anywhere on the tile, with
 * the holder's position, to a TileClicked listener.
 */
package com.selvinor.instagram;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView no_of_likes;
    public ImageView thumb;
    TileClicked tclick;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        no_of_likes = (TextView)itemView.findViewById(R.id.noOfLikes);
        thumb = (ImageView)itemView.findViewById(R.id.postThumb);
        // Copied once at construction, so holders built before AppManager.tClicked changes keep
        // the old listener.
        tclick = AppManager.tClicked;
    }

    @Override
    public void onClick(View view) {

        tclick.onViewClicked(getPosition());

    }

    public interface TileClicked
    {
        void onViewClicked(int position);
    }
}
