/*
 * Backs a list of resolved app entries. Each row shows the app's label and icon, loaded from the
 * package manager on every bind, and carries its ResolveInfo as a view tag. A view holder kept on
 * the row under the holder tag spares repeated view lookups when the list recycles rows.
 */
package it.zalbelia.matchapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<ResolveInfo> {

	List<ResolveInfo> apps;
	int layoutResId;

	public AppListAdapter(Activity activity, int textViewResourceId, List<ResolveInfo> apps) {
		super(activity, textViewResourceId, apps);
		this.apps = apps;
		this.layoutResId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = null;
		ResolveInfo item = getItem(position);
		AppViewHolder appViewHolder = null;
		LayoutInflater viewInflater = null;
		if (convertView == null) {
			row = new LinearLayout(getContext());
			viewInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated layout is attached inside a fresh LinearLayout, so the returned row is
			// that wrapper, which is what the cast on reuse expects.
			viewInflater.inflate(layoutResId, row, true);
			appViewHolder = new AppViewHolder();
			appViewHolder.nameLabel = (LetterSpacingTextView) row.findViewById(R.id.application_name);
			appViewHolder.iconView = (ImageView) row.findViewById(R.id.logo);
			row.setTag(R.string.holder, appViewHolder);
		} else {
			row = (LinearLayout) convertView;
			appViewHolder = (AppViewHolder) convertView.getTag(R.string.holder);
		}
		// Set on every bind, not only on creation, so a recycled row carries its current item
		// rather than the one it first showed.
		row.setTag(R.string.share, item);
		appViewHolder.nameLabel.setText(apps.get(position).activityInfo.applicationInfo.loadLabel(MatchApp.getAppContext().getPackageManager()).toString());
		appViewHolder.iconView.setImageDrawable(apps.get(position).activityInfo.applicationInfo.loadIcon(MatchApp.getAppContext().getPackageManager()));
		return row;
	}
}
