// Stand-in for the game's server: an in-memory HTTP server that the app reaches as its HTTP proxy.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the app's actions (/api/<version>/<action>) from its in-memory state, and any GET under
 * /img/ with a solid-colour PNG. Users are identified by the session cookie it sets. Dates are
 * written and read as "yyyy-MM-dd HH:mm:ss" in UTC (the session's timezone is 0).
 */
public class GameServer {

	public static final String UPGRADE_REQUIRED = "UPGRADE_REQUIRED";
	public static final String SESSION_EXPIRED = "SESSION_EXPIRED";
	public static final String SESSION_COOKIE = "SID";
	/** Invitation status: OPEN (2, alive for the app) or one of the closed ones. */
	public static final int OPEN = 2, ACCEPTED = 1, DECLINED = 5, CANCELLED = 6;
	/**
	 * Image pack ids in list order: the first 10 are free (unlock_type 0), the next 3 unlock with
	 * a Facebook login (1), the last 6 one by one for each new friend invited (2).
	 */
	public static final int[] PACKS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 16, 17, 18, 19, 20, 21};
	private static final int FIRST_FB_PACK = 10, FIRST_INVITE_PACK = 13;
	public static final int[] BOTS = {1000, 1001, 1002};
	private static final double[] BOT_SKILL = {0.5, 0.7, 0.9};
	/** Board sizes of rounds 1-3: 5x3, 6x4, 7x5. */
	private static final int[] BOARD = {15, 24, 35};
	/** A round's clock in milliseconds, as the app runs it; the time bonus is the time left x round factor. */
	private static final int[] ROUND_MILLIS = {30000, 35000, 45000};
	private static final int BASE_MATCHPOINT = 100;

	/** State classes; tests may read their fields. */
	public static class User {
		public int id;
		public String email, password, username, idProfile;
		public boolean receivesAds = true, receivesTutorial = true, receivesRating = true;
		public boolean waitingRandom, packUnlockedNotice;
		public final Set<Integer> friends = new LinkedHashSet<>();
		public final Set<String> invitedRecipients = new HashSet<>();
	}

	public static class Invitation {
		public int id, from, to, status = OPEN;
		public boolean random, bot;
		public Date created, updated;
	}

	/** Rounds are 0-based in the arrays; slot 0 is player 1, slot 1 player 2. */
	public static class Game {
		public int id, p1, p2, resigned;
		public Integer invitationId;
		public boolean bot;
		public final int[][] cards = new int[3][], x2 = new int[3][], x4 = new int[3][];
		public final Integer[][] timebonus = new Integer[3][2], score = new Integer[3][2];
		public final JsonObject[][] roundCards = new JsonObject[3][2];
		public final Integer[] iconset = new Integer[3];
		public final int[] chosenBy = new int[3];
		public Date updated;

		public int slot(int userId) {
			return userId == p1 ? 0 : userId == p2 ? 1 : -1;
		}

		/** 0-based, the first round either player has not finished; -1 when all are played. */
		public int activeRound() {
			for (int r = 0; r < 3; r++) {
				if (timebonus[r][0] == null || timebonus[r][1] == null) return r;
			}
			return -1;
		}

		public boolean completed() {
			return resigned > 0 || activeRound() < 0;
		}

		/** Score plus time bonus of a round (0-based) for a slot, null when not played. */
		public Integer total(int r, int slot) {
			return timebonus[r][slot] == null ? null : score[r][slot] + timebonus[r][slot];
		}

		int sum(int slot) {
			int s = 0;
			for (int r = 0; r < 3; r++) {
				if (total(r, slot) != null) s += total(r, slot);
			}
			return s;
		}

		/** The winner's id; 0 for a draw or a game still running. */
		public int winner() {
			if (resigned > 0) return resigned == p1 ? p2 : p1;
			if (!completed() || sum(0) == sum(1)) return 0;
			return sum(0) > sum(1) ? p1 : p2;
		}
	}

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
	private final Map<Integer, Game> games = new LinkedHashMap<>();
	private final Map<String, Integer> hits = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int nextUserId = 1, nextInvitationId = 1, nextGameId = 1;
	private boolean upgradeRequired, unavailable;

	private GameServer(int port) throws IOException {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (int bot : BOTS) {
			User u = new User();
			u.id = bot;
			u.username = "T" + bot;
			users.put(bot, u);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static GameServer start(int port) {
		try {
			return new GameServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		String port = args.length > 0 ? args[0] : System.getProperty("http.proxyPort", "8080");
		start(Integer.parseInt(port));
		System.out.println("Game server stand-in on 127.0.0.1:" + port);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = new byte[0];
		String type = "text/plain; charset=UTF-8";
		int status = 200;
		try {
			synchronized (this) {
				String path = String.valueOf(ex.getRequestURI().getPath());
				if (path.startsWith("/img/")) {
					body = image(path);
					type = "image/png";
				} else if (path.startsWith("/api/") && !unavailable) {
					String action = path.substring(path.lastIndexOf('/') + 1);
					hits.merge(action, 1, Integer::sum);
					String answer = upgradeRequired ? UPGRADE_REQUIRED : answer(action, ex);
					if (answer == null) status = 404;
					else body = answer.getBytes(StandardCharsets.UTF_8);
				} else {
					status = unavailable ? 503 : 404;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	/** One request: its parameters (query and form body), the session user (null when none). */
	private class Call {
		final Map<String, String> p = new HashMap<>();
		final HttpExchange ex;
		User user;

		Call(HttpExchange ex) throws IOException {
			this.ex = ex;
			parse(ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
				for (String part : header.split("[;,]")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
						user = users.get(sessions.getOrDefault(kv[1].replace("\"", ""), -1));
					}
				}
			}
		}

		private void parse(String s) {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}

		String s(String key) {
			return p.get(key);
		}

		int i(String key) {
			return (int) parseLong(p.get(key), -1);
		}

		/** Binds a new session to the user (or to nobody) and sets its cookie. */
		void newSession(User u) {
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, u == null ? -1 : u.id);
			ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
		}
	}

	private String answer(String action, HttpExchange ex) throws IOException {
		Call c = new Call(ex);
		switch (action) {
			case "startSession": return startSession(c);
			case "checkEmail": return checkEmail(c);
			case "createAccount": return createAccount(c);
			case "loginAccount": return loginAccount(c);
			case "retrieveUser": return retrieveUser(c);
			default:
		}
		if (c.user == null) return SESSION_EXPIRED;
		switch (action) {
			case "updateIdProfile": return updateIdProfile(c);
			case "registerUsername": return registerUsername(c);
			case "getGames": return getGames(c);
			case "acceptGameInvitation": return acceptGameInvitation(c);
			case "declineGameInvitation": return closeInvitation(c, false);
			case "cancelGameInvitation": return closeInvitation(c, true);
			case "makeGameInvitation": return makeGameInvitation(c);
			case "sendRandomGameInvitation": return sendRandomGameInvitation(c);
			case "getRoundCards": return getRoundCards(c);
			case "startGame": return startGame(c);
			case "saveScore": return saveScore(c);
			case "resignGame": return resignGame(c);
			case "getVictories": return getVictories(c);
			case "getImagePacks": return getImagePacks(c);
			case "setImagePack": return setImagePack(c);
			case "getFriends": return friends(c.user.friends, false);
			case "searchAndAddFriend": return addFriend(c, find(u -> u.username, c.s("username")));
			case "addFriend": return addFriend(c, users.get(c.i("id_friend")));
			case "getFacebookFriends": return getFacebookFriends(c);
			case "fbGameRequestRecipientsSetter": return fbGameRequestRecipientsSetter(c);
			case "getRank": return getRank();
			case "updateReceivesRating":
				c.user.receivesRating = flag(c.s("receives_rating"));
				return "1";
			case "updateReceivesTutorial":
				c.user.receivesTutorial = flag(c.s("receives_tutorial"));
				return "1";
			default: return null;
		}
	}

	// ---- accounts ----

	private String startSession(Call c) {
		User u = users.get(c.i("id"));
		if (u == null || isBot(u.id)) return "-1";
		c.newSession(u);
		return sessionJson(u);
	}

	/** "0" for a known email (the app then shows the password panel), "1" else (account creation). */
	private String checkEmail(Call c) {
		c.newSession(null);
		return find(u -> u.email, c.s("email")) != null ? "0" : "1";
	}

	/** "-1" when the username is taken or invalid (or the email is known); an empty username is left for later. */
	private String createAccount(Call c) {
		String username = c.s("username") == null || c.s("username").isEmpty() ? null : c.s("username");
		if (find(u -> u.email, c.s("email")) != null || (username != null && !usernameFree(username, 0))) return "-1";
		User u = newUser(c.s("email"), c.s("password"), username, null);
		c.newSession(u);
		return sessionJson(u);
	}

	private String loginAccount(Call c) {
		User u = find(x -> x.email, c.s("email"));
		if (u == null || u.password == null || !u.password.equalsIgnoreCase(String.valueOf(c.s("password")))) return "-1";
		c.newSession(u);
		return sessionJson(u);
	}

	/** Facebook sign-in: the user with this Facebook id, else the one with the id or email sent, else a new one. */
	private String retrieveUser(Call c) {
		String idProfile = c.s("id_profile");
		if (idProfile == null || idProfile.isEmpty()) return "-1";
		User u = find(x -> x.idProfile, idProfile);
		if (u == null && !isBot(c.i("id"))) u = users.get(c.i("id"));
		if (u == null) u = find(x -> x.email, c.s("email"));
		if (u == null) u = newUser(c.s("email"), null, null, idProfile);
		u.idProfile = idProfile;
		if (u.email == null) u.email = c.s("email");
		c.newSession(u);
		return sessionJson(u);
	}

	/** Links the Facebook id; the first link unlocks the Facebook-login packs. */
	private String updateIdProfile(Call c) {
		String idProfile = c.s("id_profile");
		if (idProfile == null || idProfile.isEmpty()) return "0";
		if (c.user.idProfile == null) c.user.packUnlockedNotice = true;
		c.user.idProfile = idProfile;
		return "1";
	}

	private String registerUsername(Call c) {
		if (!usernameFree(c.s("username"), c.user.id)) return "-1";
		c.user.username = c.s("username");
		return "1";
	}

	private String sessionJson(User u) {
		return gson.toJson(json("id", u.id, "username", u.username, "email", u.email, "password", u.password,
				"id_profile", u.idProfile, "receives_ads", u.receivesAds, "receives_tutorial", u.receivesTutorial,
				"receives_rating", u.receivesRating, "timezone", 0));
	}

	// ---- games and invitations ----

	/**
	 * The user's games updated since lastGameUpdate and open invitations made since
	 * lastInvitationUpdate (all when not sent), sorted into the holder's lists; the invitation
	 * ids the app still holds (notRandomInvitations, randomInvitations) that are closed come back
	 * as expired (f).
	 */
	private String getGames(Call c) {
		User u = c.user;
		Date gamesSince = parseDate(c.s("lastGameUpdate"));
		Date invitationsSince = parseDate(c.s("lastInvitationUpdate"));
		Set<Long> known = new HashSet<>();
		for (String id : (c.p.getOrDefault("notRandomInvitations", "") + "," + c.p.getOrDefault("randomInvitations", "")).split(",")) {
			known.add(parseLong(id, -1));
		}
		JsonArray completed = new JsonArray(), playable = new JsonArray(), waiting = new JsonArray();
		for (Game g : games.values()) {
			if (g.slot(u.id) < 0 || (gamesSince != null && g.updated.before(gamesSince))) continue;
			JsonObject json = gameJson(g, u.id);
			if (g.completed()) completed.add(json);
			else if (waitingForOpponent(g, u.id)) waiting.add(json);
			else playable.add(json);
		}
		JsonArray received = new JsonArray(), pending = new JsonArray(), expired = new JsonArray();
		for (Invitation i : invitations.values()) {
			if (i.from != u.id && i.to != u.id) continue;
			if (i.status != OPEN) {
				if (known.contains((long) i.id)) expired.add(invitationJson(i));
			} else if (invitationsSince == null || !i.updated.before(invitationsSince)) {
				(i.to == u.id ? received : pending).add(invitationJson(i));
			}
		}
		String now = dateFormat.format(now());
		JsonObject o = json("a", completed, "b", playable, "c", waiting, "d", received, "e", pending, "f", expired,
				"g", now, "h", now, "i", u.waitingRandom, "j", u.packUnlockedNotice);
		u.packUnlockedNotice = false;
		return gson.toJson(o);
	}

	/** The user has played the active round and the opponent has not. */
	private static boolean waitingForOpponent(Game g, int userId) {
		return !g.completed() && g.timebonus[g.activeRound()][g.slot(userId)] != null;
	}

	/** Creates the game (player 1 the sender); answers its id, "-1" for no open invitation to the user. */
	private String acceptGameInvitation(Call c) {
		Invitation i = invitations.get(c.i("id"));
		if (i == null || i.status != OPEN || i.to != c.user.id) return "-1";
		close(i, ACCEPTED);
		return Integer.toString(newGame(i.from, i.to, i.id).id);
	}

	/** Decline (by the recipient) or cancel (by the sender): answers the invitation's JSON. */
	private String closeInvitation(Call c, boolean cancel) {
		Invitation i = invitations.get(c.i("id"));
		if (i == null || (cancel ? i.from : i.to) != c.user.id) return "-1";
		if (i.status == OPEN) close(i, cancel ? CANCELLED : DECLINED);
		return gson.toJson(invitationJson(i));
	}

	/** A bot accepts at once (the game starts); an open invitation to the same player is not repeated. */
	private String makeGameInvitation(Call c) {
		User to = users.get(c.i("id_recipient"));
		if (to == null || to.id == c.user.id) return "0";
		for (Invitation i : invitations.values()) {
			if (i.status == OPEN && !i.random && i.from == c.user.id && i.to == to.id) return "1";
		}
		Invitation i = newInvitation(c.user.id, to.id, false);
		if (isBot(to.id)) {
			close(i, ACCEPTED);
			newGame(i.from, i.to, i.id);
		}
		return "1";
	}

	/** Pairs the user with another waiting one ("1": the waiting one receives a random invitation), else the user waits ("0"). */
	private String sendRandomGameInvitation(Call c) {
		for (User other : users.values()) {
			if (other.waitingRandom && other.id != c.user.id) {
				other.waitingRandom = false;
				c.user.waitingRandom = false;
				newInvitation(c.user.id, other.id, true);
				return "1";
			}
		}
		c.user.waitingRandom = true;
		return "0";
	}

	/** "-1" game interrupted (unknown, resigned, not the user's), "-2" round already played, else the deal. */
	private String getRoundCards(Call c) {
		Game g = games.get(c.i("id_game"));
		int r = c.i("active_round") - 1;
		if (g == null || g.resigned > 0 || g.slot(c.user.id) < 0 || r < 0 || r > 2) return "-1";
		if (g.timebonus[r][g.slot(c.user.id)] != null) return "-2";
		deal(g, r);
		int[] stats = stats(c.user.id);
		return gson.toJson(json("a", g.cards[r], "b", g.x2[r], "c", g.x4[r],
				"d", json("a", stats[1] == 0 ? 0 : stats[0] / stats[1], "b", stats[1])));
	}

	private String startGame(Call c) {
		Game g = games.get(c.i("id_game"));
		return g == null || g.completed() || g.slot(c.user.id) < 0 ? "-1" : "1";
	}

	/** Stores the user's round ("-2" when already saved); against a bot, the bot then plays that round. */
	private String saveScore(Call c) {
		Game g = games.get(c.i("id_game"));
		int r = c.i("round") - 1;
		if (g == null || g.resigned > 0 || g.slot(c.user.id) < 0 || r < 0 || r > 2) return "-1";
		int slot = g.slot(c.user.id);
		if (g.timebonus[r][slot] != null) return "-2";
		try {
			g.roundCards[r][slot] = JsonParser.parseString(c.s("round_cards")).getAsJsonObject();
		} catch (RuntimeException e) {
			g.roundCards[r][slot] = new JsonObject();
		}
		g.score[r][slot] = Math.max(0, c.i("score"));
		g.timebonus[r][slot] = (int) Math.max(0, parseLong(c.s("timebonus"), 0));
		if (g.bot && g.timebonus[r][1 - slot] == null) play(g, r, 1 - slot, botSkill(g, 1 - slot));
		g.updated = now();
		return "1";
	}

	private String resignGame(Call c) {
		Game g = games.get(c.i("id_game"));
		if (g == null || g.completed() || g.slot(c.user.id) < 0) return "-1";
		g.resigned = c.user.id;
		g.updated = now();
		return "1";
	}

	/** Completed games between the user and id_opponent won by each. */
	private String getVictories(Call c) {
		int opponent = c.i("id_opponent");
		JsonObject o = new JsonObject();
		o.addProperty("user", 0);
		o.addProperty("opponent", 0);
		for (Game g : games.values()) {
			if (g.slot(c.user.id) < 0 || g.slot(opponent) < 0 || !g.completed()) continue;
			String key = g.winner() == c.user.id ? "user" : g.winner() == opponent ? "opponent" : null;
			if (key != null) o.addProperty(key, o.get(key).getAsInt() + 1);
		}
		return gson.toJson(o);
	}

	// ---- image packs ----

	private String getImagePacks(Call c) {
		JsonArray packs = new JsonArray();
		for (int k = 0; k < PACKS.length; k++) {
			packs.add(json("id_image_pack", PACKS[k], "unlocked", packUnlocked(c.user, PACKS[k]),
					"unlock_type", k < FIRST_FB_PACK ? 0 : k < FIRST_INVITE_PACK ? 1 : 2));
		}
		return gson.toJson(packs);
	}

	/** The first player to choose a round's pack sets it for both; answers the pack and who chose it. */
	private String setImagePack(Call c) {
		Game g = games.get(c.i("id_game"));
		int r = c.i("round") - 1;
		if (g == null || g.slot(c.user.id) < 0 || r < 0 || r > 2 || !packUnlocked(c.user, c.i("id_image_pack"))) return "-1";
		if (g.iconset[r] == null) {
			g.iconset[r] = c.i("id_image_pack");
			g.chosenBy[r] = c.user.id;
			g.updated = now();
		}
		return gson.toJson(json("imagePackId", g.iconset[r], "chosenById", g.chosenBy[r]));
	}

	/** Each Facebook id not invited before unlocks the next locked invite pack. */
	private String fbGameRequestRecipientsSetter(Call c) {
		String recipients = c.s("recipients");
		if (recipients == null || recipients.trim().isEmpty()) return "0";
		for (String id : recipients.split(",")) {
			if (!id.trim().isEmpty() && c.user.invitedRecipients.add(id.trim())
					&& c.user.invitedRecipients.size() <= PACKS.length - FIRST_INVITE_PACK) {
				c.user.packUnlockedNotice = true;
			}
		}
		return "1";
	}

	private boolean packUnlocked(User u, int pack) {
		int k = Arrays.binarySearch(PACKS, pack);
		if (k < 0) return false;
		if (k >= FIRST_INVITE_PACK) return u.invitedRecipients.size() > k - FIRST_INVITE_PACK;
		return k < FIRST_FB_PACK || u.idProfile != null;
	}

	// ---- friends and ranking ----

	/** "0" for no such other player, else "1" (added). */
	private String addFriend(Call c, User friend) {
		if (friend == null || friend.id == c.user.id) return "0";
		c.user.friends.add(friend.id);
		return "1";
	}

	private String getFacebookFriends(Call c) {
		List<Integer> ids = new ArrayList<>();
		for (User u : users.values()) {
			if (u.idProfile != null && u.id != c.user.id) ids.add(u.id);
		}
		return friends(ids, false);
	}

	/** The players who have saved rounds, best average score first (at most 50). */
	private String getRank() {
		List<Integer> ids = new ArrayList<>();
		for (User u : users.values()) {
			if (u.username != null && stats(u.id)[1] > 0) ids.add(u.id);
		}
		ids.sort((a, b) -> Double.compare(average(b), average(a)));
		return friends(ids.subList(0, Math.min(50, ids.size())), true);
	}

	private String friends(Iterable<Integer> ids, boolean withScore) {
		JsonArray list = new JsonArray();
		for (int id : ids) {
			User u = users.get(id);
			list.add(json("id", u.id, "username", u.username, "id_profile", profile(u),
					"name", u.username != null ? u.username : u.email != null ? u.email.split("@")[0] : "",
					"average_score", withScore ? average(u.id) : null));
		}
		return gson.toJson(list);
	}

	/** {sum of round scores, rounds saved} of a user. */
	private int[] stats(int userId) {
		int[] s = new int[2];
		for (Game g : games.values()) {
			for (int r = 0; g.slot(userId) >= 0 && r < 3; r++) {
				if (g.total(r, g.slot(userId)) == null) continue;
				s[0] += g.total(r, g.slot(userId));
				s[1]++;
			}
		}
		return s;
	}

	private double average(int userId) {
		int[] s = stats(userId);
		return s[1] == 0 ? 0 : (double) s[0] / s[1];
	}

	// ---- rules ----

	/** Image numbers 0-17 in pairs, shuffled (an odd board gets one single card); round n has n 2x values and one 4x value. */
	private void deal(Game g, int r) {
		if (g.cards[r] != null) return;
		List<Integer> values = new ArrayList<>();
		for (int v = 0; v < 18; v++) values.add(v);
		Collections.shuffle(values, random);
		List<Integer> deck = new ArrayList<>(values.subList(0, BOARD[r] / 2));
		deck.addAll(values.subList(0, (BOARD[r] + 1) / 2));
		Collections.shuffle(deck, random);
		g.cards[r] = deck.stream().mapToInt(Integer::intValue).toArray();
		g.x2[r] = values.subList(0, r + 1).stream().mapToInt(Integer::intValue).toArray();
		g.x4[r] = new int[] {values.get(r + 1)};
	}

	/**
	 * Plays a round for a slot the way the app records it: per card value {a value, b matched,
	 * c flips, d multiplier, e combo}; the score is the app's sum of floor(100/flips) x round
	 * factor x multiplier x combo, and a cleared board earns the milliseconds left x round factor.
	 */
	private void play(Game g, int r, int slot, double skill) {
		deal(g, r);
		int[] board = g.cards[r];
		List<Integer> values = new ArrayList<>(new LinkedHashSet<>(Arrays.stream(board).boxed().toList()));
		Collections.shuffle(values, random);
		JsonObject cards = new JsonObject();
		int combo = 0, score = 0;
		boolean cleared = true;
		for (int v : values) {
			boolean pair = Arrays.stream(board).filter(x -> x == v).count() == 2;
			boolean matched = pair && random.nextDouble() < skill;
			int flipped = matched ? 2 + random.nextInt(5) : random.nextInt(3);
			int multiplier = Arrays.stream(g.x2[r]).anyMatch(x -> x == v) ? 2 : g.x4[r][0] == v ? 4 : 1;
			combo = matched ? combo + 1 : 0;
			cleared &= matched || !pair;
			if (matched) score += (BASE_MATCHPOINT / flipped) * (1 << r) * multiplier * combo;
			cards.add(Integer.toString(v), json("a", v, "b", matched, "c", flipped, "d", multiplier, "e", combo));
		}
		g.roundCards[r][slot] = cards;
		g.score[r][slot] = score;
		g.timebonus[r][slot] = cleared ? random.nextInt(ROUND_MILLIS[r]) * (1 << r) : 0;
	}

	private static double botSkill(Game g, int slot) {
		return BOT_SKILL[Arrays.binarySearch(BOTS, slot == 0 ? g.p1 : g.p2)];
	}

	/** Lowercase letters and digits, not used by another user. */
	private boolean usernameFree(String username, int userId) {
		if (username == null || !username.matches("[a-z0-9]+")) return false;
		User owner = find(u -> u.username, username);
		return owner == null || owner.id == userId;
	}

	// ---- JSON of games and invitations (the single-letter keys of types.Game / types.Invitation) ----

	private JsonObject gameJson(Game g, int viewer) {
		User u1 = users.get(g.p1), u2 = users.get(g.p2);
		JsonObject o = json("a", g.id, "b", g.p1, "c", g.p2, "d", u1.username, "e", u2.username,
				"f", profile(u1), "g", profile(u2), "t", dateFormat.format(g.updated), "a2", g.resigned, "a3", g.bot,
				"a4", !g.completed(), "a5", waitingForOpponent(g, viewer), "a6", g.invitationId);
		String[] cards = {"h", "j", "k"}, tb1 = {"i", "l", "m"}, tb2 = {"n", "o", "p"};
		String[] icons = {"q", "r", "s"}, rc1 = {"v", "w", "x"}, rc2 = {"y", "z", "a1"};
		for (int r = 0; r < 3; r++) {
			json(o, cards[r], g.cards[r], tb1[r], g.timebonus[r][0], tb2[r], g.timebonus[r][1], icons[r], g.iconset[r],
					rc1[r], g.roundCards[r][0], rc2[r], g.roundCards[r][1]);
		}
		return o;
	}

	private JsonObject invitationJson(Invitation i) {
		User from = users.get(i.from), to = users.get(i.to);
		return json("a", i.id, "b", i.from, "c", i.to, "d", from.username, "e", profile(from), "f", profile(to),
				"g", to.username, "i", dateFormat.format(i.created), "k", i.random, "l", i.bot, "m", i.status);
	}

	/** A JSON object of key, value pairs (nulls left out). */
	private JsonObject json(Object... keysAndValues) {
		return json(new JsonObject(), keysAndValues);
	}

	private JsonObject json(JsonObject o, Object... kv) {
		for (int k = 0; k < kv.length; k += 2) {
			if (kv[k + 1] != null) o.add((String) kv[k], gson.toJsonTree(kv[k + 1]));
		}
		return o;
	}

	// ---- state helpers ----

	private User newUser(String email, String md5Password, String username, String idProfile) {
		User u = new User();
		u.id = nextUserId++;
		u.email = email;
		u.password = md5Password;
		u.username = username;
		// The app writes "-1" for a user without a Facebook profile.
		u.idProfile = "-1".equals(idProfile) ? null : idProfile;
		users.put(u.id, u);
		return u;
	}

	private Invitation newInvitation(int from, int to, boolean random) {
		Invitation i = new Invitation();
		i.id = nextInvitationId++;
		i.from = from;
		i.to = to;
		i.random = random;
		i.bot = isBot(to);
		i.created = i.updated = now();
		invitations.put(i.id, i);
		return i;
	}

	private static void close(Invitation i, int status) {
		i.status = status;
		i.updated = now();
	}

	private Game newGame(int p1, int p2, Integer invitationId) {
		Game g = new Game();
		g.id = nextGameId++;
		g.p1 = p1;
		g.p2 = p2;
		g.invitationId = invitationId;
		g.bot = isBot(p1) || isBot(p2);
		g.updated = now();
		games.put(g.id, g);
		return g;
	}

	/** The user whose field equals the value (ignoring case), or null. */
	private User find(Function<User, String> field, String value) {
		for (User u : users.values()) {
			if (value != null && value.equalsIgnoreCase(field.apply(u))) return u;
		}
		return null;
	}

	private static boolean isBot(int id) {
		return Arrays.binarySearch(BOTS, id) >= 0;
	}

	private static String profile(User u) {
		return u.idProfile == null ? "-1" : u.idProfile;
	}

	private static boolean flag(String value) {
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	private static Date now() {
		return new Date(System.currentTimeMillis() / 1000 * 1000);
	}

	private Date parseDate(String s) {
		try {
			return s == null ? null : dateFormat.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	private static long parseLong(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	// ---- images ----

	/** Card faces /img/icons/<pack>/<folder>/<n>.png get a hue per n (shifted a little per pack); avatars a blue-grey; the rest a light grey. */
	private byte[] image(String path) {
		return images.computeIfAbsent(path, p -> {
			String[] parts = p.split("/");
			int rgb = 0xC8C8C8;
			if (p.startsWith("/img/icons/") && parts.length >= 6) {
				long n = parseLong(parts[parts.length - 1].replaceAll("\\..*", ""), 0);
				rgb = hue((int) ((n * 20 + parseLong(parts[3], 0) * 7) % 360));
			} else if (p.startsWith("/img/avatar/")) {
				rgb = 0x5A7890;
			}
			return png(rgb, 64);
		});
	}

	private static int hue(int degrees) {
		double h = degrees / 60.0, c = 230 * 0.75, x = c * (1 - Math.abs(h % 2 - 1)), m = 230 - c;
		double[] t = new double[][] {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}}[(int) h % 6];
		return ((int) (t[0] + m) << 16) | ((int) (t[1] + m) << 8) | (int) (t[2] + m);
	}

	/** A solid RGB PNG of size x size pixels (size < 256). */
	static byte[] png(int rgb, int size) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < size; y++) {
					z.write(0);
					for (int x = 0; x < size; x++) {
						z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		out.write(int4(crc.getValue()));
	}

	private static byte[] int4(long v) {
		return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
	}

	// ---- API for tests ----

	/** The same MD5 hex as AppUtils.md5, i.e. what the app sends as the password. */
	public static String md5(String plain) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes())) {
				hex.append(String.format("%02x", 0xFF & b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a user; password is plain text (stored as its md5) or null; username and idProfile may be null. */
	public synchronized int addUser(String email, String password, String username, String idProfile) {
		return newUser(email, password == null ? null : md5(password), username, idProfile).id;
	}

	/** A running game between player 1 and player 2 (against a bot when either is one); its id. */
	public synchronized int addGame(int player1, int player2) {
		return newGame(player1, player2, null).id;
	}

	/** An open invitation (not random) from one user to another; its id. */
	public synchronized int addInvitation(int from, int to) {
		return newInvitation(from, to, false).id;
	}

	/** Plays the user's first unplayed round like a bot (a bot opponent answers); the round's score plus time bonus. */
	public synchronized int playRound(int gameId, int userId) {
		Game g = games.get(gameId);
		int slot = g.slot(userId), r = 0;
		while (g.timebonus[r][slot] != null) r++;
		play(g, r, slot, 0.8);
		if (g.bot && g.timebonus[r][1 - slot] == null) play(g, r, 1 - slot, botSkill(g, 1 - slot));
		g.updated = now();
		return g.total(r, slot);
	}

	/** While set, every action answers UPGRADE_REQUIRED. */
	public synchronized void setUpgradeRequired(boolean value) {
		upgradeRequired = value;
	}

	/** While set, every action answers HTTP 503 (an I/O failure for the app, which queues the request); images still answer. */
	public synchronized void setUnavailable(boolean value) {
		unavailable = value;
	}

	/** Forgets every session: the next getGames answers SESSION_EXPIRED. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** How many times an action was requested. */
	public synchronized int hits(String action) {
		return hits.getOrDefault(action, 0);
	}

	/** The user with this email or username, or null. */
	public synchronized User findUser(String emailOrUsername) {
		User u = find(x -> x.email, emailOrUsername);
		return u != null ? u : find(x -> x.username, emailOrUsername);
	}

	public synchronized User user(int id) {
		return users.get(id);
	}

	public synchronized Game game(int id) {
		return games.get(id);
	}

	public synchronized Invitation invitation(int id) {
		return invitations.get(id);
	}

	/** The user's games, oldest first. */
	public synchronized List<Game> gamesOf(int userId) {
		List<Game> list = new ArrayList<>();
		for (Game g : games.values()) {
			if (g.slot(userId) >= 0) list.add(g);
		}
		return list;
	}

	/** The invitations that the user sent or received, open or closed, oldest first. */
	public synchronized List<Invitation> invitationsOf(int userId) {
		List<Invitation> list = new ArrayList<>();
		for (Invitation i : invitations.values()) {
			if (i.from == userId || i.to == userId) list.add(i);
		}
		return list;
	}

	public synchronized boolean isPackUnlocked(int userId, int packId) {
		return packUnlocked(users.get(userId), packId);
	}
}
