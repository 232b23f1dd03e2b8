/*
 * Draws a leaderboard of section header entries and leader entries in one list. getItemViewType
 * sorts entries into headers (0) and leaders (1), and getView inflates and binds the matching
 * layout. Each layout's holder is kept under a tag keyed by that layout's resource id. Header rows
 * show the leader type and open MyFranciscanLeaderBoardActivity for that type. Leader rows show
 * Employees with badges, avatar and a profile link, and Hospitals with participation and challenge
 * counts; whether a row closes its section depends on the entry after it.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.model.LeaderBoardModel;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;

class LeaderboardArrayAdapter extends ArrayAdapter<LeaderBoardModel> {
    private Context context;
    private ArrayList<LeaderBoardModel> selectedleader;
    /**
     * Holds the holder for the view being bound in the current getView call; each branch sets the
     * other holder field to null, so only the one matching the row type is in use.
     */
    private ViewHolder viewHolder = null;
    private ViewHolderHeader viewHolderHeader = null;

    LeaderboardArrayAdapter(Context context, int textViewResourceId, ArrayList<LeaderBoardModel> selectedleader) {
        super(context, textViewResourceId, selectedleader);
        this.context = context;

        // The adapter works on its own copy: getCount, getItem and getView all read it, so later
        // changes to the caller's list are not shown.
        this.selectedleader = new ArrayList<>();
        this.selectedleader.clear();
        this.selectedleader.addAll(selectedleader);
    }

    @Override
    public int getCount() {
        return selectedleader.size();
    }


    @Override
    public LeaderBoardModel getItem(int position) {
        return selectedleader.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode widened to long, not its position.
        return selectedleader.get(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView hands getView only convert views inflated for the same
        // type, so a header layout is never rebound as a leader row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and leaders type 1, which must stay within the count of two given
        // above.
        return getItem(position).isSectionHeader() ? 0 : 1;
    }

    /*=========================================================================
    // Get View for a Section Header or a Leader Row
    // ========================================================================*/
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.section_header_leader, parent, false);
                viewHolderHeader = new ViewHolderHeader();
                viewHolderHeader.txt_header = convertView.findViewById(R.id.section_header);
                viewHolderHeader.text_leader_all = convertView.findViewById(R.id.txt_leader_all);

                // Tags are keyed by layout resource id, so each layout stores and reads its holder
                // under its own key.
                convertView.setTag(R.layout.section_header_leader, viewHolderHeader);
                viewHolder = null;
            } else {
                viewHolderHeader = (ViewHolderHeader) convertView.getTag(R.layout.section_header_leader);
                viewHolder = null;
            }
        } else if (type == 1) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.leaderboard_list_item_name, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.name = convertView.findViewById(R.id.txt_leader_name);
                viewHolder.txt_status = convertView.findViewById(R.id.txt_leader_status);
                viewHolder.img_leader = convertView.findViewById(R.id.img_leader_list);
                viewHolder.section_btm = convertView.findViewById(R.id.section_bottom);
                viewHolder.txt_leader_count = convertView.findViewById(R.id.txt_leader_pos);
                viewHolder.view_list = convertView.findViewById(R.id.view_list_divider);

                convertView.setTag(R.layout.leaderboard_list_item_name, viewHolder);
                viewHolderHeader = null;

            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.leaderboard_list_item_name);
                viewHolderHeader = null;
            }
        }

        if (type == 0) {

            final LeaderBoardModel state = selectedleader.get(position);
            viewHolderHeader.txt_header.setText(state.getLeaderType());
            // The listener is set again on every bind, so a recycled header opens the type of the
            // entry it now shows, taken from the state captured here.
            viewHolderHeader.text_leader_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent int_leader = new Intent(context, MyFranciscanLeaderBoardActivity.class);
                    int_leader.putExtra("leader_type", state.getLeaderType());
                    context.startActivity(int_leader);
                }
            });
        } else {
            final LeaderBoardModel state = selectedleader.get(position);
            // A leader row ends its section when it is the last entry or the next entry is a
            // header; it then hides the divider and shows the section bottom. For [Employees
            // header, A, B, Hospitals header, C], A gets a divider, B gets the section bottom
            // because a header follows, and C gets it as the last entry.
            if (position == (selectedleader.size() - 1)) {
                viewHolder.view_list.setVisibility(View.GONE);
                viewHolder.section_btm.setVisibility(View.VISIBLE);
            } else {
                LeaderBoardModel state2 = selectedleader.get(position + 1);

                if (state2.isSectionHeader()) {
                    viewHolder.view_list.setVisibility(View.GONE);
                    viewHolder.section_btm.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.section_btm.setVisibility(View.GONE);
                    viewHolder.view_list.setVisibility(View.VISIBLE);
                }
            }


            viewHolder.name.setText(state.getUserName());

            // Only the exact, case-sensitive types Employees and Hospitals fill the status, count
            // and image.
            if (state.getLeaderType().equals("Employees")) {
                viewHolder.txt_status.setText(state.getCombinedLevel() + " Badges");
                // An empty avatar shows the default profile icon. Otherwise Picasso loads it at
                // 192 by 192, center-cropped and drawn as a circle, with the same icon while
                // loading and on error.
                if (state.getUserAvtar().isEmpty()) {
                    viewHolder.img_leader.setImageResource(R.drawable.ic_profile);
                } else {
                    Picasso.with(context)
                            .load(state.getUserAvtar())
                            .resize(192, 192).transform(new CircleTransform()).centerCrop()
                            .placeholder(R.drawable.ic_profile)
                            .error(R.drawable.ic_profile)
                            .into(viewHolder.img_leader);
                }
                viewHolder.txt_leader_count.setText(state.getSocialCount());

                // The click reads the entry at the captured position and opens that user's
                // profile. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is
                // not an Activity.
                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeaderBoardModel act_obj = new LeaderBoardModel();
                        act_obj = selectedleader.get(position);

                        Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                        int_user.putExtra("franciscan_user_id", act_obj.getUserId());
                        int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(int_user);
                    }
                });

                // The avatar opens the same profile as the name.
                viewHolder.img_leader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeaderBoardModel act_obj = new LeaderBoardModel();
                        act_obj = selectedleader.get(position);

                        Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                        int_user.putExtra("franciscan_user_id", act_obj.getUserId());
                        int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(int_user);
                    }
                });

            } else if (state.getLeaderType().equals("Hospitals")) {

                // combinedLevel is parsed as a fraction and rounded to a whole percent: 0.456 with
                // 3 challenges reads 46% Participation - 3 Challenges. The value must parse as a
                // double, or parseDouble throws.
                viewHolder.txt_status.setText(Math.round(Double.parseDouble(state.getCombinedLevel()) * 100) + "% Participation" + " - " + state.getChallengeCount() + " Challenges");
                // Hospital rows show getSocialCountL, where employee rows show getSocialCount.
                viewHolder.txt_leader_count.setText(state.getSocialCountL());
                // A hospital opens no profile; a view recycled from an employee row drops its listeners.
                viewHolder.name.setOnClickListener(null);
                viewHolder.img_leader.setOnClickListener(null);

                if (state.getImage().isEmpty()) {
                    viewHolder.img_leader.setImageResource(R.drawable.ic_profile);
                } else {
                    Picasso.with(context)
                            .load(state.getImage())
                            .resize(192, 192).transform(new CircleTransform()).centerCrop()
                            .placeholder(R.drawable.ic_profile)
                            .error(R.drawable.ic_profile)
                            .into(viewHolder.img_leader);
                }
            }
        }
        return convertView;
    }

    /*=========================================================================
    // View Holder Class
    // ========================================================================*/
    private static class ViewHolder {
        /**
         * section_btm and view_list are switched opposite to each other to mark whether a row ends
         * its section.
         */
        TextView name, txt_status, txt_leader_count, section_btm;
        View view_list;
        ImageView img_leader;
    }

    private static class ViewHolderHeader {

        TextView text_leader_all;
        TextView txt_header;
    }
}
