/*
 * Inflates the game-over layout into this RelativeLayout and fills its two text lines from the
 * match result: whether the human won and the opponents' skill.
 */
package com.brinotro.euchrecardclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameOverView extends RelativeLayout {

    public GameOverView(Context context) {
        super(context);
        Initialize(context);
    }

    public GameOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(context);
    }

    /**
     * attachToRoot true puts the inflated children under this view, which the findViewById lookups
     * in SetGameOverResult depend on.
     */
    private void Initialize(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.game_over_view, this, true);
    }

    public void SetGameOverResult(Player winner, Skill skill) {
        final TextView topLine = findViewById(R.id.game_over_view_top_line);
        final TextView bottomLine = findViewById(R.id.game_over_view_bottom_line);

        if (winner.isHuman)
            topLine.setText("You won!");
        else {
            topLine.setText("You lost.");
        }
        // Any skill other than Easy or Standard is shown as Pro.
        switch(skill) {
            case Easy:
                bottomLine.setText("vs the Easy Players");
                break;
            case Standard:
                bottomLine.setText("vs the Standard Players");
                break;
            default:
                bottomLine.setText("vs the Pro Players");
                break;

        }
    }
}
