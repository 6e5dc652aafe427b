/*
 * Shows a static about-us page. On creation it sets the layout and slide-in animation and
 * configures the toolbar, then reads the bundled aboutus.html asset and hands its text to a
 * WebView as text/html. The toolbar setup hides the menu button and the text label, turns the
 * navigation button into a back arrow that runs back navigation, and sets a bold title.
 */
package com.dranotor.bookflight.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotor.bookflight.R;
import com.dranotor.bookflight.essetials.Utils;

import java.io.IOException;
import java.io.InputStream;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
        initialToolbar();
        WebView webView = findViewById(R.id.web_about);
        // A WebViewClient with default behaviour makes this WebView load followed links itself
        // rather than handing them to another app.
        webView.setWebViewClient(new WebViewClient());

        try {
            InputStream inputStream = getAssets().open("aboutus.html");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String html = new String(buffer);
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        } catch (IOException e) {
            // If the asset is missing or can't be read, the error is only logged and the WebView
            // stays empty.
            e.printStackTrace();
        }
    }

    public void initialToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_about);
        ImageButton btn = toolbar.findViewById(R.id.three_dots);
        ImageButton navigationBtn = toolbar.findViewById(R.id.toolbar_navigation_btn);
        navigationBtn.setImageResource(R.drawable.ic_back);
        TextView txt = toolbar.findViewById(R.id.toolbar_txt);
        txt.setVisibility(View.GONE);
        btn.setVisibility(View.INVISIBLE);
        navigationBtn.setVisibility(View.VISIBLE);
        navigationBtn.setOnClickListener(view -> {
            onBackPressed();
        });
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.aboutUs);
        title.setTypeface(Utils.getBoldFont(this));
    }
}
