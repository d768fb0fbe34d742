/*
 * Keeps three static registries, keyed by table model class, by database name and by view class.
 * Registering a table model first records the database and resolved table name in the model's
 * ModelPair, then adds that table to the database's DatabasePair. Lookups read these maps and
 * throw EmOrmException when nothing fits. The model and view pairs are created on first use, and
 * each one fetches its adapter from OrmAdapterManager at that point.
 */
package com.elveza.orm.internal;

import android.text.TextUtils;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.adapter.BaseTableAdapter;
import com.elveza.orm.adapter.BaseViewAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.util.OrmLogger;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DatabaseModelInfoManager {
    /**
     * Four placeholders, filled in order: table name, database name, class already holding the
     * table, and class that tried to claim it.
     */
    private final static String errorTemplate = "same table name[%s] in [%s]:%s, %s, please check it!";
    /**
     * Entries are created lazily by getModelPair, so a lookup through getTableInfoByModel adds an
     * entry even for a model that was never registered.
     */
    private static final HashMap<Class<? extends TableEntry>, ModelPair> sTableInfos = new HashMap<Class<? extends TableEntry>, ModelPair>();
    private static final HashMap<String, DatabasePair> sDatabases = new HashMap<String, DatabasePair>();
    private static final HashMap<Class<? extends ViewEntry>, ViewPair> sViewHashMap = new HashMap<Class<? extends ViewEntry>, ViewPair>(5);

    /**
     * Get-or-create. The name is copied into the pair so addTable can put it in its error message.
     */
    private static synchronized DatabasePair getDatabasePair(
            final String databaseName) {
        DatabasePair pair = sDatabases.get(databaseName);
        if (pair == null) {
            pair = new DatabasePair();
            pair.databaseName = databaseName;
            sDatabases.put(databaseName, pair);
        }
        return pair;
    }

    private static synchronized ModelPair getModelPair(Class<? extends TableEntry> modelClazz) {
        ModelPair pair = sTableInfos.get(modelClazz);
        if (pair == null) {
            pair = new ModelPair(modelClazz);
            sTableInfos.put(modelClazz, pair);
        }
        return pair;
    }
    /**
     * The database name is stored only when the pair is first created; later calls with another
     * name keep the first one.
     */
    private static synchronized ViewPair getViewPair(Class<? extends ViewEntry> modelClazz,String databases) {
        ViewPair pair = sViewHashMap.get(modelClazz);
        if (pair == null) {
            pair =new ViewPair(modelClazz);
            pair.databaseName=databases;
            sViewHashMap.put(modelClazz, pair);
        }
        return pair;
    }
    /**
     * A null sub-table name makes ModelPair fall back to the adapter's own table name.
     */
    public static void registerDatabaseAndOrmModel(
            Class<? extends TableEntry> model, String databaseName) {
        registerDatabaseAndOrmModel(model, databaseName, null);
    }



    /**
     * Quietly ignores an empty database name or a null model. The ModelPair is updated before
     * DatabasePair.addTable, so a table-name clash throws after the model has already recorded the
     * database. Registering the same model and database twice gives the same table name, and
     * addTable treats that as a no-op.
     */
    public static void registerDatabaseAndOrmModel(
            Class<? extends TableEntry> model, String databaseName,
            String subTableName) {
        if (TextUtils.isEmpty(databaseName) || model == null) {
            return;
        }
        final ModelPair pair = getModelPair(model);
        final String tableName = pair.putModelAndReturnTableName(model,
                databaseName, subTableName);

        final DatabasePair databasePair = getDatabasePair(databaseName);
        databasePair.addTable(tableName, model);
    }

    private DatabaseModelInfoManager() {
    }

    public static String getTableNameByDatabaseAndModel(String databaseName,
                                                        Class<? extends TableEntry> modelClass) {
        // Uses a plain get here, so an unknown database throws instead of being created.
        final DatabasePair databasePair = sDatabases.get(databaseName);
        if (databasePair == null) {
            throw new EmOrmException(databaseName
                    + "数据库未进行配置，开发配置错误，请开发检查调用的配置信息");
        }
        // With several tables for one model in this database, the first one registered is
        // returned.
        return databasePair.getTableName(modelClass);
    }

    public static String getDatabaseNameByModel(
            Class<? extends TableEntry> modelClass) {
        final ModelPair pair = sTableInfos.get(modelClass);
        if (pair == null || pair.allDatabases.size() <= 0) {
            throw new EmOrmException(modelClass.getName() + "未在任何db中配置，请检查配置信息");
        }
        // For example, a model registered in "a" and in "b" throws, and the message lists [a, b].
        if (pair.allDatabases.size() > 1) {
            throw new EmOrmException(modelClass.getName()
                    + "在多个数据库中都进行了配置，需要开发者明确指定数据库名与表名"
                    + pair.allDatabases);
        } else {
            return pair.allDatabases.get(0);
        }
    }
    public static String getDatabaseNameByViewModel(
            Class<? extends ViewEntry> modelClass) {
        final ViewPair pair = sViewHashMap.get(modelClass);
        if (pair == null) {
            throw new EmOrmException(modelClass.getName() + "未在任何db中配置，请检查配置信息");
        }
        // A view registered with a null or empty database name is still stored, so the failure
        // shows up only here.
        if(TextUtils.isEmpty(pair.databaseName)){
            throw new EmOrmException(modelClass.getName() + "数据库名为空");
        }else {
            return pair.databaseName;
        }
    }

    public static TableInfo getTableInfoByModel(Class<? extends TableEntry> model) {
        // getModelPair creates a pair when none exists, so this lookup always has a pair to read.
        ModelPair modelPair = getModelPair(model);
        if (modelPair == null) {
            throw new EmOrmException(model.getName() + " is not valid table entry!!");
        } else {
            return modelPair.mTableInfo;
        }
    }

    public static HashMap<String, Class<? extends TableEntry>> getAllTablesByDatabaseName(String databaseName) {
        final DatabasePair databasePair = sDatabases.get(databaseName);
        if (databasePair == null) {
            throw new EmOrmException("未获取到database["
                    + databaseName
                    + "]的配置信息，请检查配置代码");
        }
        // Returns the pair's own map, keyed by table name, rather than a copy.
        return databasePair.allTableNames;
    }
    /**
     * The first registration of a view wins; later calls that pass another database name change
     * nothing.
     */
    public static void registerViewEntry(String databaseName,Class<? extends ViewEntry> cls){
        if(!sViewHashMap.containsKey(cls)){
            getViewPair(cls,databaseName);
        }
    }

    /**
     * The two maps are kept in step by addTable, forward from table name to model and reverse from
     * model to its table names.
     */
    private final static class DatabasePair {
        String databaseName;
        HashMap<String, Class<? extends TableEntry>> allTableNames = new HashMap<String, Class<? extends TableEntry>>();
        HashMap<Class<? extends TableEntry>, ArrayList<String>> allModelTableNames = new HashMap<Class<? extends TableEntry>, ArrayList<String>>();

        DatabasePair() {
        }

        /**
         * A table name already owned by a different model is logged and then rejected. The same
         * model registered again changes nothing, and any other name is added to both maps.
         * Example: "user" held by A in "main" and then claimed by B gives "same table name[user]
         * in [main]:A, B, please check it!".
         */
        private void addTable(String table, Class<? extends TableEntry> model) {
            if (table == null) {
                return;
            }
            if (allTableNames.containsKey(table)) {
                Class<? extends TableEntry> clazz = allTableNames.get(table);
                if (!clazz.equals(model)) {
                    String clazzName = clazz.getName();
                    String modelName = model.getName();
                    String errorMsg = String.format(errorTemplate, table,
                            databaseName, clazzName, modelName);
                    OrmLogger.d(errorMsg);
                    throw new EmOrmException(errorMsg);
                }
            } else {
                ArrayList<String> alLModelTables = allModelTableNames.get(model);
                if (alLModelTables == null) {
                    alLModelTables = new ArrayList<String>();
                    allModelTableNames.put(model, alLModelTables);
                }
                alLModelTables.add(table);
                allTableNames.put(table, model);
            }
        }

        public String getTableName(Class<? extends TableEntry> modelClass) {
            ArrayList<String> list = allModelTableNames.get(modelClass);
            if (list == null) {
                throw new EmOrmException("Do not get table "
                        + modelClass.getName());
            }
            // The list is created only when a name is about to be added to it, so it is never
            // empty here.
            return list.get(0);
        }
    }

    private final static class ModelPair {
        final ArrayList<String> allDatabases = new ArrayList<String>();
        final ArrayList<String> allTableNames = new ArrayList<String>();
        BaseTableAdapter mAdapter;
        TableInfo mTableInfo;

        public ModelPair(Class<? extends TableEntry> modelClass) {
            // mAdapter is always null at this point, so only the null check on modelClass matters.
            if (mAdapter == null && modelClass != null) {
                mAdapter = OrmAdapterManager.getTableAdapter(modelClass);
            }
        }

        public String putModelAndReturnTableName(Class<? extends TableEntry> modelClass,
                                                 String databaseName, String tableName) {
            if (!allDatabases.contains(databaseName)) {
                allDatabases.add(databaseName);
            }
            if (TextUtils.isEmpty(tableName)) {
                // An empty table name resolves to the adapter's default table name.
                tableName = mAdapter.tableName;
            }
            if (!allTableNames.contains(tableName)) {
                allTableNames.add(tableName);
            }
            // Runs on every registration, so the adapter is left holding the database name from
            // the most recent call.
            mAdapter.setDatabaseName(databaseName);
            return tableName;
        }
    }
    private final static class ViewPair {
        String databaseName;
        BaseViewAdapter viewAdapter;
        public ViewPair(Class<? extends ViewEntry> modelClass) {
            if (viewAdapter == null && modelClass != null) {
                viewAdapter = OrmAdapterManager.getViewAdapter(modelClass);
            }
        }
    }

}
