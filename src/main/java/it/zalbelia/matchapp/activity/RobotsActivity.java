/*
 * Screen listing three robot opponents, numbered 1000 to 1002. Each one gets a rounded avatar and
 * its own button listener, and the loading overlay is hidden once setup is done.
 */
package it.zalbelia.matchapp.activity;

import android.os.Bundle;
import android.widget.ImageView;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;

public class RobotsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robots);
        super.setupToolbar();
        // The same numbers 1000, 1001 and 1002 pick each avatar URL and match the three listeners
        // below.
        AppUtils.displayRoundedImage((ImageView) findViewById(R.id.picT1000), AppUtils.avatarUrl(1000));
        AppUtils.displayRoundedImage((ImageView) findViewById(R.id.picT1001), AppUtils.avatarUrl(1001));
        AppUtils.displayRoundedImage((ImageView) findViewById(R.id.picT1002), AppUtils.avatarUrl(1002));
        findViewById(R.id.cmdT1000).setOnClickListener(new Robot1000Listener(this));
        findViewById(R.id.cmdT1001).setOnClickListener(new Robot1001Listener(this));
        findViewById(R.id.cmdT1002).setOnClickListener(new Robot1002Listener(this));
        hideLoading();
    }

    /**
     * Finishes the activity and returns null, so it can serve as the body of a Void-returning
     * task.
     */
    final Void finishActivity() {
        finish();
        return null;
    }

}
