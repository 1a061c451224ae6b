/*
 * Share screen that lists the installed apps that can send plain text, filtered down to five
 * allowed package names. Tapping one goes to ShareItemListener. When the intent carries the
 * "from-facebook" extra as true, a dialog explains why sharing was offered.
 */
package it.zalbelia.matchapp.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.zalbelia.matchapp.AppListAdapter;
import it.zalbelia.matchapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareActivity extends BaseActivity {

    LinearLayout friendsLayout;

    /**
     * Built when the field is set up, and attached to the app list in onCreate.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new ShareItemListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        super.setupToolbar();
        friendsLayout = (LinearLayout) findViewById(R.id.LinearLayoutFriendsList);

        PackageManager packageManager;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        packageManager = getPackageManager();
        // Finds every activity that can handle ACTION_SEND with text/plain; each ResolveInfo names
        // the package that declares the activity.
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(sendIntent, 0);
        List<String> allowedPackages = new ArrayList<String>();
        allowedPackages.add("com.google.android.gm");
        allowedPackages.add("com.whatsapp");
        allowedPackages.add("com.twitter.android");
        allowedPackages.add("com.skype.raider");
        allowedPackages.add("com.facebook.katana");
        // Removing through the iterator avoids the ConcurrentModificationException that a for-each
        // loop would throw when removing from the list.
        Iterator<ResolveInfo> infosIterator = resInfos.iterator();
        while (infosIterator.hasNext()){
            ResolveInfo resolveInfo = infosIterator.next();
            // Example: a mail app from another vendor is removed, while the Gmail entry,
            // com.google.android.gm, stays. Order follows what queryIntentActivities returned.
            if (!allowedPackages.contains(resolveInfo.activityInfo.packageName)){
                infosIterator.remove();
            }
        }
        AppListAdapter adapter = new AppListAdapter(this, R.layout.template_share_panel, resInfos);
        ((ListView) findViewById(R.id.lstApplications)).setAdapter(adapter);
        ((ListView) findViewById(R.id.lstApplications)).setOnItemClickListener(itemClickListener);
        Intent intent = getIntent();
        // Extras can be null when the screen opens without any. getBoolean returns false when the
        // key is missing.
        if ((intent.getExtras() != null) && (intent.getExtras().getBoolean("from-facebook"))) {
            showErrorDialog(getApplication().getResources().getString(R.string.share_because_no_facebook_friends));
        }
    }

}
