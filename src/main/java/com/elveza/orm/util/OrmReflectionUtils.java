/*
 * Uses reflection on a model class and its superclasses to list each field that carries a table or
 * view column annotation, paired with that annotation. Both public methods share one collector and
 * then sort what it returns.
 */
package com.elveza.orm.util;

import android.util.Pair;

import com.elveza.orm.annotation.Table;
import com.elveza.orm.annotation.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds a model's annotated fields, its superclasses' first, sorted by columnOrder (declaration
 * order where the orders are equal).
 */
public final class OrmReflectionUtils {

    private OrmReflectionUtils() {
    }

    @SuppressWarnings("unchecked")
    public static Pair<Field, Table.Column>[] getOrderDeclareColumnFields(Class<?> type) {
        List<Pair<Field, Table.Column>> list = collect(type, Table.Column.class);
        Collections.sort(list, new Comparator<Pair<Field, Table.Column>>() {
            @Override
            public int compare(Pair<Field, Table.Column> a, Pair<Field, Table.Column> b) {
                // Integer.compare cannot overflow the way subtraction could. The sort is stable,
                // but a lower columnOrder still wins across classes: a superclass field with order
                // 2 and a subclass field with order 1 come out with the subclass field first.
                return Integer.compare(a.second.columnOrder(), b.second.columnOrder());
            }
        });
        // The raw Pair array is the reason for the unchecked suppression; a class with no
        // annotated fields gives an empty array.
        return list.toArray(new Pair[list.size()]);
    }

    @SuppressWarnings("unchecked")
    public static Pair<Field, View.ViewColumn>[] getOrderDeclareViewColumnFields(Class<?> type) {
        List<Pair<Field, View.ViewColumn>> list = collect(type, View.ViewColumn.class);
        Collections.sort(list, new Comparator<Pair<Field, View.ViewColumn>>() {
            @Override
            public int compare(Pair<Field, View.ViewColumn> a, Pair<Field, View.ViewColumn> b) {
                return Integer.compare(a.second.columnOrder(), b.second.columnOrder());
            }
        });
        return list.toArray(new Pair[list.size()]);
    }

    private static <A extends Annotation> List<Pair<Field, A>> collect(Class<?> type, Class<A> annotation) {
        List<Class<?>> hierarchy = new ArrayList<>();
        // Walks up until Object or a null superclass, so a null type gives an empty list;
        // inserting each class at index 0 puts the topmost superclass first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Pair<Field, A>> list = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                A a = field.getAnnotation(annotation);
                if (a != null) {
                    list.add(new Pair<Field, A>(field, a));
                }
            }
        }
        return list;
    }
}
