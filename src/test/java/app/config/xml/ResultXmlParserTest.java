/*
 * Checks how ResultXmlParser maps a server reply into a ProductResponse: the result code and text,
 * the info attributes, and one FileInfo per file element in document order.
 */
package app.config.xml;

import static org.junit.Assert.assertEquals;

import app.print.model.FileInfo;
import app.print.model.ProductResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultXmlParserTest {

    @Test
    public void successReplyGivesStorageIdAndFiles() {
        // Each attribute comes back in its own type: userNum as an int, price as the string
        // "3000", and size as the long 10.
        ProductResponse reply = new ResultXmlParser().parse("<response tickcount=\"7\">"
                + "<result code=\"0\">ok</result><info sid=\"S9\" userNum=\"12\" price=\"3000\"/>"
                + "<file type=\"source\" size=\"10\" hash=\"ABC\">http://h/a.jpg</file>"
                + "<file type=\"thumbnail\" hash=\"def\">http://h/a_t.jpg</file></response>");

        assertEquals(0, reply.getResCode());
        assertEquals("S9", reply.getsId());
        assertEquals(12, reply.getUserNum());
        assertEquals("3000", reply.getPrice());
        assertEquals(2, reply.getFiles().size());
        FileInfo source = reply.getFiles().get(0);
        assertEquals("source", source.getFileType());
        // The hash keeps the case it was sent in.
        assertEquals("ABC", source.getHash());
        assertEquals(10L, source.getFileSize());
        assertEquals("http://h/a_t.jpg", reply.getFiles().get(1).getFileUrl());
    }

    @Test
    public void errorReplyKeepsCodeAndMessage() {
        // The code attribute has spaces around it, so " -223 " must be trimmed before it can
        // become the int -223.
        ProductResponse reply = new ResultXmlParser().parse(
                "<response><result code=\" -223 \">no storage</result></response>");

        assertEquals(-223, reply.getResCode());
        assertEquals("no storage", reply.getCdata());
        // A reply without file elements still gives an empty list that can be sized, not null.
        assertEquals(0, reply.getFiles().size());
    }
}
