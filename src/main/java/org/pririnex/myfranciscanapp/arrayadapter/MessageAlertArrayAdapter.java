/*
 * Binds message and alert entries to list rows, each showing a bold title, the message text, an
 * icon, a relative time and an external-link marker. Rows are recycled through a ViewHolder stored
 * in the view's tag. The start time string is parsed as UTC in the pattern yyyy-MM-dd HH:mm:ss and
 * turned into relative text by MyFranciscanUtil.getTimeAgo. If parsing fails, the error is
 * reported to Firebase Crash and the time is left blank. Entries of type "m" and entries of any
 * other type go through identical binding steps. The link marker shows unless the target type is
 * "none".
 */
package org.pririnex.myfranciscanapp.arrayadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.model.MessageAlertModel;

public class MessageAlertArrayAdapter extends ArrayAdapter<MessageAlertModel> {

    private Context context;
    private ArrayList<MessageAlertModel> msg_arraylist;

    public MessageAlertArrayAdapter(Context context, int textViewResourceId,ArrayList<MessageAlertModel> msgcontent) {
        super(context, textViewResourceId, msgcontent);
        this.context = context;
        // getView reads rows from this copy, not from the list handed to super.
        msg_arraylist = new ArrayList<MessageAlertModel>();
        msg_arraylist.addAll(msgcontent);
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView msg_name;
        TextView msg_detail;
        ImageView msg_image;
        TextView msg_time;
        ImageView img_msg_external;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        View v = convertView;
        final ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.message_alert_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.msg_name = (TextView) v.findViewById(R.id.tv_search_msg_name);
            viewHolder.msg_image = (ImageView) v.findViewById(R.id.img_msg_content);
            viewHolder.msg_detail = (TextView) v.findViewById(R.id.tv_msg_content);
            viewHolder.msg_time = (TextView) v.findViewById(R.id.tv_search_msg_date);
            viewHolder.img_msg_external = (ImageView) v.findViewById(R.id.img_ext_link);
            v.setTag(viewHolder);
        } else {
            // A non-null convertView is assumed to be a row this adapter inflated, with its
            // ViewHolder already in the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MessageAlertModel msg_state = msg_arraylist.get(position);

        // getType is compared with equals on the returned string, so a null type throws here.
        if(msg_state.getType().equals("m")){
            viewHolder.msg_name.setText(msg_state.getTitle());
            viewHolder.msg_detail.setText(msg_state.getMessage());
            viewHolder.msg_detail.setVisibility(View.VISIBLE);
            viewHolder.msg_name.setTypeface(null, Typeface.BOLD);
            try {
                // Locale.US fixes how digits are parsed whatever the device locale is. setTimeZone
                // makes the stored time read as UTC; without it the string would be read in the
                // device's zone and the relative time would shift by that zone's offset.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date;
                date = sdf.parse(msg_state.getStart());
                long timeInMilliseconds = date.getTime();
                // getTimeAgo receives epoch milliseconds taken from the parsed Date.
                viewHolder.msg_time.setText(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));

            } catch (ParseException e) {
                // When parsing fails, the error is reported and the time text is cleared for this
                // bind.
                FirebaseCrash.report(e);
                viewHolder.msg_time.setText("");
                e.printStackTrace();
            }
            // Both branches set the same notification icon, so a recycled row never keeps an
            // earlier icon.
            viewHolder.msg_image.setImageResource(R.drawable.ic_notification);
        }
        else{
            viewHolder.msg_name.setText(msg_state.getTitle());
            viewHolder.msg_detail.setText(msg_state.getMessage());
            viewHolder.msg_detail.setVisibility(View.VISIBLE);
            viewHolder.msg_name.setTypeface(null, Typeface.BOLD);
            try {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date date;
                date = sdf.parse(msg_state.getStart());
                long timeInMilliseconds = date.getTime();
                viewHolder.msg_time.setText(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));

            } catch (ParseException e) {

                FirebaseCrash.report(e);
                // Clearing the text matters on a recycled row, which would otherwise keep the
                // previous message's time.
                viewHolder.msg_time.setText("");
                e.printStackTrace();
            }

            viewHolder.msg_image.setImageResource(R.drawable.ic_notification);

        }

        // A target type of "none" hides the link marker with GONE, which frees its space. Any
        // other value shows the marker. The detail text stays visible in both cases.
        if(msg_state.getTarget_type().equals("none")){
            viewHolder.img_msg_external.setVisibility(View.GONE);
            viewHolder.msg_detail.setVisibility(View.VISIBLE);

        }
        else{
            viewHolder.img_msg_external.setVisibility(View.VISIBLE);
            viewHolder.msg_detail.setVisibility(View.VISIBLE);

        }

        return v;
    }
}
