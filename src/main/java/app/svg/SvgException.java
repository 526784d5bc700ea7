package app.svg;

/**
 * Any exceptional event that may prevent the operation of the library.
 */
public class SvgException extends Exception {

		/**
		 * Package-private, so only classes in app.svg can create this exception.
		 */
		SvgException(String message)
		{
			super(message);
		}
}
