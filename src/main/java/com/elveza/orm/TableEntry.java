package com.elveza.orm;

import com.elveza.orm.adapter.BaseTableAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;

public abstract class TableEntry extends SelectableEntry {

    /**
     * transient keeps the cached adapter out of Java serialization of the entry.
     */
    private transient BaseTableAdapter mAdapter;

    /**
     *
     * Save a model instance  <br />
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     * @see {@link EmOrm#save(String, String, TableEntry)}
     */
    public long save() {
        long rows = 0l;
        // The adapter is looked up once per instance, on the first save or replace, and then
        // reused.
        if(mAdapter == null){
            mAdapter = OrmAdapterManager.getTableAdapter(getClass());
        }
        rows = mAdapter.saveByStatement(this);
        return rows;
    }

    /**
     *
     * Replace a model instance
     *
     * @see {@link EmOrm#replace(String, String, TableEntry)}
     */
    public long replace() {
        long rows = 0l;
        if(mAdapter == null){
            mAdapter = OrmAdapterManager.getTableAdapter(getClass());
        }
        rows = mAdapter.replaceByStatement(this);
        return rows;
    }

}
