package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface ProgressView extends StatefulPresenter {

    void setProgress(int seconds);

    void setBuffer(int seconds);
}
