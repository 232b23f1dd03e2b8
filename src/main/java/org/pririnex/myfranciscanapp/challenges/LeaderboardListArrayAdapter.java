/*
 * Draws a flat leaderboard in which every entry, header or not, uses the leader row layout with
 * its divider hidden. getView binds Employees entries with badges, avatar and a link to the user's
 * profile. It binds Hospitals entries with a participation percentage and challenge count, reading
 * each entry from a copy of the list made in the constructor.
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

class LeaderboardListArrayAdapter extends ArrayAdapter<LeaderBoardModel> {
    private Context context;
    private ArrayList<LeaderBoardModel> selectedleader;

    LeaderboardListArrayAdapter(Context context, int textViewResourceId, ArrayList<LeaderBoardModel> selectedleader) {
        super(context, textViewResourceId, selectedleader);
        this.context = context;

        // This copy backs getCount, getItem and getView, so changes to the caller's list after
        // construction are not shown.
        this.selectedleader = new ArrayList<LeaderBoardModel>();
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
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for section header entries and 1 otherwise; getView does not use the type and
        // binds every entry with the leader row layout.
        return getItem(position).isSectionHeader() ? 0 : 1;
    }

    /*=========================================================================
    // Get View for a Leader Row
    // ========================================================================*/
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LeaderboardListArrayAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leaderboard_list_item_name, parent, false);
            viewHolder = new LeaderboardListArrayAdapter.ViewHolder();

            viewHolder.name = convertView.findViewById(R.id.txt_leader_name);
            viewHolder.txt_status = convertView.findViewById(R.id.txt_leader_status);
            viewHolder.img_leader = convertView.findViewById(R.id.img_leader_list);
            viewHolder.section_btm = convertView.findViewById(R.id.section_bottom);
            viewHolder.txt_leader_count = convertView.findViewById(R.id.txt_leader_pos);
            viewHolder.view_devider = convertView.findViewById(R.id.view_list_divider);

            // The holder is stored with the layout's resource id as the tag key, and recycled
            // views read it back under the same key.
            convertView.setTag(R.layout.leaderboard_list_item_name, viewHolder);

        } else {
            viewHolder = (LeaderboardListArrayAdapter.ViewHolder) convertView.getTag(R.layout.leaderboard_list_item_name);
        }

        final LeaderBoardModel state = selectedleader.get(position);

        // The divider is hidden for every entry whatever its position; this adapter never sets the
        // section bottom view, so it keeps whatever state the layout or a recycled view gives it.
        viewHolder.view_devider.setVisibility(View.GONE);
        viewHolder.name.setText(state.getUserName());

        if (state.getLeaderType().equals("Employees")) {
            viewHolder.txt_status.setText(state.getCombinedLevel() + " Badges");
            // An empty avatar shows the default profile icon. Otherwise Picasso loads it at 192 by
            // 192, center-cropped and circled, with that icon as placeholder and on error.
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

            // Looks up the entry at the captured position on each click and opens its profile in a
            // new task, which startActivity needs when the context is not an Activity.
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

            // The fraction is scaled and rounded to a whole percent, so 0.8 with 12 challenges
            // reads 80% Participation - 12 Challenges; a value that is not a number makes
            // parseDouble throw.
            viewHolder.txt_status.setText(Math.round(Double.parseDouble(state.getCombinedLevel()) * 100) + "% Participation" + " - " + state.getChallengeCount() + " Challenges");
            // Hospital rows here show getSocialCount, where the sectioned adapter shows
            // getSocialCountL.
            viewHolder.txt_leader_count.setText(state.getSocialCount());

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

        return convertView;
    }

    /*=========================================================================
    // View Holder Class
    // ========================================================================*/
    private static class ViewHolder {
        TextView name, txt_status, txt_leader_count, section_btm;
        View view_devider;
        ImageView img_leader;
    }

}
