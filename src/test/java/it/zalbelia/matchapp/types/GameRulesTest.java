/*
 * Pins the scoring that rounds and summaries rely on. GameCardResult scores a card from its flips,
 * multiplier and combo, and its toString and compareTo are checked too. Game sums round scores and
 * totals from JSON read through the app's Gson. LetterSpacingTextView spaces the letters of its
 * text.
 */
package it.zalbelia.matchapp.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.LetterSpacingTextView;

/** The scoring rules the round and the summary rest on: card results, round scores and game totals. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	private static GameCardResult matched(int flips, int multiplier, int combo) {
		GameCardResult result = new GameCardResult(3);
		for (int i = 0; i < flips; i++) {
			result.incrementFlipped();
		}
		result.setMultiplier(multiplier);
		result.setComboSequence(combo);
		result.setMatched(true);
		return result;
	}

	@Test
	public void aCardScoresByFlipsRoundMultiplierAndCombo() {
		GameCardResult card = matched(3, 2, 2);
		// The expected value is 33 * 4 * 2 * 2 = 528, the same number the toString below shows.
		assertEquals(33 * 4 * 2 * 2, card.getTotalScore(3));
		// With no multiplier or combo beyond 1, toString shows the number alone.
		assertEquals(50, matched(2, 1, 1).getTotalScore(1));
		assertEquals("528 (2x, 2° in a row)", card.toString(3));
		assertEquals("50", matched(2, 1, 1).toString(1));
		GameCardResult missed = new GameCardResult(4);
		missed.incrementFlipped();
		// An unmatched card scores 0 whatever its flips.
		assertEquals(0, missed.getTotalScore(2));
		// compareTo puts the 50-point card before the 528-point one, and the missed card after it.
		assertTrue(matched(2, 1, 1).compareTo(card) < 0);
		assertTrue(missed.compareTo(card) > 0);
	}

	@Test
	public void roundScoresNeedTheBonusAndTotalsNeedTheFirstRound() {
		String cards = "{\"3\":{\"a\":3,\"b\":true,\"c\":2,\"d\":1,\"e\":1}}";
		Game game = AppUtils.buildGson().fromJson("{\"a\":1,\"b\":10,\"c\":20,\"v\":" + cards + ",\"i\":7,\"x\":" + cards + ",\"m\":3,\"y\":" + cards + "}", Game.class);
		// 57 is round 1 and 203 round 3 for id 10, and the total below is their sum, 260.
		assertEquals(Integer.valueOf(57), game.getTotalRoundScore(10, 1));
		assertEquals(Integer.valueOf(50 * 4 + 3), game.getTotalRoundScore(10, 3));
		assertEquals(Integer.valueOf(57 + 203), game.getTotalScore(10));
		// For id 20, both the round score and the total are null.
		assertNull(game.getTotalRoundScore(20, 1));
		assertNull(game.getTotalScore(20));
		assertEquals(1, game.getActiveRound());
	}

	@Test
	public void letterSpacingSeparatesLettersWithoutBreakingWords() {
		LetterSpacingTextView label = new LetterSpacingTextView(RuntimeEnvironment.getApplication());
		label.setText("AB C");
		// Letters inside a word are joined by no-break spaces and the gap between words becomes
		// two plain spaces, so "AB C" gives A, NBSP, B, NBSP, two spaces, C.
		assertEquals("A\u00A0B\u00A0  C", label.getText().toString());
	}
}
