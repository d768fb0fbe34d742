/*
 * Tests how PlaybackParser reads playback text. splitLines breaks the text into lines, parseLine
 * turns each line tagged "[hh:mm:ss.fff]" into a PlayBackMessage, and Collections.sort orders the
 * messages, which requires PlayBackMessage to be Comparable. The assertions show the order is by
 * time tag.
 */
package com.elveza.emlive.sdk.im.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.emlive.sdk.im.model.PlayBackMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackParserTest {

    /** A file's lines become messages with their time and content, and sort by time. */
    @Test
    public void linesBecomeMessagesInTimeOrder() {
        List<PlayBackMessage> messages = new ArrayList<>();
        // The lines are out of order: 00:01:05.200 comes before 00:00:59.999, so sorting must move
        // the second line first. The third line's tag is followed by text that is not JSON.
        for (String line : PlaybackParser.splitLines(
                "[00:01:05.200]{\"Type\":3,\"Data\":\"{\\\"text\\\":\\\"b\\\"}\"}\n"
                        + "[00:00:59.999]{\"Type\":45,\"Data\":\"{}\"}\n"
                        + "[01:00:00.000]not json\n")) {
            messages.add(PlaybackParser.parseLine(line));
        }
        Collections.sort(messages);

        assertEquals("00:00:59.999", messages.get(0).getTime());
        assertEquals(45, messages.get(0).getContent().getType());
        assertEquals("00:01:05.200", messages.get(1).getTime());
        // Data holds JSON as an escaped string, and getData returns it unescaped as {"text":"b"}.
        assertEquals("{\"text\":\"b\"}", messages.get(1).getContent().getData());
        // A tagged line without JSON keeps only its time.
        assertEquals("01:00:00.000", messages.get(2).getTime());
        assertNull(messages.get(2).getContent());
    }

    /** Lines without a time tag are no messages. */
    @Test
    public void untaggedLinesAreSkipped() {
        assertNull(PlaybackParser.parseLine("{\"Type\":3}"));
        // "[1:02:03]" has a one-digit hour and no milliseconds, so a tag of that shape is not
        // accepted as a time tag either.
        assertNull(PlaybackParser.parseLine("[1:02:03]{}"));
    }
}
