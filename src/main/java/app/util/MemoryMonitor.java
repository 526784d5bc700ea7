/*
 * Reports heap figures to the log and as a toast, either on demand or once a minute from a
 * background AsyncTask that runMonitor starts and stopMonitor cancels.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;
import android.widget.Toast;

/**
 * 메모리 상태를 가져오는 유틸리티
 *
 */
public class MemoryMonitor {
	private MemoryMonitorTask monitorTask;

	public static int getTotalHeapMemoryMB() {
		// maxMemory is in bytes; dividing by 1024 twice and truncating gives whole megabytes, e.g.
		// 268435456 bytes becomes 256.
		return (int) (Runtime.getRuntime().maxMemory() / 1024.0f / 1024.0f);
	}

	/**
	 * 메모리 상태를 조회한다.
	 */
	@SuppressWarnings("unused")
	public static void showMemoryStatusLog(Context context) {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024.0f / 1024.0f);
		int useheapMemory = (int) (Debug.getNativeHeapAllocatedSize() / 1024.0f / 1024.0f);
		int totalMemory = (int) (Runtime.getRuntime().freeMemory());

		Log.w("mon", "최대 메모리 : " + maxMemory + "KB ");
		Log.w("mon", "사용 메모리 : " + useheapMemory + "KB ");

		if (context != null) {
			try {
				Toast toast = Toast.makeText(context,
						"최대 메모리 : " + maxMemory + "MB  / 사용 메모리 : " + useheapMemory + "MB ", Toast.LENGTH_LONG);
				toast.show();
			} catch (NullPointerException nullE) {
				nullE.printStackTrace();
			}

		}
	}

	/**
	 * 메모리 모니터 백그라운드에서 수행시키기
	 */
	public void runMonitor(Context context) {
		// Cancelling and clearing any running task first means a fresh task is always created,
		// since an AsyncTask instance can be executed only once.
		stopMonitor();
		if (monitorTask == null) {
			monitorTask = new MemoryMonitorTask(context);
		}
		// Runs on the thread pool executor so the endless loop does not hold up other AsyncTasks
		// queued on the default serial executor.
		monitorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 메모리 모니터 멈추기
	 */
	public void stopMonitor() {
		if (monitorTask != null) {
			monitorTask.cancel(true);
			monitorTask = null;
		}
	}

	class MemoryMonitorTask extends AsyncTask<Void, Void, Void> {
		Context context;

		public MemoryMonitorTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// cancel(true) interrupts the sleep; the exception is caught and the loop condition
			// then sees the cancellation and ends.
			while (!isCancelled()) {
				publishProgress();

				try {
					Thread.sleep(1000 * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			// publishProgress delivers here on the main thread, which is where the toast can be
			// shown.
			super.onProgressUpdate(progress);
			showMemoryStatusLog(context);
		}

	}

}
