/*
 * Deep-copies an object graph by serializing it to an in-memory byte array and reading a new
 * instance back from it.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 객체 복사
 */
public class ObjectCloner {
	/**
	 * Every object reachable from the argument must be Serializable; any failure is printed and
	 * null is returned.
	 */
	public static Object deepCopy(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream obj_out = new ObjectOutputStream(bos);
			obj_out.writeObject(object);
			ByteArrayInputStream bis = new ByteArrayInputStream(
					bos.toByteArray());
			ObjectInputStream obj_in = new ObjectInputStream(bis);
			Object obj = obj_in.readObject();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
