// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): the identity card
// scan screen (see CardActivity: no card is ever detected here).
package com.sensetime.idcard;

import android.os.Bundle;

import com.sensetime.card.CardActivity;

public abstract class IDCardActivity extends CardActivity {

    public static final String EXTRA_RECOGNIZE_MODE = "com.sensetime.idcard.recognizeMode";

    private IDCardRecognizer.Mode mMode = IDCardRecognizer.Mode.FRONT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object mode = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_RECOGNIZE_MODE);
        if (mode instanceof IDCardRecognizer.Mode) {
            mMode = (IDCardRecognizer.Mode) mode;
        }
    }

    public void setRecognizeMode(IDCardRecognizer.Mode mode) {
        mMode = mode;
    }

    public IDCardRecognizer.Mode getRecognizeMode() {
        return mMode;
    }

    /** Puts the back side's fields into the card that holds the front side's. */
    protected void setBackIDCardInfo(IDCard card, String authority, String validity) {
        if (card != null) {
            card.setStrAuthority(authority);
            card.setStrValidity(validity);
        }
    }
}
