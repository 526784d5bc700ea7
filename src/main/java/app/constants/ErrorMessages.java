/*
 * Turns the negative result codes used by the app's tasks into Korean messages for the user
 * through one switch. The two-argument getErrorMassage reuses that lookup and appends a detail,
 * while getResErrorMsg builds its text from a server reply's own fields without consulting the
 * codes.
 */
package app.constants;

import app.print.model.ProductResponse;

/**
 * Messages for the negative result codes of the app's tasks. app.page.message.ErrorMessages adds
 * the editor's own codes.
 */
public class ErrorMessages {

    /**
     * Every code not listed falls to the default, so the result is never null; codes are matched
     * exactly, with no ranges.
     */
    public static String getErrorMassage(int code) {
        String msg;

        // The cases fall into bands: -1 to -8 network, file and storage failures, -100s template
        // and reply checks, -200s upload, cart, edit data and missing settings, -300 image
        // processing, -500s server replies, and -600s and -700s unreadable theme, config and app
        // list data; -2001 marks a cancelled task.
        switch (code) {
            case -1: msg = "요청을 처리하지 못하였습니다. 네트워크 상태를 확인 후 다시 시도해 주세요."; break;
            case -2: msg = "파일을 읽거나 쓰지 못하였습니다."; break;
            case -3: msg = "편집 데이터를 찾을 수 없습니다."; break;
            case -4: msg = "서버에 연결할 수 없습니다. 네트워크 상태를 확인해 주세요."; break;
            case -5: msg = "리소스 파일을 다운로드하지 못하였습니다."; break;
            case -6: msg = "미리보기 이미지를 만들지 못하였습니다."; break;
            case -7: msg = "내장 메모리 용량이 부족합니다."; break;
            case -8: msg = "다운로드 목록을 만들지 못하였습니다."; break;
            case -100: msg = "그룹 아이디가 지정되지 않은 사진틀이 있습니다."; break;
            case -101: msg = "서버 응답에 편집 파일(exml) 정보가 없습니다."; break;
            case -200: msg = "리소스 주소가 올바르지 않습니다."; break;
            case -201: msg = "업로드한 파일의 크기가 서버와 다릅니다."; break;
            case -202: msg = "편집 데이터의 형식이 올바르지 않습니다."; break;
            case -203: msg = "업로드한 파일의 해시값이 서버와 다릅니다."; break;
            case -204: msg = "편집기 번호가 없습니다."; break;
            case -208: msg = "앱 설정 정보가 없습니다."; break;
            case -209: msg = "이미지 업로드 주소가 없습니다."; break;
            case -211: msg = "저장소 아이디 요청 주소가 없습니다."; break;
            case -212: msg = "이미지 업로드 응답을 해석할 수 없습니다."; break;
            case -213: msg = "장바구니 갱신 응답을 해석할 수 없습니다."; break;
            case -214: msg = "장바구니 저장 시작 응답을 해석할 수 없습니다."; break;
            case -215: msg = "장바구니 저장 완료 응답을 해석할 수 없습니다."; break;
            case -216: msg = "장바구니 담기 응답을 해석할 수 없습니다."; break;
            case -217: msg = "버전 정보 응답을 해석할 수 없습니다."; break;
            case -218: msg = "업로드되지 않은 이미지가 있습니다."; break;
            case -220: msg = "유효하지 않은 원본 파일 경로입니다."; break;
            case -223: msg = "저장소 아이디를 받지 못하였습니다."; break;
            case -224: msg = "장바구니 열기 주소가 없습니다."; break;
            case -225: msg = "장바구니의 편집 파일 정보가 없습니다."; break;
            case -227: msg = "스킨셋 아이디가 없습니다."; break;
            case -230: msg = "파일 크기가 업로드 제한을 넘었습니다."; break;
            case -231: msg = "업로드 응답의 파일 종류가 올바르지 않습니다."; break;
            case -240: msg = "편집 데이터를 만들지 못하였습니다."; break;
            case -241: msg = "편집 파일(XML)을 만들지 못하였습니다."; break;
            case -243: msg = "편집 데이터를 복사하지 못하였습니다."; break;
            case -244: msg = "편집 데이터를 읽을 수 없습니다."; break;
            case -245: msg = "스킨 데이터가 없습니다."; break;
            case -246: msg = "그룹 아이디가 지정되지 않은 사진틀이 있는 템플릿은 사용할 수 없습니다."; break;
            case -247: msg = "편집 데이터의 썸네일 정보가 올바르지 않습니다."; break;
            case -248: msg = "편집 데이터의 JSON 형식이 올바르지 않습니다."; break;
            case -250: msg = "설정 정보(config)가 없습니다."; break;
            case -251: msg = "상품 정보가 없습니다."; break;
            case -254: msg = "저장소 설정 정보가 없습니다."; break;
            case -255: msg = "사이트 정보가 없습니다."; break;
            case -300: msg = "이미지를 처리하지 못하였습니다."; break;
            case -500: msg = "서버 처리 오류가 발생하였습니다."; break;
            case -501: msg = "장바구니 파일 정보가 없습니다."; break;
            case -502: msg = "서버 응답을 읽을 수 없습니다."; break;
            case -503: msg = "서버가 요청을 다른 곳으로 보냈습니다."; break;
            case -504: msg = "서버가 잘못된 요청이라고 응답하였습니다."; break;
            case -600: msg = "테마 정보(theme.xml)를 해석할 수 없습니다."; break;
            case -601: msg = "설정 정보(config.xml)를 해석할 수 없습니다."; break;
            case -603: msg = "저장소 아이디 응답을 해석할 수 없습니다."; break;
            case -700: msg = "앱 목록을 해석할 수 없습니다."; break;
            case -701: msg = "앱 목록에 이 앱이 없습니다."; break;
            case -2001: msg = "작업이 취소되었습니다."; break;
            case -3000: msg = "이 편집기의 설정 정보가 아닙니다."; break;
            case -10001: msg = "서버 응답의 형식이 올바르지 않습니다."; break;
            case -21000: msg = "인화 주문 데이터를 읽을 수 없습니다."; break;
            // For example -9 has no case and gives the unknown-error text ending in "(오류 코드 :
            // -9)", so the code still reaches the user.
            default: msg = "알 수 없는 오류가 발생하였습니다. (오류 코드 : " + code + ")"; break;
        }
        return msg;
    }

    /**
     * The message followed by the detail, e.g. a file name or the server's reply.
     */
    public static String getErrorMassage(int code, String detail) {
        // The detail is joined with no separator, so -2 with "a.png" gives the file read/write
        // message immediately followed by "a.png"; a null detail adds nothing.
        return getErrorMassage(code) + (detail != null ? detail : "");
    }

    /**
     * The text of a server reply whose result code is not 0.
     */
    public static String getResErrorMsg(ProductResponse response) {
        // Unlike the table, this uses the reply's source, resCode and cdata; resCode 3 from source
        // X gives "서버 처리 오류 [X, resCode : 3] " followed by the cdata.
        return "서버 처리 오류 [" + response.getSource() + ", resCode : " + response.getResCode() + "] "
                + response.getCdata();
    }
}
