/*
 * Inflates the scoreboard_round_column layout into itself from either constructor, giving
 * ScoreBoard.ExpandView one column per round whose title, team-name and score views it looks up by
 * id and fills.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class ScoreboardRoundColumn extends RelativeLayout {

    public ScoreboardRoundColumn(Context c) {
        super(c);
        Initialize(c);
    }

    public ScoreboardRoundColumn(Context c, AttributeSet attrs) {
        super(c, attrs);
        Initialize(c);
    }


    private void Initialize(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scoreboard_round_column, this, true);

    }
}
