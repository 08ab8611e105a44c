/*
 * Reads three string extras once in onCreate and places them in the detail layout's title,
 * description and image views.
 */
package com.selveno.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selveno.R;

/**
 * One news story, from the extras NewsFragment passes: newsTitle, newsDesc and newsImage (a URL).
 */
public class NewsDetailView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        TextView titleText = findViewById(R.id.txtNewsTitle);
        TextView descText = findViewById(R.id.txtNewsDesc);
        ImageView newsImage = findViewById(R.id.imgNews);
        // A missing extra gives null, which leaves the text view empty.
        titleText.setText(getIntent().getStringExtra("newsTitle"));
        descText.setText(getIntent().getStringExtra("newsDesc"));
        // The placeholder shows until the image arrives, and the image is loaded again each time
        // the activity is created.
        Glide.with(this).load(getIntent().getStringExtra("newsImage"))
                .placeholder(R.drawable.ic_noti_ok).into(newsImage);
    }
}
