package com.elveza.modulebase.callback;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * 列表P层向V层的接口
 *
 */
public interface ListPresenter extends StatefulPresenter {
}
