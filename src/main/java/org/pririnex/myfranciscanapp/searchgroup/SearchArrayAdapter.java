/*
 * Shows mixed search results (events, news, challenges, users and videos) in one list and narrows
 * them as the user types. Three lists are involved. searchcontent is the full set that filtering
 * reads, search_arraylist is the current result that getView indexes by position, and the list
 * handed to the ArrayAdapter base decides the row count. getView picks what to show from the
 * item's type string: title, a type label with an icon, a date line, and a circular Picasso image
 * with a default drawable. SearchFilter builds the result on a worker thread, and publishResults
 * replaces search_arraylist and rebuilds the base list so both hold the same items.
 */
package org.pririnex.myfranciscanapp.searchgroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.RoundedImageView;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;

class SearchArrayAdapter  extends ArrayAdapter<HomeListModel> {


    /**
     * Used for the layout inflater and as the Picasso context.
     */
    private Context context;

    /**
     * searchcontent stays the master copy for every filter pass, and search_arraylist is replaced
     * by each result. The constructor fills both as separate copies, so clearing the base adapter
     * list leaves them intact.
     */
    private ArrayList<HomeListModel> searchcontent, search_arraylist;

    /**
     * getView overwrites this and viewHolder at the start of each call, so nothing carries over
     * from one row to the next.
     */
    private HomeListModel search_state = null;

    private ViewHolder viewHolder = null;

    /**
     * Created on the first getFilter call and reused after that.
     */
    private SearchFilter filter;
    SearchArrayAdapter(Context context, int resource, ArrayList<HomeListModel> searchcontent) {
        super(context, resource, searchcontent);
        this.context=context;
        this.searchcontent = new ArrayList<HomeListModel>();
        this.searchcontent.addAll(searchcontent);
        search_arraylist = new ArrayList<HomeListModel>();
        search_arraylist.addAll(searchcontent);
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     * imagesearch and imagesearch_round are alternatives: challenge rows show the first, and the
     * other types show the second.
     */
    private class ViewHolder {
        TextView namesearch,contenttype,contentdate;
        RoundedImageView imagesearch;
        LinearLayout ll_round_image;
        RoundedImageView imagesearch_round;
    }

    @NonNull

    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        // A null convertView means there is no recycled row, so one is inflated and tagged with a
        // new holder. A recycled row keeps its tag but may still show another item, so each branch
        // below sets every text, icon, image and visibility again.
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.news_events_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.namesearch = (TextView) v.findViewById(R.id.tv_search_content);
            viewHolder.imagesearch = (RoundedImageView) v.findViewById(R.id.img_search_content);
            viewHolder.contenttype = (TextView) v.findViewById(R.id.tv_search_content_type);
            viewHolder.contentdate = (TextView) v.findViewById(R.id.tv_search_content_date);

            viewHolder.ll_round_image = (LinearLayout) v.findViewById(R.id.round_img_ll);
            viewHolder.imagesearch_round = (RoundedImageView) v.findViewById(R.id.img_search_content_round);

            v.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Reads the filtered list, not the base adapter list. publishResults keeps both in the
        // same order, so the position matches.
        search_state = search_arraylist.get(position);


        // The type string chooses the branch. An item whose type matches none of the five gets no
        // new text or image here; only the visibility block after the chain applies to it.
        if (search_state.getNewsEventTitle().equals("events")) {
            viewHolder.namesearch.setText(search_state.getTitle());
            viewHolder.contenttype.setText("EVENT");
            viewHolder.contenttype.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_context_events, 0, 0, 0);
            viewHolder.contenttype.setCompoundDrawablePadding(10);
            int sessionlength = search_state.getSessions().size();
            // Shows the end of the last session. An event with an empty session list has no end,
            // so its date is left blank.
            String dtEnd = sessionlength > 0 ? search_state.getSessions().get(sessionlength - 1).getEndsOn() : null;
            viewHolder.contentdate.setText("Last date: " + MyFranciscanUtil.convertdate(dtEnd));

            // An empty image string skips the network load and shows the default event picture
            // directly.
            if (search_state.getImage().isEmpty()) {
                viewHolder.imagesearch_round.setImageResource(R.drawable.default_event);
            }
            else {

                // Picasso loads asynchronously. The default drawable shows while loading and stays
                // if the load fails, and the picture is scaled to 192 by 192, centre-cropped and
                // cut to a circle.
                Picasso.with(context)
                        .load(search_state.getImage())
                        .resize(192,192)
                        .transform(new CircleTransform())
                        .centerCrop()
                        .placeholder(R.drawable.default_event)
                        .error(R.drawable.default_event)
                        .into(viewHolder.imagesearch_round);
            }
            // Event rows use the round image view and hide the other one, which undoes what a
            // recycled challenge row may have set.
            viewHolder.imagesearch.setVisibility(View.GONE);
            viewHolder.imagesearch_round.setVisibility(View.VISIBLE);


            viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape0);


        }

        else if (search_state.getNewsEventTitle().equals("news")) {
            viewHolder.namesearch.setText(search_state.getTitle());
            viewHolder.contenttype.setText("NEWS");
            viewHolder.contenttype.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_context_news, 0, 0, 0);
            viewHolder.contenttype.setCompoundDrawablePadding(10);
            // The publication date is shown as stored, without convertdate, unlike the event,
            // challenge and user dates.
            viewHolder.contentdate.setText("Published on: " + search_state.getPubDate());

            if (search_state.getImage().isEmpty()) {
                viewHolder.imagesearch_round.setImageResource(R.drawable.default_news);
            }
            else {

                Picasso.with(context)
                        .load(search_state.getImage())
                        .resize(192,192)
                        .transform(new CircleTransform())
                        .centerCrop()
                        .placeholder(R.drawable.default_news)
                        .error(R.drawable.default_news)
                        .into(viewHolder.imagesearch_round);
            }
            viewHolder.imagesearch.setVisibility(View.GONE);
            viewHolder.imagesearch_round.setVisibility(View.VISIBLE);


            viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape0);


        }
        else if (search_state.getNewsEventTitle().equals("challenge")) {
            viewHolder.namesearch.setText(search_state.getTitle());
            viewHolder.contenttype.setText("CHALLENGE");
            viewHolder.contenttype.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_context_challenge, 0, 0, 0);
            viewHolder.contenttype.setCompoundDrawablePadding(10);

            // Challenge rows show their end date through convertdate.
            viewHolder.contentdate.setText("Ending: " + MyFranciscanUtil.convertdate(search_state.getEnd()));

            // Default image and background colour rotate with the row position
            if (position%10==0) {

                // Example: rows 0 and 10 get values_detail_6 on circle_shape1, and row 1 gets
                // values_detail_1 on circle_shape2. The choice uses the position in the filtered
                // list, so a challenge can change picture and colour when a new query moves it to
                // another row.
                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.values_detail_6);
                }
                else {

                    // Challenges load getTargetImage rather than getImage, and load it into
                    // imagesearch instead of the round view.
                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.values_detail_6)
                            .error(R.drawable.values_detail_6)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape1);
            }
            else if (position%10==1) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.values_detail_1);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.values_detail_1)
                            .error(R.drawable.values_detail_1)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape2);
            }
            else if (position%10==3) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.values_detail_2);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.values_detail_2)
                            .error(R.drawable.values_detail_2)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape3);
            }
            else if (position%10==4) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.values_detail_3);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.values_detail_3)
                            .error(R.drawable.values_detail_3)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape4);
            }
            else if (position%10==5) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.health_detail_1);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.health_detail_1)
                            .error(R.drawable.health_detail_1)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape5);
            }
            else if (position%10==6) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.health_detail_2);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.health_detail_2)
                            .error(R.drawable.health_detail_2)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape6);
            }
            else if (position%10==7) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.health_detail_3);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.health_detail_3)
                            .error(R.drawable.health_detail_3)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape7);
            }
            else if (position%10==8) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.health_detail_4);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.health_detail_4)
                            .error(R.drawable.health_detail_4)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape8);
            }
            else if (position%10==9) {

                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.health_detail_5);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.health_detail_5)
                            .error(R.drawable.health_detail_5)
                            .into(viewHolder.imagesearch);
                }

                // Remainder 9 uses circle_shape1, the same background as remainder 0. Rows 0 and 9
                // therefore share a colour but not a default picture.
                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape1);
            }

            else {

                // There is no case for remainder 2, so rows 2, 12, 22 and so on land here and get
                // challenge_default on circle_shape2, the same background as remainder 1.
                if (search_state.getTargetImage().isEmpty()) {
                    viewHolder.imagesearch.setImageResource(R.drawable.challenge_default);
                }
                else {

                    Picasso.with(context)
                            .load(search_state.getTargetImage())
                            .resize(192,192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.challenge_default)
                            .error(R.drawable.challenge_default)
                            .into(viewHolder.imagesearch);
                }

                viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape2);
            }
            // Challenge rows show imagesearch and hide the round view, the reverse of every other
            // type.
            viewHolder.imagesearch.setVisibility(View.VISIBLE);
            viewHolder.imagesearch_round.setVisibility(View.GONE);



        }
        else if (search_state.getNewsEventTitle().equals("user")) {
            // The displayed name is the first and last name joined by one space.
            viewHolder.namesearch.setText(search_state.getFirst_name() + " " + search_state.getLast_name());
            viewHolder.contenttype.setText("USER");
            viewHolder.contenttype.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_context_user, 0, 0, 0);
            viewHolder.contenttype.setCompoundDrawablePadding(10);
            // The date line shows the join date passed through convertdate.
            viewHolder.contentdate.setText("Joined on: " + MyFranciscanUtil.convertdate(search_state.getJoinDate()));

            if (search_state.getImage().isEmpty()) {
                viewHolder.imagesearch_round.setImageResource(R.drawable.ic_profile);
            }
            else {

                Picasso.with(context)
                        .load(search_state.getImage())
                        .resize(192,192)
                        .transform(new CircleTransform())
                        .centerCrop()
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .into(viewHolder.imagesearch_round);
            }
            viewHolder.imagesearch.setVisibility(View.GONE);
            viewHolder.imagesearch_round.setVisibility(View.VISIBLE);


            viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape0);
        }
        else if (search_state.getNewsEventTitle().equals("video")) {
            viewHolder.namesearch.setText(search_state.getVideoTitle());
            viewHolder.contenttype.setText("VIDEO");
            viewHolder.contenttype.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_context_video, 0, 0, 0);
            viewHolder.contenttype.setCompoundDrawablePadding(10);
            viewHolder.contentdate.setText("Published on: " + search_state.getDate());

            // getYoutube holds a video id. An empty id skips the load and shows the default video
            // picture.
            if (search_state.getYoutube().isEmpty()) {
                viewHolder.imagesearch_round.setImageResource(R.drawable.video_default);
            }
            else {

                // The YouTube thumbnail address is built from the id. The placeholder covers the
                // load, and the error drawable covers an id that yields no picture.
                Picasso.with(context)
                        .load("https://i.ytimg.com/vi/" + search_state.getYoutube() + "/hqdefault.jpg")
                        .resize(192,192)
                        .transform(new CircleTransform())
                        .centerCrop()
                        .placeholder(R.drawable.video_default)
                        .error(R.drawable.video_default)
                        .into(viewHolder.imagesearch_round);
            }
            viewHolder.imagesearch.setVisibility(View.GONE);
            viewHolder.imagesearch_round.setVisibility(View.VISIBLE);


            viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape0);
        }

        // Runs for every type except challenge, including any unmatched type. It repeats the
        // visibility and background the branches above already set, while challenge rows keep
        // their rotated background.
        if (!search_state.getNewsEventTitle().equals("challenge")){
            viewHolder.imagesearch.setVisibility(View.GONE);
            viewHolder.imagesearch_round.setVisibility(View.VISIBLE);
            viewHolder.ll_round_image.setBackgroundResource(R.drawable.circle_shape0);
        }



        return v;

    }

    /**
     * Overrides ArrayAdapter's built-in filter so matching uses the per-type fields below and
     * always starts from searchcontent.
     */
    @Override
    public Filter getFilter() {

        if(filter == null){
            filter = new SearchFilter();
        }


        return filter;
    }

    private class SearchFilter extends Filter{
        /**
         * The query is lower-cased once. Each test below is then a case-insensitive substring
         * check against lower-cased fields.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                constraint = constraint.toString().toLowerCase();
            }
            FilterResults result = new FilterResults();
            // A null or empty query goes to the else branch and returns the whole master list.
            if(constraint != null && constraint.toString().length() > 0)
            {
                ArrayList<HomeListModel> filteredItems = new ArrayList<HomeListModel>();
                // Filtering always starts from the full list. A narrowed query therefore does not
                // search only the previous result. The local list leaves the one getView reads to
                // publishResults, on the main thread.
                ArrayList<HomeListModel> search_arraylist=searchcontent;

                int l=search_arraylist.size();
                for ( int i = 0 ; i < l; i++)
                {
                    HomeListModel search_item = search_arraylist.get(i);
                    // The fields searched depend on the type. Users match on first name, last name
                    // or email; news, events and challenges on title; videos on video title. Items
                    // of any other type are never added. For the query "Ann", lower-cased to
                    // "ann", a user whose last name is Hanna matches, and so does a news item
                    // titled "Annual meeting".
                    if(search_item.getNewsEventTitle().equals("user")) {

                        // The else-if chain adds a user at most once, even when several fields
                        // contain the query.
                        if (search_item.getFirst_name().toLowerCase().contains(constraint))

                            filteredItems.add(search_item);
                        else if (search_item.getLast_name().toLowerCase().contains(constraint))

                            filteredItems.add(search_item);
                        else if (search_item.getEmail().toLowerCase().contains(constraint))
                            filteredItems.add(search_item);
                    }
                    else if (search_item.getNewsEventTitle().equals("news"))
                    {
                        if (search_item.getTitle().toLowerCase().contains(constraint))

                            filteredItems.add(search_item);
                    }
                    else if (search_item.getNewsEventTitle().equals("events"))
                    {
                        if (search_item.getTitle().toLowerCase().contains(constraint))
                            filteredItems.add(search_item);
                    }
                    else if (search_item.getNewsEventTitle().equals("challenge"))
                    {
                        if (search_item.getTitle().toLowerCase().contains(constraint))
                            filteredItems.add(search_item);
                    }
                    else if (search_item.getNewsEventTitle().equals("video"))
                    {
                        if (search_item.getVideoTitle().toLowerCase().contains(constraint))
                            filteredItems.add(search_item);
                    }

                }
                // count must equal the list size, because the Filter framework passes both to
                // publishResults.
                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            else
            {
                // The empty-query result is the searchcontent object itself, so after
                // publishResults search_arraylist refers to the same list as searchcontent.
                synchronized(this){
                    result.values = searchcontent;
                    result.count = searchcontent.size();
                }
            }
            return result;
        }

        /**
         * Runs on the main thread after performFiltering. It first replaces the list that getView
         * reads. It then empties the base ArrayAdapter list and re-adds each result item, so
         * getCount, which counts the base list, again equals search_arraylist's size. clear()
         * empties only the base list, because searchcontent and the result list are separate
         * objects.
         */
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {

            search_arraylist = (ArrayList<HomeListModel>) results.values;
            notifyDataSetChanged();
            clear();
            try {
                // add() appends each result item to the base list in the same order as
                // search_arraylist, which keeps positions aligned for getView.
                for(int i = 0, l = search_arraylist.size(); i < l; i++)
                {
                    HomeListModel search_item = search_arraylist.get(i);
                    add(search_item);

                }      notifyDataSetInvalidated();
            }
            catch (Exception e)
            {
                // Any exception while rebuilding is printed and swallowed. The base list then
                // keeps only the items added before the failure.
                e.printStackTrace();
            }

        }
    }
}
