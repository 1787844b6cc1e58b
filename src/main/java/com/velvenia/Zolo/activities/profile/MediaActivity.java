package com.velvenia.Zolo.activities.profile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.others.TabsMediaAdapter;

/**
 * The shared media of a conversation (extra "conversationID") in three tabs: media, documents,
 * links.
 */
public class MediaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ViewPager pager = findViewById(R.id.media_pager);
        pager.setAdapter(new TabsMediaAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.media_tabs)).setupWithViewPager(pager);
    }
}
