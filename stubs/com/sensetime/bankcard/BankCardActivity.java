// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): the bank card
// scan screen (see CardActivity: no card is ever detected here).
package com.sensetime.bankcard;

import com.sensetime.card.CardActivity;

public abstract class BankCardActivity extends CardActivity {
}
