/*
 * Binds related news and event items into rows that show a title, body text, date, a type label
 * with its icon, and a circular thumbnail. Each bind overwrites the shared field newsevent_current
 * and attaches a click listener that opens the description screen for the item at the bound
 * position. Items of any other type get only their title and body filled in.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.sufficientlysecure.htmltextview.HtmlTextView;

class NewsEventsRelatedAdapter extends RecyclerView.Adapter<NewsEventsRelatedAdapter.NewsEventRelatedViewHolder> {

    private ArrayList<HomeListModel> newseventrelatedlist;
    /**
     * Shared by every bind and click, so it holds only whichever item was bound or tapped last.
     */
    private HomeListModel newsevent_current;
    private Context context;

    NewsEventsRelatedAdapter(Context context, ArrayList<HomeListModel> newseventrelatedlist) {
        this.newseventrelatedlist = newseventrelatedlist;
        this.context = context;
    }

    @Override
    public NewsEventRelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_item_view, parent, false);
        return new NewsEventRelatedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsEventRelatedViewHolder holder, final int position) {
        newsevent_current = newseventrelatedlist.get(position);
        holder.txt_related_title.setText(newsevent_current.getTitle());


        // Html.fromHtml parses the body and removeUnderlines processes its spans, then toString
        // keeps only the characters, so setHtml receives text whose markup is already removed.
        Spannable spannedText = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(newsevent_current.getBody()));
        Spannable processedText = NewsEventsDescription.removeUnderlines(spannedText);

        holder.txt_related_body.setHtml(processedText.toString());


        if (newsevent_current.getNewsEventTitle().equals("news")) {
            // Both image branches resize and center-crop to a 192 px square, then apply
            // CircleTransform to get a round thumbnail; other types load no image.
            Picasso.with(context)
                    .load((newsevent_current.getImage()))
                    .resize(192, 192)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .placeholder(R.drawable.default_news)
                    .error(R.drawable.default_news)
                    .into(holder.img_related);

        } else if (newsevent_current.getNewsEventTitle().equals("events")) {
            Picasso.with(context)
                    .load((newsevent_current.getImage()))
                    .transform(new CircleTransform())
                    .resize(192, 192)
                    .centerCrop()
                    .placeholder(R.drawable.default_event)
                    .error(R.drawable.default_event)
                    .into(holder.img_related);
        }

        if (newsevent_current.getNewsEventTitle().equals("news")) {
            // News shows its publication date exactly as stored, without convertdate.
            holder.txt_related_date.setText(newsevent_current.getPubDate());
            holder.relat_news_event_title.setText("NEWS");
            holder.relat_news_event_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_context_news, 0, 0, 0);
        } else if (newsevent_current.getNewsEventTitle().equals("events")) {
            holder.relat_news_event_title.setText("EVENT");
            // An event with no sessions shows no date.
            holder.txt_related_date.setText(newsevent_current.getSessions().isEmpty() ? "" : MyFranciscanUtil.convertdate(newsevent_current.getSessions().get(0).getStartsOn()));
            holder.relat_news_event_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_context_events, 0, 0, 0);
        }


        // The listener captures the bind-time position instead of reading the adapter position at
        // tap time, so a tap opens whatever item held that index when the row was bound.
        holder.ll_related.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsevent_current = newseventrelatedlist.get(position);
                Intent int_newsevent = new Intent(context, NewsEventsDescription.class);
                int_newsevent.putExtra("newsevent_id", newseventrelatedlist.get(position).getId());
                int_newsevent.putExtra("newsevent_type", newseventrelatedlist.get(position).getNewsEventTitle());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is
                // not an activity.
                int_newsevent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(int_newsevent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newseventrelatedlist.size();
    }

    class NewsEventRelatedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_related_title, txt_related_date;
        HtmlTextView txt_related_body;
        ImageView img_related;
        LinearLayout ll_related;
        TextView relat_news_event_title;

        NewsEventRelatedViewHolder(View view) {
            super(view);
            txt_related_title = view.findViewById(R.id.text_related_title);
            txt_related_date = view.findViewById(R.id.text_related_date);
            img_related = view.findViewById(R.id.image_related);
            ll_related = view.findViewById(R.id.ll_related_content);
            relat_news_event_title = view.findViewById(R.id.related_news_event_title);
            txt_related_body = view.findViewById(R.id.text_related_body);
        }
    }
}
