/*
 * Callback contract reporting which page position was selected; MessageAdapter stores one.
 */
package com.elveza.modulemessage.view;

public interface PageView {

    void onPageSelected(int position);

}
