/*
 * Turns an XML string into an AppList: each start tag named app, in any letter case and at any
 * depth, becomes an AppInfo built from its attributes.
 */
package app.update;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AppListParser
{
    public static AppList parser(String xmlContent) {
        AppList parsedApps = null;
        // A null input skips parsing and returns null.
        if(xmlContent != null){
        	final XmlPullParser pullParser = Xml.newPullParser();
        	try {
    			pullParser.setInput(new StringReader(xmlContent));
    			int eventType = pullParser.getEventType();
    			// Entries collect in a local list that is published only at END_DOCUMENT, so any
    			// exception mid-parse returns null, not a partial list.
    			AppList appArr = new AppList();
    			
    			while(eventType != XmlPullParser.END_DOCUMENT){
    				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG: {
						String tag = pullParser.getName();
						if (tag.equalsIgnoreCase("app")) {
							AppInfo app = new AppInfo();
							
							String name = pullParser.getAttributeValue(null, "name");
							String appID = pullParser.getAttributeValue(null, "appID");
							String ver = pullParser.getAttributeValue(null, "ver");
							String verCode = pullParser.getAttributeValue(null, "verCode");
							String date = pullParser.getAttributeValue(null, "date");
							String market = pullParser.getAttributeValue(null, "market");
							
							// Values are trimmed; a missing or blank attribute leaves the field at
							// its default, null or 0 for verCode.
							if(name != null && name.trim().length() > 0) app.setName(name.trim());
							if(appID != null && appID.trim().length() > 0) app.setAppId(appID.trim());
							if(ver != null && ver.trim().length() > 0) app.setVer(ver.trim());
							if(verCode != null && verCode.trim().length() > 0) {
								try {
									app.setVerCode(Integer.parseInt(verCode.trim()));
								} catch(NumberFormatException n) {
									n.printStackTrace();
								}
							}
							if(date != null && date.trim().length() > 0) app.setDate(date.trim());
							if(market != null && market.trim().length() > 0) app.setMarket(market.trim());
							
							appArr.getApps().add(app);
						}
						break;
						}
					case XmlPullParser.END_TAG:
						break;	
					default:
						break;
					}
    				
    				eventType = pullParser.next();
    			}
    			parsedApps = appArr;
    		} catch(Exception e) {
    			e.printStackTrace();
    		}      	
        }
    	return parsedApps;
    }
}
