/*
 * Builds and shows a title-less, full-width, centred dialog that announces a badge level with an
 * icon, a bold-formatted message and a close control that dismisses it. The whole setup happens in
 * one static call, and the class keeps no state between calls.
 */
package org.pririnex.myfranciscanapp.application;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.pririnex.myfranciscanapp.R;

public class AlertDialogUtil {

    public static void showDialog (Context mContext, String userLEVEL, String userCATEGORY, Uri userIMG_URL, int userIMG_RESID) {

        // Declared final so that the click listener below can capture it and dismiss this same
        // dialog.
        final Dialog dialog = new Dialog(mContext);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notify_received_activity);

        // stretch the dialog to full width and center it
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only width, height and gravity
        // change below, and every other setting keeps its value.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        ImageView img_levelup = (ImageView) dialog.findViewById(R.id.img_dialog_congrats);
        img_levelup.setImageResource(userIMG_RESID); // default icon
        // The resource image is always set first and is replaced only when a URI is given, so a
        // null URI leaves the default icon showing.
        if (userIMG_URL != null) img_levelup.setImageURI(userIMG_URL); // level up icon, when there is one

        TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_detail);
        // Html.fromHtml turns the b tags into bold text: level "Level 2" and category "Spiritual
        // Care" display as "You are now on Level 2 of the Spiritual Care badge!" with both values
        // bold.
        text.setText(Html.fromHtml("You are now on " + "<b>" + userLEVEL + "</b>" + " of the "  + "<b>" + userCATEGORY + "</b>"  +" badge!"));


        TextView dialogButton = (TextView) dialog.findViewById(R.id.txt_dialog_close);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
