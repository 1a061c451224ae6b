/*
 * Share-list click handler. The tapped row carries the ResolveInfo of a share target, and the
 * handler builds a plain-text ACTION_SEND intent aimed at exactly that activity, with the share
 * title as subject and a download message as text.
 */
package it.zalbelia.matchapp.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import it.zalbelia.matchapp.R;

class ShareItemListener implements AdapterView.OnItemClickListener {
    final ShareActivity activity;

    ShareItemListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo resolveInfo = (ResolveInfo) view.getTag(R.string.share);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Naming the package and class makes the intent explicit, so that app opens directly
        // without a chooser.
        shareIntent.setClassName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name);
        shareIntent.setType("text/plain");


        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplication().getResources().getString(R.string.share_title));
        // The text is the get-it-from phrase and the download URL joined by one space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getApplication().getResources().getString(R.string.get_it_from) + " " + activity.getApplication().getResources().getString(R.string.application_download_url));
        activity.startActivity(shareIntent);
    }
}
