/*
 * Binds a mixed list of news, event, challenge and video items into RecyclerView tiles, choosing
 * the text, image source and placeholder from each item's type string. Tile height alternates
 * between a 150 and a 200 dimension on a five-item cycle. The phase of that cycle comes from the
 * static upcoming-events header in NewsEventsFragment, so that view must exist before any bind.
 * Challenges also get a random gradient background, padding and a placeholder picked by position.
 * Taps route by the same type string: videos switch the home activity's tab through shared
 * preferences, challenges open a detail screen for a result, and news and events open a
 * description screen.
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

/**
 * Stores the caller's list by reference, so clear and addAll change that same list before
 * refreshing every row.
 */
class NewsEventsAdapter2 extends RecyclerView.Adapter<NewsEventsAdapter2.ViewHolder> {

    private ArrayList<HomeListModel> newsevent_data;
    private Context context;

    /**
     * The context serves resource lookups, Glide requests and activity starts in both binding and
     * click handling.
     */
    NewsEventsAdapter2(Context context, ArrayList<HomeListModel> data) {
        this.newsevent_data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; passing parent
        // keeps the layout params declared in the item XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_event_item_container, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // These holders are never reused for another position. Without this, the heights, padding,
        // gradient background, scale type and GONE context icon set for one item could carry over
        // to another; for example, an events tile could inherit the hidden icon of a news tile.
        holder.setIsRecyclable(false);

        HomeListModel newsevent_current = newsevent_data.get(position);
        // Every fifth item is shown taller; the offset depends on whether the upcoming events header is shown
        if (NewsEventsFragment.ll_upcomingevents.getVisibility() == View.VISIBLE) {
            // With the header visible, positions 4, 9, 14 get the tall height; without it,
            // positions 0, 5, 10 do (the else branch below), so the tall rows shift by one.
            if (((position + 1) % 5) == 0) {
                // getDimension returns pixels as a float, and the cast truncates it; the params
                // are changed in place before the row is laid out.
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);

                // Challenge images keep their layout height and are scaled to fit inside it; every
                // other type has its image height set to match the tile.
                if (!newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                } else {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                if (!newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                } else {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        } else {
            if ((position % 5) == 0) {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                if (newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                }
            } else {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);

                if (newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                }
            }
        }

        // The type string selects the branch; a type matching none of the four leaves the title,
        // date and image as inflated from the layout.
        if (newsevent_current.getNewsEventTitle().equals("events")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());
            if (newsevent_current.getSessions().size() > 0) {
                // Only the first session's start is shown, upper-cased after convertdate.
                holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(newsevent_current.getSessions().get(0).getStartsOn()).toUpperCase());
            } else {
                // With no sessions, the current moment is formatted as a UTC timestamp string and
                // passed through convertdate like a session start, so the tile shows the present
                // date instead of staying blank.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                String formattedDate = sdf.format(new Date());

                holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(formattedDate).toUpperCase());
            }
            holder.img_context.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contex_date));

            // Default event art shows while loading and on failure; thumbnail(0.1f) first loads a
            // tenth-size preview, and DiskCacheStrategy.ALL keeps both the source and the resized
            // bitmap on disk.
            Glide.with(context)
                    .load((newsevent_current.getImage()))
                    .asBitmap()
                    .placeholder(R.drawable.default_event)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.default_event)

                    .into(holder.img_ne_image);
            // Non-challenge tiles get zero padding, while challenge tiles are inset by 50 px.
            holder.ll_news_event_container.setPadding(0, 0, 0, 0);

        } else if (newsevent_current.getNewsEventTitle().equals("news")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());
            holder.txt_ne_date.setText(newsevent_current.getPubDate().toUpperCase());
            // News tiles hide the context icon; events and videos swap its drawable instead.
            holder.img_context.setVisibility(View.GONE);

            Glide.with(context)
                    .load((newsevent_current.getImage()))
                    .asBitmap()
                    .placeholder(R.drawable.default_news)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.default_news)
                    .into(holder.img_ne_image);

            holder.ll_news_event_container.setPadding(0, 0, 0, 0);

        } else if (newsevent_current.getNewsEventTitle().equals("challenge")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());

            holder.img_context.setVisibility(View.GONE);

            // Challenges show their start value in the date slot.
            holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(newsevent_current.getStart()).toUpperCase());

            // Background gradient from a random color and the one following it
            int[] androidColors = context.getResources().getIntArray(R.array.challenge_gradients);
            // Worked example of the wrap: with 5 colors, index 2 pairs with 3 and index 4 pairs
            // with 0. A new Random runs on every bind, so a rebound tile may change colors, and an
            // empty color array makes nextInt throw.
            int clr_random_1 = new Random().nextInt(androidColors.length);
            int clr_random_2 = (clr_random_1 + 1 == androidColors.length) ? 0 : clr_random_1 + 1;
            int[] colors = {androidColors[clr_random_1], androidColors[clr_random_2]};

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // Only challenge tiles replace their background; other types keep the layout's
            // background because their holders are not recycled.
            holder.ll_news_event_container.setBackground(gradientDrawable);

            // setPadding takes raw pixels, so the inset is 50 px on every side regardless of
            // screen density.
            holder.ll_news_event_container.setPadding(50, 50, 50, 50);
            // Placeholder and error art follow position % 10: 0 (other than position 0) gives
            // values_detail_6, 1 gives values_detail_1, 3 and 4 give values_detail_2 and 3, 5 to 8
            // give health_detail_1 to 4, and 9 gives values_detail_5. Position 0 and remainder 2
            // fall to challenge_default. For example, position 13 gives values_detail_2, while
            // position 12 reaches the final else; all branches use fitCenter with no thumbnail.
            if (position == 0)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.challenge_default)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.challenge_default)
                        .into(holder.img_ne_image);
            else if (position % 10 == 0)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.values_detail_6)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.values_detail_6)
                        .into(holder.img_ne_image);
            else if (position % 10 == 1)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.values_detail_1)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.values_detail_1)
                        .into(holder.img_ne_image);
            else if (position % 10 == 3)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.values_detail_2)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.values_detail_2)
                        .into(holder.img_ne_image);
            else if (position % 10 == 4)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.values_detail_3)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.values_detail_3)
                        .into(holder.img_ne_image);
            else if (position % 10 == 5)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.health_detail_1)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.health_detail_1)
                        .into(holder.img_ne_image);
            else if (position % 10 == 6)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.health_detail_2)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.health_detail_2)
                        .into(holder.img_ne_image);
            else if (position % 10 == 7)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.health_detail_3)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.health_detail_3)
                        .into(holder.img_ne_image);
            else if (position % 10 == 8)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.health_detail_4)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.health_detail_4)
                        .into(holder.img_ne_image);
            else if (position % 10 == 9)
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.values_detail_5)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.values_detail_5)
                        .into(holder.img_ne_image);
            else
                Glide.with(context)
                        .load(newsevent_current.getTargetImage())
                        .asBitmap()
                        .placeholder(R.drawable.challenge_default)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.challenge_default)
                        .into(holder.img_ne_image);

        } else if (newsevent_current.getNewsEventTitle().equals("video")) {
            // Videos read their own title and date fields rather than getTitle and getPubDate.
            holder.txt_ne_title.setText(newsevent_current.getVideoTitle());
            holder.txt_ne_date.setText(newsevent_current.getDate().toUpperCase());

            holder.img_context.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contex_video));

            holder.ll_news_event_container.setPadding(0, 0, 0, 0);
            // The image is YouTube's high-quality still for the trimmed video id, so surrounding
            // whitespace in the id does not end up in the path.
            Glide.with(context)
                    .load("https://i.ytimg.com/vi/" + newsevent_current.getYoutube().trim() + "/hqdefault.jpg")
                    .asBitmap()
                    .placeholder(R.drawable.video_default)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.video_default)
                    .into(holder.img_ne_image);

        }

        // Heights are applied again after the content is bound, using the same header-dependent
        // five-item rule as before.
        if (NewsEventsFragment.ll_upcomingevents.getVisibility() == View.VISIBLE) {
            if (((position + 1) % 5) == 0) {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                if (newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                }
            } else {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                if (newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                }
            }
        } else {
            if ((position % 5) == 0) {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                if (newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_200);
                }
            } else {
                holder.ll_news_event_container.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                if (newsevent_current.getNewsEventTitle().equals("challenge")) {
                    holder.img_ne_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.img_ne_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.imageview_height_150);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so the count follows clear and addAll at once.
        return newsevent_data.size();
    }

    /**
     * Empties the very list passed to the constructor, which the caller still holds, then rebinds
     * everything.
     */
    public void clear() {
        newsevent_data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends in order without dropping duplicates; notifyDataSetChanged rebinds every row, not
     * only the new ones.
     */
    public void addAll(ArrayList<HomeListModel> list) {
        newsevent_data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the tile views once per holder and installs one click listener that resolves the
     * item when it is tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_ne_title;
        TextView txt_ne_date;
        ImageView img_ne_image;
        ImageView img_context;
        LinearLayout ll_news_event_container;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_ne_title = itemView.findViewById(R.id.txt_ne_title);
            img_ne_image = itemView.findViewById(R.id.img_ne_image);
            img_context = itemView.findViewById(R.id.newsevent_context_img);
            txt_ne_date = itemView.findViewById(R.id.txt_ne_date);
            ll_news_event_container = itemView.findViewById(R.id.ll_news_event_contain);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns NO_POSITION (-1) during a layout change, so such
                    // a tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    // The item is read from the current list at the tapped position, so after
                    // clear or addAll it is whatever item now sits there.
                    if (newsevent_data.get(pos).getNewsEventTitle().equals("video")) {
                        // The video tab reads the selected video from these preferences
                        SharedPreferences shrd_pref = NewsEventsAdapter2.this.context.getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shrd_pref.edit();
                        editor.putString("franciscan_video_id", newsevent_data.get(pos).getVideoId());
                        // apply commits to memory at once and to disk in the background, so the
                        // tab switch below can already read both keys.
                        editor.putString("franciscan_tab", "about");
                        editor.apply();

                        // The cast means the host must be MyFranciscanHomeActivity; any other
                        // context throws ClassCastException before the switch to the tab at index
                        // 2.
                        MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) v.getContext();
                        activity.myfranciscan_tabhost.setCurrentTab(2);
                    } else if (newsevent_data.get(pos).getNewsEventTitle().equals("challenge")) {
                        Intent int_challengedetail = new Intent(NewsEventsAdapter2.this.context, ChallengeDetailActivity.class);
                        // Request code 3 lets the home activity's onActivityResult tell this
                        // result apart from others.
                        int_challengedetail.putExtra("challenge_content", newsevent_data.get(pos).getId());
                        ((MyFranciscanHomeActivity) v.getContext()).startActivityForResult(int_challengedetail, 3);
                    } else {
                        // News and events both open the description screen, which receives the
                        // item id together with its type string.
                        Intent int_newsevent = new Intent(NewsEventsAdapter2.this.context, NewsEventsDescription.class);
                        int_newsevent.putExtra("newsevent_id", newsevent_data.get(pos).getId());
                        int_newsevent.putExtra("newsevent_type", newsevent_data.get(pos).getNewsEventTitle());

                        context.startActivity(int_newsevent);

                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }
}
