/*
 * A five-star rating control: tapping a star lights that star and every star before it, and
 * records its position as the score. One shared click listener is attached to all five images.
 * getScore returns the last recorded value, which is 0 until the first tap.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.kaihu.R;

public class ScoreStarView extends LinearLayout {
    private int score;

    private ImageView[] stars;

    public ScoreStarView(Context context) {
        this(context, null);
    }

    public ScoreStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_score_star, this);

        stars = new ImageView[5];
        stars[0] = (ImageView) findViewById(R.id.image_score_star1);
        stars[1] = (ImageView) findViewById(R.id.image_score_star2);
        stars[2] = (ImageView) findViewById(R.id.image_score_star3);
        stars[3] = (ImageView) findViewById(R.id.image_score_star4);
        stars[4] = (ImageView) findViewById(R.id.image_score_star5);

        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first lets a lower rating dim stars that an earlier, higher tap had
                // lit.
                for (ImageView star : stars) {
                    star.setSelected(false);
                }
                // Stars are selected in order up to the tapped one, then the loop stops; for
                // example, tapping the third star selects indexes 0 to 2 and sets score to 3.
                for (int i = 0; i < stars.length; i++) {
                    stars[i].setSelected(true);
                    if (v == stars[i]) {
                        score = i + 1;
                        break;
                    }
                }

            }
        };

        for (ImageView star : stars) {
            star.setOnClickListener(listener);
        }


    }

    public int getScore() {
        return score;
    }

}
