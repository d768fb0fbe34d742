/*
 * Builds protobuf bytes by hand with CodedOutputStream and parses them into the generated message.
 * That message is then turned into JSON and read back as a bean, so the test checks that the field
 * names survive the JSON step. The login test instead checks a plain serialize-and-merge round
 * trip.
 */
package com.elveza.mars.im;

import static org.junit.Assert.assertEquals;

import com.elveza.android.util.JsonUtil;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.proto.MessageEntity;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The quiz pushes reach the beans through the JSON of the decoded message, so the message's field
 * names must match the beans' underscore names.
 */
public class MessageEntityTest {

    /**
     * Encodes a question with "3" at field 1, content at field 3, and one nested item at field 5.
     * The item's fields hold "0", "answer" and a count of 42.
     */
    private static byte[] question() throws Exception {
        ByteArrayOutputStream item = new ByteArrayOutputStream();
        CodedOutputStream itemOut = CodedOutputStream.newInstance(item);
        itemOut.writeString(1, "0");
        itemOut.writeString(2, "answer");
        itemOut.writeInt64(3, 42);
        itemOut.flush();

        ByteArrayOutputStream q = new ByteArrayOutputStream();
        CodedOutputStream qOut = CodedOutputStream.newInstance(q);
        qOut.writeString(1, "3");
        qOut.writeString(3, "content");
        qOut.writeByteArray(5, item.toByteArray());
        // Field 99 is written too, but the assertions below read nothing from it.
        qOut.writeInt32(99, 7);
        qOut.flush();
        return q.toByteArray();
    }

    @Test
    public void questionResultReachesTheBean() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, "0");
        out.writeByteArray(2, question());
        out.flush();

        MessageEntity.EMLiveIM_QuestionResult entity = MessageEntity.EMLiveIM_QuestionResult.parseFrom(bytes.toByteArray());
        // The entity is written to JSON and read back as the bean, so a bean getter gets a value
        // only when its JSON key matches the message's field name.
        QuestionResult result = JsonUtil.fromJson(JsonUtil.toJson(entity), QuestionResult.class);

        assertEquals("0", result.getCorrectItem());
        assertEquals("3", result.getQuestionInfo().getId());
        assertEquals("content", result.getQuestionInfo().getContent());
        assertEquals(42, result.getQuestionInfo().getItems().get(0).getSelectCount());
    }

    @Test
    public void loginRoundTrip() throws Exception {
        MessageEntity.App275IM_Login login = MessageEntity.App275IM_Login.newBuilder().setIMToken("tok").build();
        assertEquals("tok", MessageEntity.App275IM_Login.newBuilder().mergeFrom(login.toByteArray()).build().getIMToken());
    }
}
