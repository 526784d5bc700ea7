/*
 * Builds a theme picker from the book editor's themes and shows it in the given ListView. The
 * constructor turns each theme into a ThemeRow and each skin into a SkinItem, grouping the skins
 * by theme id in skinsByTheme, and then attaches a ThemeListAdapter. Each list row holds a
 * ViewPager whose ThemePagerAdapter shows skin sample images, either from a cached local file or
 * after a background download. Tapping a sample compares its theme with the current pageset id. A
 * different theme opens a yes/no dialog, and confirming passes the id to ThemeChangeActivity.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.ThemeChangeActivity;

import app.book.edit.BookEditor;
import app.constants.AppSettings;
import app.page.message.PageKind;
import app.print.model.PageTemplate2;
import app.print.model.Skin;
import app.ui.dialog.DefaultDialog;
import app.util.FileDownloader;
import app.util.ImageLoaderHelper;
import app.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeSelector {

	protected Activity activity;
	
	private BookEditor bookControl;
	
	private ArrayList<ThemeRow> themes;
	private ArrayList<SkinItem> skinItems;
	/**
	 * Maps each trimmed theme id to its skins in source order. ThemeListAdapter.getView reads this
	 * map to fill each row's pager, so it must be filled before setupAdapter runs.
	 */
	private HashMap<String, ArrayList<SkinItem>> skinsByTheme = new HashMap<String, ArrayList<SkinItem>>();
	/**
	 * Cache directory for skin sample images; every SkinItem gets this same path.
	 */
	private String themeDirectory;
	
	private FileDownloader fileDownloader;
	private ImageLoaderHelper imageLoader;
	private ListView listView;
	
	private AppSettings storageConfig;
	/**
	 * Stays empty when there is no BookEditor. It is compared case-insensitively with theme ids to
	 * mark the active row and to block picking the same theme again.
	 */
	private String currentThemeId = "";
	/**
	 * Body text of the confirm dialog. It starts from a string resource and can be replaced
	 * through setSelectQuastionMsg before a dialog is shown.
	 */
	private String selectQuestionMsg = "";
	
	public ThemeSelector(Activity act, ListView lv) {
		this.activity = act;
		// The application context is cast to GlobalConfig. getBookControl may give null, which the
		// constructor and buildListRowData both check.
		this.bookControl = ((GlobalConfig)this.activity.getApplicationContext()).getBookControl();
		this.listView = lv;
		this.themes = new ArrayList<ThemeRow>();
		this.skinItems = new ArrayList<SkinItem>();
		this.fileDownloader = new FileDownloader();
		this.imageLoader = new ImageLoaderHelper(this.activity);
		this.selectQuestionMsg = act.getString(R.string.theme_select_alert);
		this.storageConfig = AppSettings.getInstance(this.activity);

		this.themeDirectory = this.storageConfig.getAbsolute_dir_themes();
		if(this.bookControl!=null){
			this.currentThemeId = this.bookControl.getCurrentPagesetId();
		}
		
		// Builds the rows and attaches the adapter here, so the list is filled when the
		// constructor returns.
		this.initDataset();
	}
	
	private void setupAdapter() {
		// The adapter keeps a reference to this selector's themes list, so its add and clear
		// change the same list.
		ThemeListAdapter adapter = new ThemeListAdapter(this.themes);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Writes imageUrl to localDir/fileName on a background thread. If the write succeeds,
	 * onPostExecute shows the image from the local file on the UI thread.
	 */
	public void asyncSimpleDownload(final String imageUrl, final String localDir, final String fileName, final ImageView imgView)  {
			AsyncTask task = new AsyncTask() {
			
				@Override
				protected Object doInBackground(Object[] arg0) {
					// Stays -1 unless the write finishes. On -1, onPostExecute skips the display
					// and the image view keeps its inflated content.
					int result = -1;
					
					try {
						URL url = new URL(imageUrl);
						fileDownloader.write(url, localDir, fileName);
						result = 0;
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
					return result;
				}
				
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					
					int r = (Integer)result;
					if (r > -1) {
						String newImgUrl = "file://" + (localDir + "/" + fileName).replace("//", "/");
						imageLoader.displayImage(newImgUrl, imgView, imageLoader.getOptionsRGB565());
					}
				}
			};
			
			task.execute();
		}
	
	/**
	 * Fills themes, skinItems and skinsByTheme from the editor's theme list and stores each
	 * theme's minimum frame total on its row. It does nothing when there is no BookEditor.
	 */
	public void buildListRowData() {
		if (this.bookControl == null) return;
		ArrayList<PageTemplate2> themeArray = this.bookControl.getAllTheme();
		
		// These fixed-page frame counts are read once and shared by every theme.
		int coverFrames = this.bookControl.getFrameCount(PageKind.COVER);
		int prologFrames = this.bookControl.getFrameCount(PageKind.PROLOG);
		int epilogFrames = this.bookControl.getFrameCount(PageKind.EPILOG);
		int minPageSizerate = this.bookControl.getMinPageSize();
		if (themeArray != null) {
			for (PageTemplate2 theme : themeArray) {
				// Theme
				ArrayList<Integer> frameCounts = new ArrayList<Integer>();
				// Null themes and themes without an id produce no row and contribute no skins.
				if(theme != null){
					String themeId = theme.getId();
					String themeName = theme.getName();
				
					ArrayList<Skin> skins = theme.getSkins();
					
					ThemeRow row = new ThemeRow();
					if (themeId != null) {
						row.setId(themeId.trim());
						
						if (themeName != null) {
							row.setThemeName(themeName.trim());
						}
						
						themes.add(row);
						
						//Skins
						if (skins != null) {
							for (Skin skin : skins) {
								if (skin != null) {
									String skinId = skin.getId();
									String sampleUrl = skin.getSample();
									int frameCount = skin.getFrameCount();
									String fileName = "";
									
									if (sampleUrl != null) {
										fileName = UrlUtils.getFileName(sampleUrl);
									}
									
									String localPath = this.themeDirectory;
									// A skin without an id is skipped entirely, including its
									// frame count, so it does not affect the minimum total.
									if (skinId != null) {
										SkinItem item = new SkinItem();
										item.setId(skinId);
										item.setParentId(themeId);
										item.setLocalPath(localPath);
										item.setImgUrl(sampleUrl);
										item.setFileName(fileName);
										
										skinItems.add(item);
										
										// 테마 별 Skin을 구분해서 HashMap에 넣는다.
										if (!this.skinsByTheme.containsKey(row.getId())) {
											ArrayList<SkinItem> skinsTemp = new ArrayList<SkinItem>();
											this.skinsByTheme.put(row.getId(), skinsTemp);
										}
										
										this.skinsByTheme.get(row.getId()).add(item);
										
										frameCounts.add(frameCount);
									}
								}
							}//skins
						}//skins check
						//set Total Frame count 
						int skinIdx = 0;
						int totalSkinFrameCount = 0;
						int totalMinpageFrameCount = 0;
						// Skin frame counts are used round-robin over minPageSizerate pages. For
						// example, cover 1, prolog 1, epilog 1, skin counts [2,4] and 3 pages take
						// 2, 4 and 2, which makes 8, so the total is 3 + 8 = 11.
						int sumFrameCount = coverFrames + prologFrames + epilogFrames;
						// With no skins, or when minPageSizerate is zero or less, the total is
						// just the fixed-page frames.
						if(frameCounts.size()>0){
							for(int page=0;page < minPageSizerate ; page++){
								int skinFrameCount = frameCounts.get(skinIdx);
								skinIdx++;
								// Sends the index back to the first skin after the last one, which
								// makes the skins repeat in turn.
								if(frameCounts.size() <= skinIdx){
									skinIdx = 0;
								}
								totalSkinFrameCount += skinFrameCount;
							}
						}
						totalMinpageFrameCount = sumFrameCount + totalSkinFrameCount;
						row.setMinPageSize(totalMinpageFrameCount);
					}
				}
				
			}//themes
		}
	}
	
	public void initDataset() {
		buildListRowData();
		
		setupAdapter();
	}
	
	/**
	 * The left button only closes the dialog. The right button closes it and then calls
	 * selectTheme with the given theme id.
	 */
	public void selectQuastionDialog(final String themeId) {
		final DefaultDialog dialog = new DefaultDialog(this.activity);
		dialog.setContent(this.selectQuestionMsg);
		dialog.setContentTextColor(this.activity.getResources().getColor(R.color.sbook2_dialog_title));
		dialog.setLeftButtonClickListener("아니오", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setRightButtonClickListener("예", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectTheme(themeId);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Ignores null. Only a ThemeChangeActivity host receives the id through prevActivity; any
	 * other host gets no action.
	 */
	public void selectTheme(String id) {
		if (id == null) return;
		if(this.activity instanceof ThemeChangeActivity){
			((ThemeChangeActivity)this.activity).prevActivity(id);
		}
	}
	
	public void setSelectQuastionMsg(String msg) {
		this.selectQuestionMsg = msg;
	}
	
	
	// Skin
	public class SkinItem {
		private String id;
		private String parentId;
		
		private String localPath;
		private String imgUrl;
		private String fileName;
		
		public SkinItem() {
			this.id = "";
			this.parentId = "";
			
			this.localPath = "";
			this.imgUrl = "";
			this.fileName = "";
		}
		
		public String getFileName() {
			return fileName;
		}
		public String getId() {
			return id;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public String getLocalPath() {
			return localPath;
		}
		public String getParentId() {
			return parentId;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
	}
	
	// Skin PagerAdapter
		public class ThemePagerAdapter extends PagerAdapter {
			private ArrayList<SkinItem> items;
			
			public ThemePagerAdapter(ArrayList<SkinItem> items) {
				super();
				this.items = items;
			}
			
			public void add(SkinItem item) {
				this.items.add(item);
			}
			
			public void clear() {
				this.items.clear();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The cast matches instantiateItem, which returns the inflated layout as the page
				// key.
				container.removeView((ViewGroup)object);
			}

			public ListAdapter getAdapter() {
				return listView.getAdapter();
			}

			@Override
			public int getCount() {
				return this.items.size();
			}

			public ArrayList<SkinItem> getItemList() {
				return this.items;
			}
			
			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the ViewPager drop and rebuild every page on each
				// data change.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container,
					final int position) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.themechangerpagerrow, null);
				
				ImageView imgView = (ImageView)layout.findViewById(R.id.themeView);
				
				final SkinItem item;
				if (this.items != null) {
					item = this.items.get(position);
					if (item != null) {
						String id = item.getId();
						String dir =  item.getLocalPath();
						String localPath =  item.getLocalPath();
						String fileName = item.getFileName();
						String imgUrl = item.getImgUrl();
						
						if (localPath == null) localPath = "";
						if (dir == null) dir = "";
						if (fileName == null) fileName = "";
						
						// For example, dir "/x/themes" and fileName "s1.jpg" give
						// "/x/themes/s1.jpg". A download writes to this same path, so later pages
						// find the cached file.
						String absolutePath = (dir + "/" + fileName).replace("//", "/");
						String newImgUrl = "file://" + (absolutePath);
						File imgFile = new File(absolutePath);
						// Shows the cached file when it exists. Otherwise it starts a download,
						// and the image appears when the background task finishes.
						if (imgFile.exists()) {
							imageLoader.displayImage(newImgUrl, imgView, imageLoader.getOptionsRGB565());
						} else {
							// 이미지 파일이 없으면 이미지 받아옴.
							asyncSimpleDownload(imgUrl, localPath, fileName, imgView);
						}
						
						Log.d("dev", "url : " + imgUrl);
						container.addView(layout);
					}
				} else {
					item = null;
				}
				
				// A tap on a sample whose theme matches currentThemeId (ignoring case) shows an
				// "already applied" toast. Any other theme opens the confirm dialog.
				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (item != null) {
							String themeId = item.getParentId();
							if(themeId.equalsIgnoreCase(currentThemeId)){
								Toast.makeText(activity, "이미 적용된 테마 입니다. ", Toast.LENGTH_LONG).show();
							}else{
								selectQuastionDialog(themeId);
							}
						}
					}
				});
				
				return layout;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as its key.
				return view == object;
			}
		}
	
	
	// Theme List Row
		public class ThemeRow {
			private String id = "";
			private int minPageSize = 0;
			private String themeName = "";
			
			public String getId() {
				return id;
			}
			
			public int getMinPageSize() {
				return minPageSize;
			}
			
			public String getThemeName() {
				return themeName;
			}
			
			public void setId(String id) {
				this.id = id;
			}
			
			public void setMinPageSize(int minPageSize) {
				this.minPageSize = minPageSize;
			}
			
			public void setThemeName(String themeName) {
				this.themeName = themeName;
			}
		}
	
	// Theme ListAdapter
	public class ThemeListAdapter extends BaseAdapter {
		private ArrayList<ThemeRow> themes = new ArrayList<ThemeRow>();
			
		public ThemeListAdapter(ArrayList<ThemeRow> items) {
			this.themes = items;
		}
			
		public void add(ThemeRow row) {
			this.themes.add(row);
		}
			
		public void clear() {
			this.themes.clear();
		}
			
		public ListAdapter getAdapter() {
			return this;
		}
			
		@Override
		public int getCount() {
			return this.themes.size();
		}
			
		@Override
		public Object getItem(int position) {
			return this.themes.get(position);
		}
			
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		public ArrayList<ThemeRow> getItemList() {
			return this.themes;
		}
			
		/**
		 * Reuses convertView when one is given but rebinds all of it each time, including a new
		 * pager adapter and fresh button listeners.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = null;

			ThemeRow row = this.themes.get(position);
			if (row != null) {
				String themeId = row.getId();
				LinearLayout view = (LinearLayout) convertView;
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) inflater.inflate(R.layout.themechangelistrow, null);
				}
				
				layout = view;
				
				ViewPager themePager = (ViewPager) view.findViewById(R.id.themePager);
				TextView themeNameLabel = (TextView) view.findViewById(R.id.themeNameLabel);
				TextView minsize1 = (TextView) view.findViewById(R.id.minSize1);
				TextView minsize2 = (TextView) view.findViewById(R.id.minsize2);
				TextView minSizeLabel = (TextView) view.findViewById(R.id.minSizeLabel);
				ImageView selectCheckBox = (ImageView)view.findViewById(R.id.selectBox);
				// The prev and next buttons move the row's pager one page back or forward.
				view.findViewById(R.id.prevBtn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						themePager.setCurrentItem(themePager.getCurrentItem() - 1);
					}
				});
				view.findViewById(R.id.nextBtn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						themePager.setCurrentItem(themePager.getCurrentItem() + 1);
					}
				});
				
				// Hidden first because a recycled view may still show the mark from another row;
				// it is made visible again only for the current theme.
				selectCheckBox.setVisibility(View.INVISIBLE);
				
				String themeName = row.getThemeName();
				int minPageSize =  row.getMinPageSize();
				themeNameLabel.setText(themeName != null ? themeName : "");
				minSizeLabel.setText(String.valueOf(minPageSize));
				// A total of 0 hides the minimum-size value and both of its surrounding labels
				// together.
				int visible = minPageSize >=1 ? View.VISIBLE : View.INVISIBLE;
				minSizeLabel.setVisibility(visible);
				minsize1.setVisibility(visible);
				minsize2.setVisibility(visible);
				if (themeId != null) {
					if (skinsByTheme.containsKey(themeId)) {
						ArrayList<SkinItem> skinItems = skinsByTheme.get(themeId);
						if (skinItems != null) {
							ThemePagerAdapter adapter = new ThemePagerAdapter(skinItems);
							themePager.setAdapter(adapter);
						}
					} else {
						themePager.setAdapter(new ThemePagerAdapter(new ArrayList<SkinItem>()));
					}
					
					// 테마 선택되었을 때 적용됨.
					if(themeId.equalsIgnoreCase(currentThemeId)){
						selectCheckBox.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// Stays null when the row at this position is null.
			return layout;
		}
	}
}
