/*
 * Binds Friend items to game-style rows and reuses recycled rows through a GameViewHolder kept as
 * a view tag. getView chooses a ranked or plain name and highlights the logged-in user's own row.
 * It also picks the picture source from the profile id. It stores the profile id and username as
 * row tags, and for other users also the numeric id, for whatever receives the row view.
 */
package it.zalbelia.matchapp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.zalbelia.matchapp.types.Friend;
import it.zalbelia.matchapp.types.User;

import java.util.List;

public class GameAdapter extends ArrayAdapter<Friend> {
	
	int layoutResId;
	GameImageListener imageListener;

	public GameAdapter(Context context, int layoutResId, List<Friend> friends) {
		super(context, layoutResId, friends);
		this.layoutResId = layoutResId;
		imageListener = new GameImageListener();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//viewHolder pattern speed up scrolling
		GameViewHolder viewHolder;
		
		LinearLayout itemView;
		Friend item = getItem(position);
		
		if (convertView == null) 
		{
			// Rows are a new LinearLayout wrapping the inflated layout, so a recycled convertView
			// can be cast back to LinearLayout.
			itemView = new LinearLayout(getContext());
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(layoutResId, itemView, true);
			//instantiate the viewHolder...
			viewHolder = new GameViewHolder(); 
			//...and populate it with children  
			viewHolder.nameView = (LetterSpacingTextView) itemView.findViewById(R.id.lblOpponentName);
			viewHolder.statusView = (LetterSpacingTextView) itemView.findViewById(R.id.lblGameStatus);
			viewHolder.elapsedTimeView = (LetterSpacingTextView) itemView.findViewById(R.id.lblElapsedTime);
			viewHolder.profileImageView = (ImageView) itemView.findViewById(R.id.profile_pic);
			viewHolder.container = itemView.findViewById(R.id.linearLayoutGameTemplate);
			//save it for future reference
			viewHolder.position = position;
			itemView.setTag(R.string.holder, viewHolder);
			// Blocking descendant focus lets the list row itself take focus and clicks.
			itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} 
		else 
		{
			itemView = (LinearLayout) convertView;
			viewHolder = (GameViewHolder) convertView.getTag(R.string.holder);
 		}
		
		// Clear the image of the recycled view
		viewHolder.profileImageView.setImageDrawable(null);
		
		// With an average score the row is a ranking entry: the status shows the formatted score
		// and the name is prefixed with the 1-based rank, so position 2 reads "3. name". Without a
		// score the status line is hidden.
		if(item.getAverageScore() != null)
		{
			viewHolder.statusView.setVisibility(View.VISIBLE);
			viewHolder.statusView.setText(String.format(MatchApp.getAppContext().getResources().getString(R.string.average_score), item.getAverageScore()));
			viewHolder.nameView.setText(Integer.toString(position+1) + ". " + item.getUsername());
		}
		else
		{
			viewHolder.statusView.setVisibility(View.GONE);
			viewHolder.nameView.setText(item.getUsername());
		}
		
		// The logged-in user's own row gets a null id tag, no invite label, a rose background and
		// white text. Every other row keeps its id as a string tag.
		if(item.getId() == User.getId())
		{
			itemView.setTag(R.string.id, null);
			viewHolder.elapsedTimeView.setVisibility(View.GONE);
			AppUtils.setBackgroundCompat(viewHolder.container, ContextCompat.getDrawable(MatchApp.getAppContext(), R.drawable.border_radius_rose));
			viewHolder.nameView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.white));
			viewHolder.statusView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.white));
		}
		else
		{
			itemView.setTag(R.string.id, Integer.toString(item.getId()));
			viewHolder.nameView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.text));
			viewHolder.statusView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.text));
			viewHolder.elapsedTimeView.setVisibility(View.VISIBLE);
			AppUtils.setBackgroundCompat(viewHolder.container, ContextCompat.getDrawable(MatchApp.getAppContext(), R.drawable.border_radius_white));
		}
		
		if (item.getIdProfile() != null)
		{
			// A profile id of "-1" selects the avatar URL built from the numeric id. Any other
			// non-null value goes to the profile picture URL builder, and null falls back to the
			// configured default picture.
			if (item.getIdProfile().equals("-1"))
			{
				AppUtils.displayRoundedImage(viewHolder.profileImageView, AppUtils.avatarUrl(item.getId()));
			}
			else
			{
				AppUtils.displayRoundedImage(viewHolder.profileImageView, AppUtils.facebookPictureUrl(item.getIdProfile()));
			}
			itemView.setTag(R.string.id_profile, new String(item.getIdProfile()));
		}
		else
		{
			// The tag is cleared so a recycled row doesn't keep the previous item's profile id.
			itemView.setTag(R.string.id_profile, null);
			AppUtils.displayRoundedImage(viewHolder.profileImageView, MatchApp.getAppContext().getResources().getString(R.config.defaultUserPicture));
		}
		// getUsername() must be non-null here, because new String(null) throws.
		itemView.setTag(R.string.username, new String(item.getUsername()));
		viewHolder.elapsedTimeView.setText(MatchApp.getAppContext().getResources().getString(R.string.invite));
		viewHolder.nameView.setVisibility(View.VISIBLE);
		
		return itemView;
	}
}
