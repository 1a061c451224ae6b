/*
 * Backs a list of image packs whose rows show a remote rounded icon, the pack's label and an
 * action text, styled differently for locked and unlocked packs. getView builds a row once and
 * caches its views in a GameListViewHolder under the holder tag. On every bind it clears and
 * reloads the icon, restyles the row and rewrites its tags. The tags carry the pack id, name,
 * unlocked state and unlock type, plus the name of the pack above when that pack is locked.
 */
package it.zalbelia.matchapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.zalbelia.matchapp.types.ImagePack;

import java.util.List;

public class GameListAdapter extends ArrayAdapter<ImagePack> {

	int viewMode;
	int layoutResId;
	/**
	 * Computed once when the adapter is created, from the screen size class at that moment.
	 */
	String drawableFolder = AppUtils.getDrawableFolder();
	FadeOnceImageListener imageListener;

	public GameListAdapter(Context context, int textViewResourceId,
			List<ImagePack> objects, int viewMode) {
		super(context, textViewResourceId, objects);
		this.layoutResId = textViewResourceId;
		this.viewMode = viewMode;
		this.imageListener = new FadeOnceImageListener();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImagePack item = getItem(position);
		LinearLayout row = null;
		GameListViewHolder gameViewHolder = null;
		LayoutInflater viewInflater = null;
		if (convertView == null) {
			row = new LinearLayout(getContext());
			viewInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			viewInflater.inflate(layoutResId, row, true);
			// init holder for fast access
			gameViewHolder = new GameListViewHolder();
			gameViewHolder.statusLabel = (LetterSpacingTextView) row
					.findViewById(R.id.lblGameStatus);
			gameViewHolder.opponentNameLabel = (LetterSpacingTextView) row
					.findViewById(R.id.lblOpponentName);
			gameViewHolder.elapsedTimeLabel = (LetterSpacingTextView) row
					.findViewById(R.id.lblElapsedTime);
			gameViewHolder.templateLayout = row
					.findViewById(R.id.linearLayoutGameTemplate);
			gameViewHolder.profilePic = (ImageView) row
					.findViewById(R.id.profile_pic);
			
			// Both labels start hidden. The status label is not made visible anywhere in this
			// adapter, so only the elapsed-time label shows.
			gameViewHolder.statusLabel.setVisibility(View.GONE);
			gameViewHolder.elapsedTimeLabel.setVisibility(View.GONE);

			// Set only when the row is first built, so a recycled row keeps the position it was
			// created for.
			gameViewHolder.position = position;
			row.setTag(R.string.holder, gameViewHolder);
			// Blocking descendant focus lets the row itself take list clicks instead of its child
			// views.
			row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {
			row = (LinearLayout) convertView;
			gameViewHolder = (GameListViewHolder) convertView
					.getTag(R.string.holder);
		}
		// Clearing first keeps a recycled row from showing the previous pack's icon while the new
		// one loads.
		gameViewHolder.profilePic.setImageDrawable(null);
		// The icon path is the pack id, the density folder and 0.png; pack 12 on a normal screen
		// ends in 12/drawable-hdpi/0.png.
		AppUtils.displayRoundedImage(gameViewHolder.profilePic,
				"http://www.puzzle-studio.example/img/icons/" + item.getId()+ "/"
				+   this.drawableFolder	+ "/"+ 0+ ".png");
		// Locked packs get the amarant background, the unlock text and white labels.
		if (!item.isUnlocked()) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				AppUtils.setBackgroundCompat(
						gameViewHolder.templateLayout,
						MatchApp
								.getAppContext()
								.getResources()
								.getDrawable(
										R.drawable.border_radius_amarant));
			else
				AppUtils.setBackgroundCompat(
						gameViewHolder.templateLayout,
						android.support.v4.content.ContextCompat.getDrawable(
								MatchApp.getAppContext(),
								R.drawable.border_radius_amarant));


			gameViewHolder.elapsedTimeLabel.setText(MatchApp.getAppContext()
					.getResources().getString(R.string.unlock));
			gameViewHolder.statusLabel.setText(MatchApp.getAppContext()
					.getResources().getString(R.string.unlock));
			gameViewHolder.opponentNameLabel.setTextColor(MatchApp
					.getAppContext().getResources().getColor(R.color.white));
			gameViewHolder.statusLabel.setTextColor(MatchApp
					.getAppContext().getResources().getColor(R.color.white));
			gameViewHolder.elapsedTimeLabel.setTextColor(MatchApp
					.getAppContext().getResources().getColor(R.color.white));
			gameViewHolder.elapsedTimeLabel.setVisibility(View.VISIBLE);
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				AppUtils.setBackgroundCompat(
						gameViewHolder.templateLayout,
						MatchApp.getAppContext().getResources()
								.getDrawable(R.drawable.border_radius_white));
			else
				AppUtils.setBackgroundCompat(gameViewHolder.templateLayout,
						android.support.v4.content.ContextCompat.getDrawable(MatchApp.getAppContext(),
								R.drawable.border_radius_white));
			// The view mode decides the action text. A mode matching neither constant leaves
			// whatever text the row already had.
			switch (this.viewMode) {
			case Constants.VIEW_MODE_GAMES:
				gameViewHolder.elapsedTimeLabel.setText(MatchApp
						.getAppContext().getResources()
						.getString(R.string.play));
				break;
			case Constants.VIEW_MODE_VIEWS:
				gameViewHolder.elapsedTimeLabel.setText(MatchApp
						.getAppContext().getResources()
						.getString(R.string.view));
				break;
			}

			gameViewHolder.opponentNameLabel.setTextColor(MatchApp
					.getAppContext().getResources().getColor(R.color.text));
			gameViewHolder.elapsedTimeLabel.setTextColor(MatchApp
					.getAppContext().getResources().getColor(R.color.text));
			gameViewHolder.elapsedTimeLabel.setVisibility(View.VISIBLE);
		}
		row.setTag(R.string.id, Integer.toString(item.getId()));
		row.setTag(R.string.name, MatchApp.getAppContext().getResources()
				.getString(item.getLabel()));
		// Stored as the string true or false rather than as a Boolean.
		row.setTag(R.string.unlocked,
				Boolean.toString(item.isUnlocked()));
		row.setTag(R.string.unlock_type, item.getUnlockType());
		// Reset before the check so a recycled row does not keep a previous pack's value; position
		// 0 has no predecessor and stays null.
		row.setTag(R.string.unlock_first_previous_element, null);
		if(position>0)
		{
			ImagePack itemPrev = getItem(position-1);
			if(!itemPrev.isUnlocked())
			row.setTag(R.string.unlock_first_previous_element, MatchApp.getAppContext().getResources().getString(itemPrev.getLabel()));
		}
		gameViewHolder.opponentNameLabel.setText(MatchApp.getAppContext()
				.getString(item.getLabel()));
		gameViewHolder.opponentNameLabel.setVisibility(View.VISIBLE);

		return row;
	}

}
