/*
 * Shows a mixed feed of events, news, challenges and videos in a RecyclerView, telling the kinds
 * apart by the string that getNewsEventTitle returns. The adapter keeps the caller's list by
 * reference, so clear and addAll change that list and then redraw every row. Binding makes the
 * first row taller than the rest, then fills the title, date, side icon and image for each kind,
 * loading pictures through Glide. Each ViewHolder has a click listener that reads the same list at
 * the clicked position. It then switches the host activity's tab, starts the challenge detail
 * screen for a result, or opens the description screen.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;

class NewsEventsAdapter extends RecyclerView.Adapter<NewsEventsAdapter.ViewHolder> {
    /**
     * Assigned straight from the constructor argument, so the caller and this adapter share one
     * list. Each item's kind is one of "events", "news", "challenge" or "video", read through
     * getNewsEventTitle.
     */
    private ArrayList<HomeListModel> newsevent_data;
    /**
     * Used for resources, Glide and starting screens. The click handler casts the row view's
     * context to MyFranciscanHomeActivity, so this list must be shown inside that activity.
     */
    private Context context;

    NewsEventsAdapter(Context context,ArrayList<HomeListModel> data) {
        this.newsevent_data = data;
        this.context = context;
    }

    /**
     * Every row uses the same layout; see getItemViewType, which keeps the default single view
     * type.
     */
    @Override
    public NewsEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_event_item_container, parent, false);
        return new NewsEventsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsEventsAdapter.ViewHolder holder, int position) {
        // Binding below changes layout heights, scale type, background, padding and icon
        // visibility, and only some kinds reset them. Holders are therefore not reused, so no row
        // inherits another row's settings.
        holder.setIsRecyclable(false);
        HomeListModel newsevent_current = newsevent_data.get(position);
        // The first row is the tall one (the 200 dimension) and all later rows use the 150
        // dimension. Challenge rows keep the image's own height and fit the picture inside it
        // instead of stretching it.
        if (position == 0){
            holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
            if (!newsevent_current.getNewsEventTitle().equals("challenge"))
                holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
            else
                holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
            if (!newsevent_current.getNewsEventTitle().equals("challenge"))
                holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
            else
                holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Each branch is an exact, case-sensitive match on the kind string. An item with any other
        // value keeps only the height set above, and its text and image stay as the layout gives
        // them.
        if (newsevent_current.getNewsEventTitle().equals("events")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());
            // The date comes from the first session's start. With no sessions, the current moment
            // is used instead, formatted in UTC with the same pattern and passed through the same
            // convertdate call.
            if(newsevent_current.getSessions().size()>0) {
                holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(newsevent_current.getSessions().get(0).getStartsOn()).toUpperCase());
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = sdf.format(new Date());
                holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(formattedDate).toUpperCase());
            }
            holder.img_context.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_contex_date));
            Glide.with(context).load(newsevent_current.getImage())
                    .asBitmap()
                    .placeholder(R.drawable.default_event)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.default_event)
                    .into(holder.img_ne_image);
            // Padding is cleared so the picture fills the row, unlike challenge rows, which set 50
            // on every side.
            holder.ll_news_event_container.setPadding(0,0,0,0);
        } else if (newsevent_current.getNewsEventTitle().equals("news")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());
            // The news publish date is shown as given, only upper-cased, without going through
            // convertdate.
            holder.txt_ne_date.setText(newsevent_current.getPubDate().toUpperCase());
            // News rows have no side icon. Events and videos set their own date or video icon
            // instead.
            holder.img_context.setVisibility(View.GONE);
            Glide.with(context).load(newsevent_current.getImage())
                    .asBitmap()
                    .placeholder(R.drawable.default_news)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.default_news)
                    .into(holder.img_ne_image);
            holder.ll_news_event_container.setPadding(0,0,0,0);
        } else if (newsevent_current.getNewsEventTitle().equals("challenge")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());
            holder.img_context.setVisibility(View.GONE);
            holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(newsevent_current.getStart()).toUpperCase());
            // Each challenge row gets a top-to-bottom gradient built from two neighbouring colours
            // of this resource array, picked at random on every bind. An empty array would make
            // nextInt throw.
            int[] androidColors = context.getResources().getIntArray(R.array.challenge_gradients);
            int clr_random_1 =  new Random().nextInt(androidColors.length);
            int clr_random_2;
            // The second colour is the next entry, wrapping to the start. For example, with 5
            // colours a pick of 4 pairs with 0 and a pick of 2 pairs with 3.
            if((clr_random_1 + 1) == androidColors.length)
                clr_random_2 = 0;
            else
                clr_random_2 = clr_random_1 + 1;
            int[] colors={ androidColors[clr_random_1], androidColors[clr_random_2]};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            holder.ll_news_event_container.setBackground(gradientDrawable);
            // The 50-pixel padding leaves a gradient border around the fitted target image.
            holder.ll_news_event_container.setPadding(50,50,50,50);
            // The first row always uses the default challenge placeholder. Later rows choose their
            // placeholder and error image from position % 10, so a picture repeats every ten rows.
            // For example, position 13 gives remainder 3 and values_detail_2.
            if(position == 0){
                Glide.with(context).load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.challenge_default)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false).error(R.drawable.challenge_default).into(holder.img_ne_image);
            } else {
                if (position % 10 == 0) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.values_detail_6)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.values_detail_6).into(holder.img_ne_image);
                } else if (position % 10 == 1) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.values_detail_1)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.values_detail_1).into(holder.img_ne_image);
                } else if (position % 10 == 3) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.values_detail_2)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.values_detail_2).into(holder.img_ne_image);
                } else if (position % 10 == 4) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.values_detail_3)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.values_detail_3).into(holder.img_ne_image);
                } else if (position % 10 == 5) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.health_detail_1)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.health_detail_1).into(holder.img_ne_image);
                } else if (position % 10 == 6) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.health_detail_2)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.health_detail_2).into(holder.img_ne_image);
                } else if (position % 10 == 7) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.health_detail_3)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.health_detail_3).into(holder.img_ne_image);
                } else if (position % 10 == 8) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.health_detail_4)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.health_detail_4).into(holder.img_ne_image);
                } else if (position % 10 == 9) {
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.values_detail_5)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.values_detail_5).into(holder.img_ne_image);
                } else {
                    // Reached only for remainder 2, since the branches above cover 0, 1 and 3 to
                    // 9. Position 12, for example, uses the default challenge image.
                    Glide.with(context).load(newsevent_current.getTargetImage())
                            .asBitmap()
                            .placeholder(R.drawable.challenge_default)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).error(R.drawable.challenge_default).into(holder.img_ne_image);
                }
            }
        } else if(newsevent_current.getNewsEventTitle().equals("video")){
            // Video rows read the video title and date fields rather than getTitle and getPubDate.
            holder.txt_ne_title.setText(newsevent_current.getVideoTitle());
            holder.txt_ne_date.setText(newsevent_current.getDate().toUpperCase());
            holder.img_context.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_contex_video));
            holder.ll_news_event_container.setPadding(0,0,0,0);
            // The thumbnail address is built from the item's YouTube id with surrounding spaces
            // trimmed, taking that service's high-quality still for the video. A null id would
            // fail at trim.
            Glide.with(context).load("https://i.ytimg.com/vi/"+newsevent_current.getYoutube().trim()+"/hqdefault.jpg")
                    .asBitmap()
                    .placeholder(R.drawable.video_default)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.video_default)
                    .into(holder.img_ne_image);
        }
    }


    @Override
    public int getItemCount() {
        // Reads the shared list each time, so its size changes after clear or addAll.
        return newsevent_data.size();
    }

    /**
     * Empties the caller's list too, because it is the same object, then redraws all rows.
     */
    public void clear(){
        newsevent_data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends in order without removing duplicates, then redraws all rows rather than only the
     * inserted range.
     */
    public void addAll(ArrayList<HomeListModel> list) {
        newsevent_data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the default, a single view type for every position. This matches onCreateViewHolder,
     * which ignores viewType.
     */
    @Override
    public int getItemViewType(int position){
        return super.getItemViewType(position);
    }
    /**
     * Non-static inner class so the click listener can reach the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_ne_title,txt_ne_date;
        ImageView img_ne_image,img_context;
        LinearLayout ll_news_event_container;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_ne_title = (TextView) itemView.findViewById(R.id.txt_ne_title);
            img_ne_image = (ImageView)itemView.findViewById(R.id.img_ne_image);
            img_context = (ImageView)itemView.findViewById(R.id.newsevent_context_img);
            txt_ne_date = (TextView)itemView.findViewById(R.id.txt_ne_date);
            ll_news_event_container = (LinearLayout)itemView.findViewById(R.id.ll_news_event_contain);
            // The listener is attached once per holder and looks up the item at click time.
            // Holders are not recycled, so the position it reads belongs to this row's current
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // Returns early when the holder has no adapter position, for example while the
                    // list is being changed, so get is never called with -1.
                    if (pos == RecyclerView.NO_POSITION) return;
                    if(newsevent_data.get(pos).getNewsEventTitle().equals("video")){
                        // For a video, its id and the target tab name are written to private
                        // preferences before the tab switch, so the screen on tab index 2 can read
                        // which video to show. apply saves in the background.
                        SharedPreferences shrd_pref = context.getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shrd_pref.edit();
                        editor.putString("franciscan_video_id",newsevent_data.get(pos).getVideoId());
                        editor.putString("franciscan_tab","about");
                        editor.apply();
                        // The cast throws ClassCastException if the row's context is any other
                        // activity.
                        MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) v.getContext();
                        activity.myfranciscan_tabhost.setCurrentTab(2);
                    } else {
                        if (newsevent_data.get(pos).getNewsEventTitle().equals("challenge")) {
                            Intent int_challengedetail = new Intent(context, ChallengeDetailActivity.class);
                            // Only the item id is passed. The result comes back to the home
                            // activity with request code 3.
                            int_challengedetail.putExtra("challenge_content", newsevent_data.get(pos).getId());
                            ((MyFranciscanHomeActivity) v.getContext()).startActivityForResult(int_challengedetail, 3);
                        } else {
                            // Every kind other than video and challenge (events, news and any
                            // unrecognised value) opens the description screen with the item id
                            // and its kind string.
                            Intent int_newsevent = new Intent(context, NewsEventsDescription.class);
                            int_newsevent.putExtra("newsevent_id", newsevent_data.get(pos).getId());
                            int_newsevent.putExtra("newsevent_type", newsevent_data.get(pos).getNewsEventTitle());
                            context.startActivity(int_newsevent);
                        }
                    }
                }
            });
        }
    }
}
