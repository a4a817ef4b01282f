/*
 * Shows one page image per drawable in a RecyclerView and plays the audio file at the same
 * position when an image is tapped. Binding sets the image, plays a scale-in animation and
 * installs a listener on that holder. A tap shakes the image, resets MainActivity's player when
 * the context is one, and swaps in a new MediaPlayer for the tapped file. The adapter owns one
 * player field that every tap replaces, so only its latest clip keeps playing. drawables sets the
 * item count, and audioFiles is indexed by the same position, so it needs an entry for each
 * position that is tapped.
 */
package com.jallavik.nooraniqaida;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {

     private ItemClickListener clickListener;
     /**
      * Replaced on every tap; the first tap releases this initial instance.
      */
     public MediaPlayer mediaPlayer = new MediaPlayer();

    private ArrayList<Drawable> drawables;
    private ArrayList<File> audioFiles;
    private Context  context;


    public PageAdapter(Context context, ArrayList<Drawable> drawables, ArrayList<File> audioFiles){
        this.drawables = drawables;
        this.audioFiles = audioFiles;
        this.context = context;

    }
    /**
     * Grows the view from nothing to full size about its center over 500 ms, each time a holder is
     * bound.
     */
    public void scaleIn(View view){
        ScaleAnimation scaleAnimation = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        view.startAnimation(scaleAnimation);
    }
    /**
     * Swings the view sideways by 25, 15 and 6 pixels each way, ending back at 0, over one second.
     */
    public void shake(View view){
        long duration = 1000;
        ObjectAnimator an = ObjectAnimator.ofFloat(view,"translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
        an.setDuration(duration);
        an.start();
    }

     public static class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener clickListener;
        ImageView image;
        PageViewHolder(View itemView){
            super(itemView);
            image =  itemView.findViewById(R.id.tv);
            image.setOnClickListener(this);

        }
        void setImage(Drawable drawable)
        {
            image.setImageDrawable(drawable);

        }
        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Forwards the holder's current adapter position to the listener that onBindViewHolder
            // last set.
            clickListener.onItemClick (getAdapterPosition());
        }
    }
    @Override
    public int getItemCount() { return drawables.size(); }
    @Override
    public void onBindViewHolder(@NonNull final PageViewHolder holder, int position) {
        holder.clickListener = clickListener;
        // position is below getItemCount, so the modulo leaves it unchanged: with 10 drawables,
        // position 3 shows drawables.get(3).
        holder.setImage(drawables.get(position % drawables.size()));
        scaleIn(holder.image);
        // A new listener is set on every bind and captures this holder, so a recycled holder plays
        // the file for its current position.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int p) {

                shake(holder.image);

                // reset the activity's own player before playing this item
                if(context instanceof MainActivity && ((MainActivity) context).mediaPlayer != null){
                    ((MainActivity) context).mediaPlayer.reset();
                }

                // The previous player is stopped if it is still playing, and released in any
                // case before it is replaced.
                if (mediaPlayer != null){
                    if (mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    mediaPlayer.release();
                }

                // create returns null when the file cannot be prepared; the next tap then has
                // no player to release.
                mediaPlayer = MediaPlayer.create(context, Uri.fromFile(audioFiles.get(p)));
                if (mediaPlayer != null)
                    mediaPlayer.start();


            }

        });

    }
    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate( R.layout.grid_item_view,parent, false);
        return new PageViewHolder(view);
    }


}
