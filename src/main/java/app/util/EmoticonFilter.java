package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * 
 * 이모티콘을 필터링한다.
 * 
 */
public class EmoticonFilter {

	/**
	 * 
	 * 유니코드 범위를 검색 하여 해당그룹이 이모티콘 캐릭터 이면 true 를 반환
	 * 
	 * @param ch
	 * @return
	 */
	@TargetApi(19)
	public static boolean checkEmoticon(char ch) {
		boolean result = false;

		final Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);

		Character.UnicodeBlock[] blockArray = new Character.UnicodeBlock[] {
				Character.UnicodeBlock.HIGH_SURROGATES,
				Character.UnicodeBlock.LOW_SURROGATES,
				Character.UnicodeBlock.EMOTICONS,
				Character.UnicodeBlock.GENERAL_PUNCTUATION,
				Character.UnicodeBlock.ARABIC,
				// 특수문자 처리
				Character.UnicodeBlock.GENERAL_PUNCTUATION,
				Character.UnicodeBlock.IPA_EXTENSIONS,
				Character.UnicodeBlock.DINGBATS,
				Character.UnicodeBlock.EMOTICONS,
				Character.UnicodeBlock.MISCELLANEOUS_TECHNICAL,
				Character.UnicodeBlock.ALCHEMICAL_SYMBOLS,
				Character.UnicodeBlock.ANCIENT_SYMBOLS,
				Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS,
				Character.UnicodeBlock.BYZANTINE_MUSICAL_SYMBOLS,
				Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
				Character.UnicodeBlock.COMBINING_MARKS_FOR_SYMBOLS,
				Character.UnicodeBlock.CURRENCY_SYMBOLS,
				Character.UnicodeBlock.KHMER_SYMBOLS,
				Character.UnicodeBlock.LETTERLIKE_SYMBOLS,
				Character.UnicodeBlock.MATHEMATICAL_ALPHANUMERIC_SYMBOLS,
				Character.UnicodeBlock.MISCELLANEOUS_MATHEMATICAL_SYMBOLS_A,
				Character.UnicodeBlock.MISCELLANEOUS_MATHEMATICAL_SYMBOLS_B,
				Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS_AND_PICTOGRAPHS,
				Character.UnicodeBlock.MUSICAL_SYMBOLS,
				Character.UnicodeBlock.RUMI_NUMERAL_SYMBOLS,
				Character.UnicodeBlock.TAI_XUAN_JING_SYMBOLS,
				Character.UnicodeBlock.TRANSPORT_AND_MAP_SYMBOLS,
				Character.UnicodeBlock.YIJING_HEXAGRAM_SYMBOLS

		};

		for (int index = 0; index < blockArray.length; index++) {
			if (block == blockArray[index]) {
				return true;
			}
		}
		return result;
	}

	/**
	 * 
	 * 유니코드로 표현되는 이모티콘을 Clear 한다
	 * 
	 * @param value
	 * @return
	 */
	public static String removeUnicodeIcon(String value, Context ctx) {

		if (value == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		char[] charArray = value.toCharArray();

		// API 19 이상일 때만 문자 단위로 체크한다.
		if (19 <= Build.VERSION.SDK_INT) {
			for (int index = 0; index < charArray.length; index++) {
				boolean check = checkEmoticon(charArray[index]);
				// 이모티콘이 아니면 그대로 출력
				if (!check) {
					buffer.append(charArray[index]);
				}
			}
			value = buffer.toString();
		}

		return withNonBmpStripped(value);
	}

	/**
	 * BMP 범위를 벗어난 문자를 제거한다. null 이면 그대로 반환한다.
	 **/
	public static String withNonBmpStripped(String input) {
		if (input == null) {
			return input;
		}
		return input.replaceAll("[^\\u0000-\\uFFFF]", "");
	}

}
