/*
 * Maps error codes for page building (themes, cover, prolog, epilog, skins, edit data, pixel
 * validation) to Korean messages. Any code not matched here falls back to the parent class's
 * lookup, so this class extends that table rather than replacing it.
 */
package app.page.message;

public class ErrorMessages extends app.constants.ErrorMessages {

    /**
     * Static method that hides the parent method of the same name, so callers get this table only
     * when they call through this class.
     */
    public static String getErrorMassage(int code) {
        String msg;

        if (code == -20001) {
            msg = "Theme.xml에서 내지 스킨을 찾을 수 없음";
        } else if (code == -20000) {
            msg = "로드된 편집데이터(PODLITEXML)가 존재하지 않습니다/";
        } else if (code == -20002) {
            msg = "편집용 데이터를 생성하지 못하였습니다.";
        } else if (code == -22000) {
            msg = "유효 화소수 설정에 실패하였습니다. config파일의 product 태그의 validpixels정보를 확인바랍니다.";
        } else if (code == -23000) {
            msg = "테마를 찾을 수 없습니다. theme.xml을 확인해 주세요. ";
        } else if (code == -23003) {
            msg = "테마를 다운로드 받을 수 없습니다.";
        } else if (code == -23004) {
            msg = "테마 다운로드 리스트 작성 실패.";
        } else if (code == -23005) {
            msg = "테마셋을 찾을 수 없음.";
        } else if (code == -23001) {
            msg = "커버를 찾을 수 없습니다. mapset 지정 여부를 확인해 주세요.";
        } else if (code == -23002) {
            msg = "프롤로그를 찾을 수 없습니다. mapset 지정 여부를 확인해 주세요.";
        } else if (code == -23006) {
            msg = "에필로그를 찾을 수 없습니다. mapset 지정 여부를 확인해 주세요.";
        } else {
            // The call is qualified with the parent class because an unqualified call would
            // resolve to this method and recurse forever.
            msg = app.constants.ErrorMessages.getErrorMassage(code);
        }
        return msg;
    }
}
