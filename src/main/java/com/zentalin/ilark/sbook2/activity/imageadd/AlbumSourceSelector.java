/*
 * Drives the image-source picker of an image selector screen. Two tab views switch between the
 * on-device album grid and a list of external sources. Tapping a list row first shows a
 * confirmation dialog, and only then runs the matching login or navigation. The constructor wires
 * everything, so the colors, the image loader and the source list must be set before the selectTab
 * and setAdapter calls that use them. Each source ends in goSubImageSelectorActivity on the parent
 * screen with its own code: 101 for Kakao Story, 102 for Facebook, 103 for Instagram and 200 for
 * the web album. That call runs either directly or from a login callback.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.ImageSelectorView;

import app.ui.dialog.DefaultDialog;
import app.constants.ShareService;
import app.network.facebook.FacebookApi;
import app.instagram.InstagramManager;
import app.kakao.KakaoCallback;
import app.kakao.KakaoManager;
import app.print.model.BookConfig;
import app.util.ImageLoaderHelper;

import java.util.ArrayList;

public class AlbumSourceSelector {
	public enum TabType {
		INTERNAL, //기기
		EXTERNAL //외부
	}

	private Activity activity;
	private ImageSelectorView parentActivity;
	
	private TextView phoneTab;
	private TextView externalTab;
	private GridView albumGrid;
	private ListView externalList;
	
	private int tabFontColor;
	private int tabBackgroundColor;
	private int tabFontColorDisabled;
	private int tabBackgroundColorDisabled;
	
	private KakaoCallback loginCallback;
	private KakaoManager loginHelper;
	
	/**
	 * The argument must also be an Activity, because it is cast to one; any other implementation
	 * fails here with a ClassCastException.
	 */
	public AlbumSourceSelector(final ImageSelectorView activity) {
		this.activity = (Activity) activity;
		this.parentActivity	= activity;
		
		phoneTab 	= activity.getTabPhone();
		externalTab = activity.getTabExternal();
		albumGrid 	= activity.getAlbumListGridView();
		externalList = activity.getExternalImageList();
		tabFontColor 			= this.activity.getResources().getColor(R.color.sbook2_albumselector_tab_font_color);
		tabBackgroundColor 		= this.activity.getResources().getColor(R.color.sbook2_albumselector_tab_background);
		tabFontColorDisabled 			= this.activity.getResources().getColor(R.color.sbook2_albumselector_tab_font_color_disable);
		tabBackgroundColorDisabled 		= this.activity.getResources().getColor(R.color.sbook2_albumselector_tab_background_disable);

		// imageLoader is declared at the end of the class and must be assigned before any
		// SourceAdapter row is drawn, because getView uses it for rows that have an icon URL.
		imageLoader = new ImageLoaderHelper(this.activity.getApplicationContext());

		// The screen starts on the device tab, so the grid is visible and the external list is
		// hidden until the external tab is tapped.
		selectTab(TabType.INTERNAL);
		phoneTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(TabType.INTERNAL);
			}
		});
		externalTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(TabType.EXTERNAL);
			}
		});

		// For Kakao login results, success opens the sub-selector with code 101. Failure,
		// not-signed-up and a closed session send the user to the Kakao login screen. Logout only
		// logs.
		loginCallback = new KakaoCallback() {
			@Override
			public void onCompleteLogout() {
				Log.d("dev", "onNotSignedUp");
			}

			@Override
			public void onLoginFailure(ErrorResult errorResult) {
				Log.d("dev", "onLoginFailure");
				// loginHelper is assigned just after this callback object is built, but the
				// callbacks only fire after openKakaoStoryAlbum calls checkLogin, and by then the
				// field is set.
				loginHelper.redirectLoginActivity((Activity) activity);
			}
			@Override
			public void onLoginSuccess(UserProfile userProfile) {
				Log.d("dev", "onLoginSuccess");
				parentActivity.goSubImageSelectorActivity(101);
			}
			@Override
			public void onNotSignedUp() {
				Log.d("dev", "onNotSignedUp");
				loginHelper.redirectLoginActivity((Activity) activity);
			}
			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				Log.d("dev", "onSessionClosed");
				loginHelper.redirectLoginActivity((Activity) activity);
			}
		};
		loginHelper = new KakaoManager();
		// sources must be filled before the adapter is created, because the adapter keeps this
		// same list instance as its items.
		buildSourceList();
		externalList.setAdapter(new SourceAdapter(sources));
		externalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long l) {
				// A row tap goes through the confirmation dialog, and handleSourceClick runs only
				// if the user confirms.
				confirmSourceSelect(position);
			}
		});
	}
	/**
	 * This one list is built by buildSourceList, shared by reference with SourceAdapter and
	 * indexed by row position in handleSourceClick, so row order and dispatch order always match.
	 */
	ArrayList<SourceItem> sources = new ArrayList<>();
	/**
	 * Describes one external source row: the label text, a drawable icon id (-1 means the default
	 * web album icon), an optional icon URL that takes priority over the drawable, and the service
	 * type that selects the action.
	 */
	class SourceItem {
		String label;
		int iconResId;
		String url;
		ShareService snsType;
	}
	/**
	 * Rows are added in a fixed order: Facebook, Kakao Story and Instagram, then the web album
	 * only when the config exists and enables it. With the web album there are four rows, at
	 * positions 0 to 3.
	 */
	private void buildSourceList() {
		final SourceItem facebookSource = new SourceItem();
		facebookSource.label 	= "페이스북";
		facebookSource.iconResId = R.drawable.icon_facebook;
		facebookSource.snsType	= ShareService.FACEBOOK;
		
		final SourceItem kakaoSource = new SourceItem();
		kakaoSource.label 		= "카카오 스토리";
		kakaoSource.iconResId 	= R.drawable.icon_kakao;
		kakaoSource.snsType		= ShareService.KAKAOSTORY;

		final SourceItem instagramSource = new SourceItem();
		instagramSource.label 		= "인스타그램";
		instagramSource.iconResId 	= R.drawable.icon_insta;
		instagramSource.snsType = ShareService.INSTARGRAM;

		sources.add(facebookSource);
		sources.add(kakaoSource);
		sources.add(instagramSource);

		//웹앨범
		BookConfig bookConfig = ((GlobalConfig)activity.getApplicationContext()).getConfigXML30Obj();

		SourceItem webAlbumSource = null;
		if (bookConfig != null) {
			if (bookConfig.isEnableWebAlbum()) {
				webAlbumSource = new SourceItem();
				webAlbumSource.label = bookConfig.getWebalbumName();
				webAlbumSource.snsType = ShareService.WEB_ALBUM;
				// -1 is the marker that getView replaces with icon_webalbum_default when no URL is
				// set.
				webAlbumSource.iconResId = -1;
				// When this URL is non-null, getView loads the row icon from it instead of using
				// the drawable id.
				webAlbumSource.url = bookConfig.getWebalbumMobileButtonUrl();
				sources.add(webAlbumSource);
			}
		}
	}

	/**
	 * Dispatches on the service type of the row at position; a type other than the four handled
	 * here does nothing.
	 */
	private void handleSourceClick(int position) {
		Log.d("dev", "onItemClick : " + position);
		ShareService snsType = sources.get(position).snsType;
		if (snsType == ShareService.KAKAOSTORY) {
			openKakaoStoryAlbum();
		} else if(snsType == ShareService.FACEBOOK){
			openFacebookAlbum();
		} else if(snsType == ShareService.INSTARGRAM) {
			openInstagramAlbum();
		} else if (snsType == ShareService.WEB_ALBUM) {
			openWebAlbum();
		}
	}
	/**
	 * 앨범 탭을 선택합니다.
	 */
	public void selectTab(TabType tabType) {
		// A null tab is ignored, and the current tab colors and visibility stay as they were.
		if (tabType == null) return;

		updateTabView(tabType);
	}
	/**
	 * v1 is the chosen tab and gets the active colors, while v2 gets the disabled ones. Any value
	 * other than INTERNAL selects the external tab.
	 */
	private void updateTabView(TabType tabType) {
		TextView v1 = null, v2 = null;
		if (tabType == TabType.INTERNAL) {
			v1 = phoneTab;
			v2 = externalTab;

			albumGrid.setVisibility(View.VISIBLE);
			externalList.setVisibility(View.INVISIBLE);
		} else {
			v1 = externalTab;
			v2 = phoneTab;

			albumGrid.setVisibility(View.INVISIBLE);
			externalList.setVisibility(View.VISIBLE);
		}
		if (v1 == null || v2 == null) return;

		v1.setTextColor(this.tabFontColor);
		v1.setBackgroundColor(this.tabBackgroundColor);
		v2.setTextColor(this.tabFontColorDisabled);
		v2.setBackgroundColor(this.tabBackgroundColorDisabled);
	}
	/**
	 * If already logged in, opens code 102 at once. Otherwise it starts the login, and onSuccess
	 * opens 102, while cancel or error leave the user on this screen.
	 */
	private void openFacebookAlbum() {
		FacebookApi fbApi = new FacebookApi(activity, new FacebookCallback<LoginResult>() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				parentActivity.goSubImageSelectorActivity(102);
			}
		});
		if(fbApi.isLogin()){
			parentActivity.goSubImageSelectorActivity(102);
		}else{
			fbApi.login(activity);
		}
	}
	/**
	 * checkLogin reports its result through loginCallback, which decides between opening code 101
	 * and redirecting to the login screen.
	 */
	private void openKakaoStoryAlbum() {
		loginHelper.checkLogin(loginCallback);
	}
	/**
	 * When logged in, opens code 103. Otherwise it only starts the Instagram login, and nothing in
	 * this method navigates afterwards.
	 */
	private void openInstagramAlbum() {
		InstagramManager instagramManager = InstagramManager.getInstance(activity.getApplicationContext());
		if(instagramManager.isLogin()){
			parentActivity.goSubImageSelectorActivity(103);
		}else{
			instagramManager.login(activity);
		}
	}
	/**
	 * The web album needs no login, so it opens code 200 directly.
	 */
	private void openWebAlbum() {
		parentActivity.goSubImageSelectorActivity(200);
	}
	/**
	 * Cancel only dismisses the dialog. Confirm dismisses it and then dispatches the position
	 * captured at tap time.
	 */
	private void confirmSourceSelect(final int position) {
		final DefaultDialog dialog = new DefaultDialog(activity);
		dialog.setTitle("꼭 확인해 주세요!");
		dialog.setContent(activity.getString(R.string.snsAlert));
		dialog.setLeftButtonClickListener(activity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightButtonClickListener(activity.getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handleSourceClick(position);
			}
		});
		dialog.show();
	}

	/**
	 * Renders the shared source list as rows; getItemId returns 0 for every row.
	 */
	public class SourceAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		private ArrayList<SourceItem> items = new ArrayList<>();
		public SourceAdapter(ArrayList<SourceItem> items) {
			inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		/**
		 * add and clear change the same list that handleSourceClick indexes, so they also change
		 * which action each position triggers.
		 */
		public void add(SourceItem item) {
			items.add(item);
		}
		public void clear() {
			items.clear();
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}
		public ArrayList<SourceItem> getItemList() {
			return items;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SourceItem item = items.get(position);

			// A recycled row is reused as is; otherwise row_externalimage is inflated. The cast
			// requires the row's root to be a LinearLayout.
			LinearLayout convertView = (LinearLayout)view;
			if (convertView == null)
				convertView = (LinearLayout) inflater
						.inflate(R.layout.row_externalimage, null);

			ImageView imageView = (ImageView)convertView.findViewById(R.id.icon);
			TextView label		= (TextView)convertView.findViewById(R.id.outterLabel);

			final String imageSrcPath = item.url;
			String outterLabel = items.get(position).label;
			int resId = items.get(position).iconResId;
			// With no URL, the drawable is set as the background, with -1 swapped for the default
			// web album icon. For example, a web album row with a null URL and id -1 shows
			// icon_webalbum_default. With a URL, the image loader fills the view using its
			// ARGB_8888 options.
			if(imageSrcPath == null){
				if(resId == -1){
					resId = R.drawable.icon_webalbum_default;
				}
				imageView.setBackgroundResource(resId);
			}else{
				imageLoader.displayImage(imageSrcPath, imageView, imageLoader.getOptionsARGB8888());
			}

			label.setText(outterLabel);

			return convertView;

		}
	}

	/**
	 * Assigned in the constructor and read only by SourceAdapter.getView for URL icons.
	 */
	private ImageLoaderHelper imageLoader;
}
