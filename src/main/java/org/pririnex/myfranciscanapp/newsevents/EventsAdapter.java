/*
 * Binds each HomeListModel in the list it is given to one event_item_container row: the title, the
 * HTML body, a date and an image loaded by Glide. It keeps a reference to the caller's list rather
 * than a copy, so clear and addAll also change the list the caller holds. Tapping a row opens
 * NewsEventsDescription for the event at that row's current position.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.RoundedImageView;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;

/**
 * Lists events from an ArrayList of {@link HomeListModel}. On click it opens {@link NewsEventsDescription}
 * with the event id and type as parameters.
 */

class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {
    /**
     * EventList passes the application context, which is used both for Glide and for starting the
     * detail activity.
     */
    private Context context;
    private ArrayList<HomeListModel> newsevent_data;

    EventsAdapter(Context context, ArrayList<HomeListModel> data) {
        newsevent_data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item_container, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Rows are never recycled, so each bind gets freshly inflated views and Glide loads never
        // land in a reused row.
        holder.setIsRecyclable(false);
        final HomeListModel newsevent_current = newsevent_data.get(position);

        // A row without the "events" marker is left with the layout's default contents.
        if (newsevent_current.getNewsEventTitle().equals("events")) {
            holder.txt_ne_title.setText(newsevent_current.getTitle());
            // Html.fromHtml renders the body's markup as styled text.
            holder.txt_event_content.setText(Html.fromHtml(newsevent_current.getBody()));
            if (newsevent_current.getSessions().size() > 0) {
                // Uses the first session's start, where EventList has already replaced "All Day"
                // with 01:00:00.
                holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(newsevent_current.getSessions().get(0).getStartsOn()));
            } else {
                // With no sessions, the current UTC time in the same pattern is shown, matching
                // the compare date EventList uses for such events.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = sdf.format(new Date());
                holder.txt_ne_date.setText(MyFranciscanUtil.convertdate(formattedDate));
            }
            // Loads the image as a bitmap with a 10% thumbnail first, shows default_event while
            // loading and on error, and caches it on disk.
            Glide
                    .with(context)
                    .load(newsevent_current.getImage())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_event
                    )
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(
                            R.drawable.default_event
                    )
                    .into(
                            holder.img_ne_image
                    );
        }
    }

    @Override
    public int getItemCount() {
        return newsevent_data.size();
    }

    /**
     * Both clear and addAll change the shared list and then redraw every row.
     */
    public void clear() {
        newsevent_data.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<HomeListModel> list) {
        newsevent_data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the default value, so all rows use one view type and one layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_ne_title, txt_event_content, txt_ne_date;
        RoundedImageView img_ne_image;


        public ViewHolder(View itemView) {
            super(itemView);

            txt_ne_title = (TextView) itemView.findViewById(R.id.tv_event_content_type);
            txt_event_content = (TextView) itemView.findViewById(R.id.tv_event_content);
            txt_ne_date = (TextView) itemView.findViewById(R.id.tv_event_content_date);
            img_ne_image = (RoundedImageView) itemView.findViewById(R.id.img_event_content_round);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is NO_POSITION (-1) while the list is changing, so such a
                    // tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    Intent int_newsevent = new Intent(context, NewsEventsDescription.class);
                    // Reads the item at the row's current position, so the extras match what the
                    // row now shows.
                    int_newsevent.putExtra("newsevent_id", newsevent_data.get(pos).getId());
                    int_newsevent.putExtra("newsevent_type", newsevent_data.get(pos).getNewsEventTitle());
                    // Starting an activity from a non-activity context such as the application
                    // context requires FLAG_ACTIVITY_NEW_TASK.
                    int_newsevent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(int_newsevent);

                }
            });

        }
    }
}
