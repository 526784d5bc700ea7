/*
 * Downloads the editor configuration and its theme XML in the background while a non-cancellable
 * progress dialog is shown. doInBackground fetches the URL passed to execute, parses it into a
 * BookConfig and checks that its editor id matches the one in GlobalConfig. It then fetches and
 * parses the theme XML the config names and writes the raw documents to local folders. Failures it
 * checks for are kept as negative codes in downloadStatus. onPostExecute stores the parsed objects
 * in GlobalConfig and reports case 1000 on success, or shows a retry dialog that restarts the
 * download through ConfigDownloader.
 */
package app.config.download.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.taskresults.TaskResultWithDataListener;
import com.zentalin.ilark.bean.GlobalConfig;

import app.config.download.ConfigDownloader;
import app.config.xml.ConfigXmlParser;
import app.config.xml.ThemeXmlParser;
import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.download.DownloadEntry;
import app.download.FileWriteInfo;
import app.error.ImageException;
import app.net.ApiClient;
import app.print.model.BookConfig;
import app.print.model.LocalResource;
import app.print.model.SkinInfo;
import app.print.model.WebResource;
import app.book.edit.ThemeSkinManager;
import app.util.DateUtils;
import app.util.FileDownloader;
import app.util.SkinPathConverter;
import app.util.UrlUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConfigDownloadTask extends AsyncTask<String, Integer, Void> {

	private BookConfig configXml;
	private SkinInfo themeXml;
	private ThemeSkinManager themeManager;
	private GlobalConfig config;
	private Context context;
	private FileDownloader fileWriter = new FileDownloader();
	private AppSettings appPaths;
	private ApiClient webReader = new ApiClient();
	private ProgressDialog progressDialog;
	/**
	 * Raw documents waiting to be written; nothing is written until the editor check and the theme
	 * fetch are done.
	 */
	private ArrayList<FileWriteInfo> fileEntries = new ArrayList<FileWriteInfo>();
	private ArrayList<DownloadEntry> resourceUrls = new ArrayList<DownloadEntry>();
	/**
	 * 0 means success; each failure sets a negative code that onPostExecute turns into a message,
	 * and a later failure overwrites an earlier one.
	 */
	public int downloadStatus = 0;
	/**
	 * Keeps the raw response so the -500 error dialog can append the server's result text.
	 */
	private String xmlContent = "";

	public ConfigDownloadTask(Context context, GlobalConfig config) {
		new DateUtils();
		this.context = context;
		this.config = config;
		this.appPaths = AppSettings.getInstance(context);
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(context.getResources().getString(
				R.string.load_config));
		// Not cancellable, so it stays up until onPostExecute dismisses it.
		this.progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		if (params != null && params.length > 0) {
			try {
				String xml = null;
				// A URL containing .xml anywhere is read with UTF-8 decoding through read, and
				// anything else goes through get; the theme URL below follows the same rule.
				if (params[0].indexOf(".xml") != -1) {
					xml = webReader.read(params[0], "utf-8");
				} else {
					xml = webReader.get(params[0]);
				}

				if (xml == null) {
					downloadStatus = -1;
				} else {
					xmlContent = xml;

					// A response containing </result> is treated as a server error, not a config,
					// and returns -500 before anything is parsed or queued.
					if (xml.indexOf("</result>") != -1) {
						downloadStatus = -500;
						return null;
					}

					if (xml.length() > 0) {
						ConfigXmlParser cxp = new ConfigXmlParser();
						FileWriteInfo fwe = new FileWriteInfo();
						fwe.setData(xml);
						// config.xml is only queued here; the -601 and -3000 paths skip the write
						// loop, so they leave no file.
						fwe.setFileNme("config.xml");
						fwe.setWritePath(appPaths.getAbsolute_dir_resRoot());
						fileEntries.add(fwe);
						try {
							configXml = cxp.parse(xml);
							if (configXml == null) {
								downloadStatus = -601;
							} else {

								try {
									// The comparison ignores case, so ED01 matches ed01; a missing
									// editor or editor id throws NullPointerException, which maps
									// to the same -3000.
									if (!configXml.getEditor().getId()
											.equalsIgnoreCase(config.getEditorNum())) {
										downloadStatus = -3000;
										return null;
									}
								} catch (NullPointerException e) {
									downloadStatus = -3000;
									return null;
								}

								WebResource webResTheme = configXml
										.getResource().getUrls().get("themes");
								WebResource webResSkin = configXml
										.getResource().getUrls().get("skins");
								LocalResource localicons = configXml
										.getResource().getUrls()
										.get("themesxml");
								// A missing themes or skins entry leaves its base URL empty; both
								// base URLs are handed to SkinPathConverter with the parsed theme.
								String themeBaseUrl = "";
								String skinBaseUrl = "";
								if (webResSkin != null
										&& webResSkin.getCdate() != null) {
									skinBaseUrl = webResSkin.getCdate();
								}
								if (webResTheme != null
										&& webResTheme.getCdate() != null) {
									themeBaseUrl = webResTheme.getCdate();
								}

								// The list holds just the themesxml entry, which may be null; the
								// null check below skips it.
								List<LocalResource> icons = new ArrayList<LocalResource>();
								icons.add(localicons);

								for (WebResource resource : icons) {
									if (resource != null
											&& resource.getCdate() != null) {
										String themeurl = resource.getCdate()
												.trim();
										if (themeurl != null) {
											String encodedurl = UrlUtils
													.encode(themeurl, "UTF-8");
											String themexml = null;
											if (encodedurl.indexOf(".xml") != -1) {
												themexml = webReader.read(
														encodedurl, "utf-8");
											} else {
												themexml = webReader
														.get(encodedurl);
											}

											// A null theme response leaves themeXml null and
											// downloadStatus unchanged, so the config alone can
											// still succeed.
											if (themexml != null) {
												ThemeXmlParser txp = new ThemeXmlParser();
												themeXml = txp.parse(themexml);
												if (themeXml == null) {
													// -600 does not stop the task: config.xml is still
													// written, but theme.xml is not queued.
													downloadStatus = -600;
												} else {
													SkinPathConverter
															.convertStaticPath(
																	themeXml,
																	themeBaseUrl,
																	skinBaseUrl);
													String path = null;

													String fileName = null;
													// Only an id of themesxml, in any letter case, gets
													// a target folder; any other id leaves path null and
													// nothing is queued.
													if (resource.getId()
															.equalsIgnoreCase(
																	"themesxml")) {
														path = appPaths
																.getAbsolute_dir_themes();
														fileName = "theme.xml";
													}

													if (path != null) {
														FileWriteInfo fileEntry = new FileWriteInfo();
														fileEntry
																.setData(themexml);
														fileEntry
																.setFileNme(fileName );
														fileEntry
																.setWritePath(path);
														fileEntries
																.add(fileEntry);
													}
												}
											}
										}
									}
								}

								// Progress counts both lists together; with no resource URLs and
								// both XML files queued, allCount is 2 and progress goes (1, 2)
								// then (2, 2).
								int allCount = resourceUrls.size()
										+ fileEntries.size();

								int downloadCount = 0;

								if (resourceUrls.size() > 0) {
									for (DownloadEntry entry : resourceUrls) {
										URL mUrl;
										try {
											mUrl = new URL(entry.getUrl());
											fileWriter.write(mUrl,
													entry.getLocalPath(),
													entry.getFileName());
                                            ++downloadCount;
                                            publishProgress(downloadCount,allCount);

                                        } catch (MalformedURLException e) {
											e.printStackTrace();
                                            // A bad URL records -200, and the loop moves on to the
                                            // next entry.
                                            downloadStatus = -200;
										}
									}
								}

								if (fileEntries.size() > 0) {
									for (FileWriteInfo fileEntry : fileEntries) {
										fileWriter.write(
												fileEntry.getData().getBytes(),
												fileEntry.getWritePath(),
												fileEntry.getFileNme());
                                        ++downloadCount;
                                        publishProgress(downloadCount,allCount);
									}
								}

								// Reached only when the config parsed and passed the editor check.
								config.setMaxImageSelectCnt(10);
							}
						} catch (ImageException e) {

							e.printStackTrace();
							// An ImageException from anything in this block ends the task with
							// -300.
							downloadStatus = -300;
							return null;
						}
					} else {
						downloadStatus = -1;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException from the fetches or anything else in the block is reported as -1.
				downloadStatus = -1;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		String err_msg = "";
		Log.d("dev", "download status : " + downloadStatus);
		// Codes such as -600 and -601 take the error branch, so the parsed objects reach
		// GlobalConfig only on success.
		if (downloadStatus > -1) {
			config.setConfigXML30Obj(configXml);
			config.setThemeXMLObj(themeXml);
			if (context instanceof TaskResultWithDataListener) {
				TaskResultWithDataListener mlistener = (TaskResultWithDataListener) context;
				mlistener.resultTask(1000, 0, null);
			}
		} else {
			err_msg = ErrorMessages.getErrorMassage(downloadStatus);
			if(downloadStatus == -500) {
				err_msg += xmlContent;
			}
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog, int which) {
					// Retry refetches config.getConfigXMLUrl(), not the URL passed to execute, and
					// goes through ConfigDownloader so this task's slot is replaced.
					ConfigDownloader.runConfigDownloader(config.getConfigXMLUrl(), config,
							context);
				}
			};

			DialogHelper.taskRetryDialog(context, err_msg, listener).show();
			
		}


	}

	@Override
	protected void onProgressUpdate(Integer[] values) {
		super.onProgressUpdate(values);

	}

	public BookConfig getConfigXMLObj() {
		return configXml;
	}

	public ThemeSkinManager getThemeManager() {
		return themeManager;
	}

	public SkinInfo getThemeXMLObj() {
		return themeXml;
	}
}
