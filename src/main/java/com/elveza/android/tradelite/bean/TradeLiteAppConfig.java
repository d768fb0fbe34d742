package com.elveza.android.tradelite.bean;

import java.io.Serializable;
import java.util.List;

/**
 * App config of the trade lite home: the entries of the bottom menu.
 */
public class TradeLiteAppConfig implements Serializable {

    public BottommenuconfigBean bottommenuconfig;

    public static class BottommenuconfigBean implements Serializable {

        public List<ContentBean> content;

        public static class ContentBean implements Serializable {
            public String title;
            public String jumpweburl;
            public String imageurl1;
            public String imageurl2;
            public int contenttype;
        }
    }
}
