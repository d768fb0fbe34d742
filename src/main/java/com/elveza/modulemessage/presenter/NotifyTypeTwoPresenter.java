/*
 * Pages gift notifications, type code 2, through BaseNotifyPresenter. The first page starts at
 * Long.MAX_VALUE, so it holds the newest messages, and later pages are read before the time of the
 * last message already loaded.
 */
package com.elveza.modulemessage.presenter;

import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulemessage.view.NotifyView;

import java.util.List;

public class NotifyTypeTwoPresenter extends BaseNotifyPresenter {

    public NotifyTypeTwoPresenter(NotifyView view) {
        super(view);
    }

    @Override
    protected List<NotifyMessage> loadLatest(int count) {
        return NotifyMessageDao.queryGiftNotifies(Long.MAX_VALUE, count);
    }

    @Override
    protected List<NotifyMessage> loadBefore(long time, int count) {
        return NotifyMessageDao.queryGiftNotifies(time, count);
    }

    @Override
    protected int getType() {
        return 2;
    }

}
