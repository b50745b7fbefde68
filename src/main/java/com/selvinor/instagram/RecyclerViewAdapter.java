/*
 * Binds a list of HashMap posts to post_item rows. Each row shows the map's "like" value as text
 * and loads its "thumb" URL into the row image lazily, through the one ImageLoader this adapter
 * creates.
 */
package com.selvinor.instagram;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvinor.instagram.lazyimagedownload.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    ArrayList<HashMap> itemList;
    ImageLoader imageLoader;

    public RecyclerViewAdapter(Context context, ArrayList<HashMap> itemList) {
        this.itemList = itemList;
        // The loader needs the context only to find the app cache directory, and the application
        // context gives that without tying the loader to one screen.
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        return new RecyclerViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        // String concatenation turns a missing key into the text "null". For "thumb", DisplayImage
        // does not skip that string: the download fails and is only logged.
        holder.no_of_likes.setText("" + itemList.get(position).get("like"));
        imageLoader.DisplayImage("" + itemList.get(position).get("thumb"), holder.thumb);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
