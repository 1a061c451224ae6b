/*
 * One-shot timer for the results screen. Ticks do nothing; when it ends it may show the points
 * bonus, then adds the top-25 line to the label and shows it.
 */
package it.zalbelia.matchapp.activity;

import android.os.CountDownTimer;

import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.LabelScore;

class RoundCountDownTimer extends CountDownTimer {

    final ResultsActivity activity;
    private final int points;
    private final LabelScore label;
    private final String text;

    RoundCountDownTimer(ResultsActivity activity, final long millisInFuture, final long countDownInterval, final int points, final LabelScore label, final String text) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.points = points;
        this.label = label;
        this.text = text;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The bonus is shown only when this round's points are positive. The amount shown is the
        // static ResultsActivity.pointsBonus, not points.
        if (points > 0) {
            activity.showPointsBonus(ResultsActivity.pointsBonus);
        }

        // The given text gets a newline and the top_25 string, for example "Round 2\n" followed by
        // that string.
        label.setText(text + "\n" + activity.getString(R.string.top_25));
        label.show();
    }
}
