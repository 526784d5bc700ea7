/*
 * Checks error text lookups by code in two ErrorMessages classes, the one in app.page.message and
 * the one in app.constants. Cases cover known codes, a code with extra detail appended, and an
 * unknown code.
 */
package app.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void knownAndUnknownCodes() {
        // The editor's messages fall back to these for codes of their own.
        assertEquals("작업이 취소되었습니다.", app.page.message.ErrorMessages.getErrorMassage(-2001));
        assertEquals("테마를 다운로드 받을 수 없습니다.", app.page.message.ErrorMessages.getErrorMassage(-23003));
        assertEquals("테마셋을 찾을 수 없음.", app.page.message.ErrorMessages.getErrorMassage(-23005));
        assertEquals("에필로그를 찾을 수 없습니다. mapset 지정 여부를 확인해 주세요.",
                app.page.message.ErrorMessages.getErrorMassage(-23006));
        assertEquals("업로드한 파일의 해시값이 서버와 다릅니다. 파일이름:a.jpg",
                ErrorMessages.getErrorMassage(-203, " 파일이름:a.jpg"));
        // An unknown code still gives a message, and that message contains the code itself.
        assertTrue(ErrorMessages.getErrorMassage(-9999).contains("-9999"));
    }
}
