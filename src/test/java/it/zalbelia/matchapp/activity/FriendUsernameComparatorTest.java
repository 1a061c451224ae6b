package it.zalbelia.matchapp.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import it.zalbelia.matchapp.types.Friend;

/** The order of the friends lists: usernames case-sensitively, friends without one (not playing yet) last, in the order received. */
public class FriendUsernameComparatorTest {

	@Test
	public void playersByUsernameThenTheOthers() {
		List<Friend> friends = new Gson().fromJson("[{id:1},{id:2,username:'bob'},{id:3},{id:4,username:'Zed'},{id:5,username:'amy'}]",
				new TypeToken<ArrayList<Friend>>() {}.getType());
		Collections.sort(friends, new FriendUsernameComparator(null));
		List<Integer> ids = new ArrayList<Integer>();
		for (Friend friend : friends) {
			ids.add(friend.getId());
		}
		assertEquals("[4, 5, 2, 1, 3]", ids.toString());
	}
}
