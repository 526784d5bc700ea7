/*
 * Converts between a ProductInfo and a flat JSON object whose fields w, h, r, g, count, name and
 * department are all held as JSON strings. JSONString2ImpojObj takes an object or an array, looks
 * up each field through findKey, gathers the raw strings into a map, then parses and sets them one
 * by one, so a missing or bad field is skipped. impoj2JSONString writes the same lowercase keys,
 * with numbers as text, in the form the reader parses back. JSON and number errors are printed and
 * swallowed rather than thrown.
 */
package app.config.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.zentalin.ilark.bean.ProductInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json and iLarkImpojObj serialize tool
 */
public class ImpojJsonConverter {

    /**
     * Never returns null: null, empty or unparsable input, or an array whose first element is not
     * an object, yields a new ProductInfo with none of its setters called.
     */
    public static ProductInfo JSONString2ImpojObj(String jsonStr) {
        ProductInfo iLarkImpojObj = new ProductInfo();
        if (jsonStr == null) {
            return iLarkImpojObj;
        }
        if (jsonStr.length() < 1) {
            return iLarkImpojObj;
        }
        // Keys such as "W" are matched ignoring case below, while the name, department and g
        // values keep their case.
        JSONObject jobj = null;
        JSONArray jsonArr = null;
        // Both parses are always tried, so even valid input prints one stack trace from the form
        // it is not; whichever succeeds decides the path below.
        try {
            jobj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonArr = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // a JSON array input uses its first element
        if (jsonArr != null && jobj == null) {
            if (jsonArr.length() > 0) {
                try {
                    // If element 0 is not an object this throws, jobj stays null and the empty
                    // ProductInfo is returned.
                    jobj = jsonArr.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (jobj != null) {
            HashMap<String, String> jmap = new HashMap<String, String>();
            ArrayList<String> keyList = new ArrayList<String>();
            keyList.add("w");
            keyList.add("h");
            keyList.add("r");
            keyList.add("g");
            keyList.add("count");
            keyList.add("name");
            keyList.add("department");

            for (String key : keyList) {
                try {
                    // When findKey finds no match it returns the lowercase key, getString then
                    // throws, and only that field is left out of jmap; the loop goes on.
                    String value = jobj.getString(findKey(jobj, key));
                    jmap.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (String key : keyList) {
                if (jmap.containsKey(key)) {
                    String value = jmap.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (key.equalsIgnoreCase("w")) {
                        try {
                            // Example: "w":"12.5" sets W to 12.5f, while "abc" is caught and
                            // leaves W as it was.
                            float w = Float.parseFloat(value);
                            iLarkImpojObj.setW(w);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("h")) {
                        try {
                            float h = Float.parseFloat(value);
                            iLarkImpojObj.setH(h);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("r")) {
                        try {
                            // Integer.parseInt rejects decimals, so "r":"3.0" is skipped rather
                            // than truncated to 3.
                            int r = Integer.parseInt(value);
                            iLarkImpojObj.setR(r);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("g")) {
                        iLarkImpojObj.setG(value);
                    } else if (key.equalsIgnoreCase("count")) {
                        try {
                            int count = Integer.parseInt(value);
                            iLarkImpojObj.setCount(count);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (key.equalsIgnoreCase("name")) {
                        iLarkImpojObj.setName(value);
                    } else if (key.equalsIgnoreCase("department")) {
                        iLarkImpojObj.setDepartment(value);
                    }
                }
            }
        }
        return iLarkImpojObj;
    }

    /**
     * Returns key itself on an exact match; otherwise the first stored key equal to it ignoring
     * case, in the iterator's order, e.g. "W" for "w"; otherwise key unchanged, which the caller's
     * getString then fails on.
     */
    private static String findKey(JSONObject jobj, String key) {
        if (jobj.has(key)) {
            return key;
        }
        Iterator<?> it = jobj.keys();
        while (it.hasNext()) {
            String k = String.valueOf(it.next());
            if (k.equalsIgnoreCase(key)) {
                return k;
            }
        }
        return key;
    }

    /**
     * Returns "" for a null product, otherwise JSON object text holding all seven keys.
     */
    public static String impoj2JSONString(ProductInfo impoj) {
        if (impoj == null) {
            return "";
        }
        float w = impoj.getW();
        float h = impoj.getH();
        String g = impoj.getG();
        int r = impoj.getR();
        int count = impoj.getCount();
        String dep = impoj.getDepartment();
        String name = impoj.getName();
        // Null strings become "" so the g, department and name keys are still written and read
        // back as empty text.
        if (g == null) {
            g = "";
        }
        if (dep == null) {
            dep = "";
        }
        if (name == null) {
            name = "";
        }
        JSONObject jobj = new JSONObject();
        try {
            // Example: w 2.5f is stored as "2.5" and count 4 as "4", which the parseFloat and
            // parseInt calls in JSONString2ImpojObj read back.
            jobj.put("w", String.valueOf(w));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("h", String.valueOf(h));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("g", g);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("r", String.valueOf(r));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("count", String.valueOf(count));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("department", dep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jobj.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

}
