package com.elveza.modulebase.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Topic and stock tags as a post's text carries them: "#topic#" and "$name(code)$".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagUtilTest {

    /** A stock tag is written and read back; its name is the text between '$' and '('. */
    @Test
    public void stockTagRoundTrip() {
        String tag = TagUtil.wrapStockTag("沪深300", "0048942");
        assertEquals("$沪深300(0048942)$", tag);
        assertEquals("沪深300", TagUtil.extractStockName(tag));
    }

    /** A stock tag needs both name and code; a tag with no '(' has no stock name. */
    @Test
    public void incompleteStockTagsGiveEmpty() {
        assertEquals("", TagUtil.wrapStockTag("沪深300", ""));
        assertEquals("", TagUtil.wrapStockTag(null, "0048942"));
        assertEquals("", TagUtil.extractStockName("$沪深300$"));
    }

    /** The topic is the text between the first and the last '#'; the input tag is cleaned of '#'. */
    @Test
    public void topicTags() {
        assertEquals("a#b", TagUtil.extractTopic(TagUtil.wrapTopic("a#b")));
        assertEquals("", TagUtil.extractTopic("#"));
        assertEquals("# abc", TagUtil.formatHashTag("#abc#"));
        assertEquals("", TagUtil.formatHashTag(""));
    }
}
