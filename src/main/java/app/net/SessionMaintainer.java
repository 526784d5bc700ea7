/*
 * Starts a repeating session keep-alive task, but only when the book options hold a hello resource
 * with a cdate. The interval comes from that resource's time value in minutes: values under 1 use
 * five minutes, and values over 60 are capped at one hour.
 */
package app.net;

import android.content.Context;

import app.print.model.BookConfig;
import app.print.model.UrlConfig;
import app.print.model.WebResource;
import app.util.ConfigTaskManager;

public class SessionMaintainer {

	// 기본 반복 주기 5분
	private final static int REPEAT_TIME = 60 * 1000 * 5;

	public static void startSessionMainTainTask(BookConfig bookConfig, Context context, String sid) {
		int repeatTime = 0;

		if (bookConfig == null || context == null || sid == null)
			return;

		String cdate = null;

		UrlConfig url = bookConfig.getOptions();
		if (url != null) {
			WebResource resource = url.getUrls().get("hello");
			if (resource != null) {
				cdate = resource.getCdate();
				// time 태그 우선
				repeatTime = resource.getTime();
			}
		}

		// Worked values: time 10 becomes 10 × 60000 = 600000 ms, time 90 becomes 3600000 ms, and
		// time 0 becomes 300000 ms.
		if (cdate != null && sid != null) {
			if(repeatTime < 1) {
				repeatTime = REPEAT_TIME;
			} else if(repeatTime > 60){
				repeatTime = 60 * 60 *1000;
			} else {
				repeatTime *= 60 * 1000;
			}
			ConfigTaskManager.runSessionMaintainTask(context, cdate, sid, repeatTime);
		}
	}
}
