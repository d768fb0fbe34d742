/*
 * Looks up the table, view and trigger adapters registered for an entity class. The three static
 * maps are not assigned in this class: the static block calls the no-argument methods
 * initTableMap, initViewMap and initTriggerMap on com.elveza.orm.ClassMap through reflection, and
 * initModuleClassMap does the same for a per-module class map. Every reflection failure is printed
 * and swallowed, so problems surface only when a getter runs.
 */
package com.elveza.orm.adapter;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class OrmAdapterManager {
    public static final String DEFAULT_CLASS_MAP_PACKAGE = "com.elveza.orm";
    public static final String DEFAULT_CLASS_MAP_NAME = DEFAULT_CLASS_MAP_PACKAGE + ".ClassMap";
    /**
     * Each class map needs these three as public static no-argument methods; a missing one is only
     * printed, and the other two still run.
     */
    public static final String INIT_TABLE_METHOD_NAME = "initTableMap";
    public static final String INIT_VIEW_METHOD_NAME = "initViewMap";
    public static final String INIT_TRIGGER_METHOD_NAME = "initTriggerMap";

    /**
     * Nothing in this class assigns these maps; they hold whatever the class map methods put
     * there.
     */
    public static Map<Class, BaseTableAdapter> sTableAdapterMap;
    public static Map<Class, BaseViewAdapter> sViewAdapterMap;
    public static Map<Class, BaseTriggerAdapter> sTriggerAdapterMap;

    static {
        // Runs once, when the class is initialised, and looks up the default class map once for
        // each of the three method names.
        initDefaultAdapterMap(INIT_TABLE_METHOD_NAME);
        initDefaultAdapterMap(INIT_VIEW_METHOD_NAME);
        initDefaultAdapterMap(INIT_TRIGGER_METHOD_NAME);
    }

    public static BaseTableAdapter getTableAdapter(Class<? extends TableEntry> entryClass) {
        // An entity class with no registered adapter throws EmOrmException with the class's simple
        // name in its message, so the method never returns null.
        BaseTableAdapter adapter = sTableAdapterMap.get(entryClass);
        if (adapter == null) {
            throw new EmOrmException("未获取到" + entryClass.getSimpleName() + "表adapter");
        }
        return adapter;
    }

    public static BaseViewAdapter getViewAdapter(Class<? extends ViewEntry> entryClass) {
        BaseViewAdapter adapter = sViewAdapterMap.get(entryClass);
        if (adapter == null) {
            throw new EmOrmException("未获取到" + entryClass.getSimpleName() + "视图adapter");
        }
        return adapter;
    }

    public static BaseTriggerAdapter getTriggerAdapter(Class<? extends TriggerEntry> entryClass) {
        BaseTriggerAdapter adapter = sTriggerAdapterMap.get(entryClass);
        if (adapter == null) {
            throw new EmOrmException("未获取到" + entryClass.getSimpleName() + "触发器adapter");
        }
        return adapter;
    }

    /**
     * A null or empty name is ignored. For example, "News" loads com.elveza.orm.NewsClassMap. A
     * missing class is only logged.
     */
    public static void initModuleClassMap(String moduleName) {
        if (moduleName == null || moduleName.length() == 0) {
            return;
        }
        try {
            // The module name is inserted between the package and "ClassMap" with no separator, so
            // its case must match the class name exactly.
            Class classMap = Class.forName(DEFAULT_CLASS_MAP_PACKAGE + "." + moduleName + "ClassMap");
            initAdapterMap(classMap, INIT_TABLE_METHOD_NAME);
            initAdapterMap(classMap, INIT_VIEW_METHOD_NAME);
            initAdapterMap(classMap, INIT_TRIGGER_METHOD_NAME);
        } catch (ClassNotFoundException e) {
            // Only class lookup failures are caught here; failures inside the init methods are
            // handled in initAdapterMap.
            e.printStackTrace();
        }
    }

    private static void initDefaultAdapterMap(String initMethodName) {
        try {
            Class classMap = Class.forName(DEFAULT_CLASS_MAP_NAME);
            initAdapterMap(classMap, initMethodName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void initAdapterMap(Class<?> classMapClass, String initMethodName) {
        if (classMapClass == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included; invoke(null) requires
            // a static method, since an instance method would throw NullPointerException, which is
            // not among the caught exceptions.
            Method initAdapterMapMethod = classMapClass.getMethod(initMethodName);
            initAdapterMapMethod.invoke(null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the init method arrives wrapped here and is only printed,
            // so a map may be left partly filled.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
