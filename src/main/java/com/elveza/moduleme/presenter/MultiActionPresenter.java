/*
 * Contract mixing selection by index or by group and report type, naming by index, a range, form
 * submission, and banning or muting by id.
 */
package com.elveza.moduleme.presenter;

public interface MultiActionPresenter {
    void init();

    void select(int index);

    void select(int groupId, String reportType);

    void setName(int index, String name);

    void setRange(int start, int end);

    void submitForm(int type, String title, String name, boolean hasImage, boolean priority);

    void ban(int id);

    void unban(int id);

    void mute(int id);

    void unmute(int id);
}
