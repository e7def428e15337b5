/*
 * Builds the whole screen in code: a looping video of the promoted game fills a black frame, an
 * Install button sits at the bottom, and a Close button sits top-right. The ad format and package
 * from the intent go to WelsaLinAds when either button is tapped.
 */
package com.welsalin.ad;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.welsalin.utils.AdUtils;

/**
 * Shows an in-house ad full screen: the promoted game's video, a button to its store page and a
 * button that closes the ad.
 */
public class FullscreenActivity extends Activity {
    private AdFormat format;
    private String pkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkg = getIntent().getStringExtra(IntentExtras.extraPkg);
        String videoUrl = getIntent().getStringExtra(IntentExtras.extraVideoUrl);
        // valueOf throws if the format extra is missing or isn't the exact name of an AdFormat
        // constant, so the starter must put one in.
        format = AdFormat.valueOf(getIntent().getStringExtra(IntentExtras.extraFormat));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        VideoView video = new VideoView(this);
        video.setVideoURI(Uri.parse(videoUrl));
        video.setOnPreparedListener(player -> player.setLooping(true));
        // -1 is MATCH_PARENT, and the -2 used for the buttons is WRAP_CONTENT.
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));

        int margin = (int) AdUtils.dp2px(this, 16);
        Button install = new Button(this);
        install.setText("Install");
        install.setOnClickListener(v -> WelsaLinAds.openGooglePlay(this, format, pkg));
        FrameLayout.LayoutParams installParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        installParams.bottomMargin = margin;
        root.addView(install, installParams);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> {
            // The close is reported before finish, while the activity is still valid to pass as
            // context.
            WelsaLinAds.onAdClosed(this, format);
            finish();
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        closeParams.topMargin = margin;
        closeParams.setMarginEnd(margin);
        root.addView(close, closeParams);

        setContentView(root);
        // Playback starts after the view tree is set, with looping turned on once the player is
        // prepared.
        video.start();
    }
}
