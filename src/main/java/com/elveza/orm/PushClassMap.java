/*
 * Registers table adapters in OrmAdapterManager's shared static maps, creating each map only while
 * it is still null. Table adapters for DbMigration and LiveSettingData are keyed by their model
 * class; the view and trigger maps are only created and stay empty here.
 */
package com.elveza.orm;

import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.orm.adapter.DBMigrationTableAdapter;
import com.elveza.orm.adapter.LiveSettingData$$TableAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.migration.DbMigration;

import java.util.HashMap;

public final class PushClassMap {

    public static void initTableMap(){
        // Reusing an existing map keeps entries already registered; calling again replaces these
        // two adapters with new instances.
        if(OrmAdapterManager.sTableAdapterMap == null){
            OrmAdapterManager.sTableAdapterMap = new HashMap<>();
        }
        OrmAdapterManager.sTableAdapterMap.put(DbMigration.class,new DBMigrationTableAdapter());
        OrmAdapterManager.sTableAdapterMap.put(LiveSettingData.class, new LiveSettingData$$TableAdapter());
    }

    public static void initViewMap(){
        if(OrmAdapterManager.sViewAdapterMap == null){
            OrmAdapterManager.sViewAdapterMap = new HashMap<>();
        }
    }

    public static void initTriggerMap(){
        if(OrmAdapterManager.sTriggerAdapterMap == null){
            OrmAdapterManager.sTriggerAdapterMap = new HashMap<>();
        }
    }

}
