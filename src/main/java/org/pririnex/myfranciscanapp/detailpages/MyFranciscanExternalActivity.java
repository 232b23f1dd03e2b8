/*
 * Shows one URL under a toolbar with a back arrow. onCreate reads "external_content" and either
 * loads it as an image with Glide or opens it in the WebView. Only the presence of
 * "external_content_type" picks the branch; its value is never read, so even an empty value gives
 * the image view.
 */
package org.pririnex.myfranciscanapp.detailpages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.pririnex.myfranciscanapp.R;

/**
 * Shows "external_content": a web page in a WebView, or, when "external_content_type" is present,
 * the image at that URL. The callers log the screenView ("external-link:"/"graphic:").
 */
public class MyFranciscanExternalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_external);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears just the full-screen flag bit, so the status bar stays visible.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Toolbar toolbar_external = (Toolbar) findViewById(R.id.toolbar_profile_external);
        setSupportActionBar(toolbar_external);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        String external_content = getIntent().getStringExtra("external_content");
        WebView webview_external = (WebView) findViewById(R.id.webview_external);

        if (getIntent().hasExtra("external_content_type")) {
            // Both views come from this layout, so one is hidden for the other to show.
            webview_external.setVisibility(View.GONE);
            ImageView img_external = (ImageView) findViewById(R.id.img_external);
            img_external.setVisibility(View.VISIBLE);
            // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
            Glide.with(this).load(external_content).fitCenter().into(img_external);
        } else {
            // Links followed inside the page stay in this WebView.
            webview_external.setWebViewClient(new WebViewClient());
            webview_external.loadUrl(external_content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow works as the back key, returning to the screen that opened this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
