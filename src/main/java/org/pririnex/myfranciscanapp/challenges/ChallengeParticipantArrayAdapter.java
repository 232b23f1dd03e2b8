package org.pririnex.myfranciscanapp.challenges;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;

/**
 * Horizontal strip of round participant avatars on the challenge screens. A tap opens the
 * participant's profile.
 */
class ChallengeParticipantArrayAdapter extends RecyclerView.Adapter<ChallengeParticipantArrayAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ActivityStreamModel> participants;

    ChallengeParticipantArrayAdapter(Context context, ArrayList<ActivityStreamModel> participants) {
        this.context = context;
        this.participants = participants;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_participant_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ActivityStreamModel participant = participants.get(position);
        // Picasso refuses an empty path, so an empty avatar shows the default icon directly.
        if (participant.getUserAvatar().isEmpty()) {
            holder.img_avatar.setImageResource(R.drawable.ic_profile);
        } else {
            Picasso.with(context)
                    .load(participant.getUserAvatar())
                    .resize(192, 192).transform(new CircleTransform()).centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .into(holder.img_avatar);
        }
        holder.img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                int_user.putExtra("franciscan_user_id", participant.getUserId());
                // The context may be the application's, which needs a new task to start an activity.
                int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(int_user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_avatar;

        ViewHolder(View itemView) {
            super(itemView);
            img_avatar = (ImageView) itemView.findViewById(R.id.img_challenge_participant);
        }
    }
}
