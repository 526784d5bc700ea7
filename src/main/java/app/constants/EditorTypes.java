/*
 * Lists six editor type codes and checks whether a given code is one of them.
 */
package app.constants;

public class EditorTypes {
	//========================================================
	// 편집기 타입
	//========================================================
	public final static String PRINTS_EDITOR = "3010";
	public final static String ADVANCED_PRINTS_EDITOR = "3011";
	public final static String BOOK_EDITOR = "3050";
	public final static String VAR_BOOK_EDITOR_1 = "3051";
	
	public final static String MULTI_FANCY_EDITOR = "3041";
	public final static String ID_PHOTO_EDITOR = "3030";
	
	public final static String[] EDITOR_TYPES = {
			BOOK_EDITOR, 
			VAR_BOOK_EDITOR_1,
			PRINTS_EDITOR,
			ADVANCED_PRINTS_EDITOR,
			MULTI_FANCY_EDITOR,
			ID_PHOTO_EDITOR
	};
	
	/**
	 * Null returns false. Otherwise it does a case-insensitive linear scan of EDITOR_TYPES, so
	 * "3010" matches and "3012" or "" does not.
	 */
	public static boolean isSupport(String editorType) {
		if (editorType != null) {
			for(String type : EDITOR_TYPES) {
				if (editorType.equalsIgnoreCase(type)) {
					return true;
				}
			}
		}
		return false;
	}
}
