package com.elveza.modulebase.module.callback;

/**
 * Told when a detail panel asks its host page to close.
 */
public interface FragmentListener {

    void onClose();
}
