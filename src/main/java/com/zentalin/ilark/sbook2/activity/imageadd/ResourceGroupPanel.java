/*
 * Builds a two-part resource picker: a row of group tabs in the selector's group container and,
 * for each group, an item view in its item container. The addGroup and addCustomGroup variants
 * inflate a tab, record it in groupViews, groupInfos and thumbnailContainers, and wire its click,
 * in most variants to selectGroup. selectGroup moves the highlight to the tab and calls
 * viewItemList, which hides every item view and then shows or lazily creates the grid for that
 * group. Grids are filled by ResourceAdapter from the editor's resource manager, which downloads
 * missing items and marks the one matching selectedResName. Column settings are read only when
 * viewItemList creates a grid, so they must be set before a group is first shown.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.sbook2.activity.ChangeBackgroundActivity;
import com.zentalin.ilark.views.resource.ResourceItem;

import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.page.PageRole;
import app.util.FileDownloader;
import app.util.ImageLoaderHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ResourceGroupPanel {

    /**
     * Editor, context and views are held weakly, so each get() may return null once the referent
     * is collected; most methods check for that and return early.
     */
    protected WeakReference<BookEditor> resourceProviderRef;
    protected WeakReference<Context> contextRef;
    private ImageLoaderHelper imageDisplayer;

    /**
     * Tab view per group name; adding a name twice replaces the map entry, but the earlier tab
     * stays in the container and in groupInfos.
     */
    protected HashMap < String, View > groupViews = new HashMap < String, View > ( );
    /**
     * Groups in the order they were added; selectGroup(int) indexes into this list.
     */
    protected ArrayList < GroupInfo > groupInfos = new ArrayList < GroupInfo > ( );

    /**
     * Item view per group name: either a ViewGroup passed to addCustomGroup or a GridView built by
     * viewItemList, which hides every entry before showing one.
     */
    protected HashMap < String, ViewGroup > gridViewsByGroup = new HashMap < String, ViewGroup > ( );
    /**
     * Filled only for grids that viewItemList creates; views passed to addCustomGroup have no
     * entry here.
     */
    protected HashMap < String, BaseAdapter > gridAdaptersByGroup = new HashMap < String, BaseAdapter > ( );

    protected LayoutInflater inflater;
    protected WeakReference < LinearLayout > groupContainerRef;
    protected WeakReference < FrameLayout > itemContainerRef;

    /**
     * Selector that receives the chosen item through selectResource when a downloaded cell is
     * tapped.
     */
    protected WeakReference < ResourceSelectorView > listenerRef;

    /**
     * Thumbnail frame of each tab that has one, kept so setShowThumbnailView can switch them all
     * at once.
     */
    private ArrayList < FrameLayout > thumbnailContainers = new ArrayList < FrameLayout > ( );
    /**
     * File name of the last chosen item; cells whose item id occurs inside this string show their
     * select box.
     */
    protected String selectedResName = null;
    /**
     * Four columns by default; GridView.AUTO_FIT instead makes new grids use columnWidth and
     * columnSpacing.
     */
    protected int numColumns = 4;
    /**
     * Layout inflated for each grid cell; getView expects it to contain thumbView, selectBox and
     * progress views.
     */
    private int itemLayoutResId = R.layout.icon_column;


    /**
     * Rounded to whole pixels when a grid is built, e.g. 72.6 becomes 73, and applied only in
     * AUTO_FIT mode.
     */
    protected float columnWidth = 0.0f;
    protected float columnSpacing = 0.0f;


    /**
     * Currently highlighted tab, compared by identity so that selecting it again does nothing.
     */
    private View selectedGroupView;
    private boolean showThumbnail = true;
    /**
     * One downloader shared by every download started from tabs and cells.
     */
    private FileDownloader downloadTaskHandle = new FileDownloader( );


    /**
     * The listener must be non-null, because both of its containers are read here once; later
     * changes to its containers are not picked up.
     */
    public ResourceGroupPanel( Context context, ResourceSelectorView listener, BookEditor bookEditor ) {


        this.contextRef = new WeakReference < Context > ( context );
        this.resourceProviderRef = new WeakReference < BookEditor > ( bookEditor );

        this.inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        this.listenerRef = new WeakReference < ResourceSelectorView > ( listener );
        this.groupContainerRef = new WeakReference < LinearLayout > ( listener.getmResourceGroupContainer( ) );

        this.imageDisplayer = new ImageLoaderHelper( context );
        itemContainerRef = new WeakReference < FrameLayout > ( listener.getmResourceItemContainer( ) );
    }

    /**
     * Adds a tab whose thumbnail is a drawable resource and whose click goes to l rather than
     * selectGroup, so the group gets no item view and its tab is not highlighted by this class. A
     * null name adds nothing; the group container must still be alive, since it is used without a
     * check.
     */
    public void addCustomGroup( String groupName, int groupThumnailResourceId, final View.OnClickListener l ) {
        final LinearLayout mResourceGroupContainer = this.groupContainerRef != null ? this.groupContainerRef.get( ) : null;
        if ( groupName != null ) {
            final GroupInfo info = new GroupInfo( );
            info.name = groupName;
            final LinearLayout groupView = ( LinearLayout ) this.inflater.inflate( R.layout.icon_group, null );
            final FrameLayout thumbNailContainer = ( FrameLayout ) groupView.findViewById( R.id.thumbNailContainer );
            final ImageView image = ( ImageView ) groupView.findViewById( R.id.thumbView );
            final TextView label = ( TextView ) groupView.findViewById( R.id.groupLabel );
            label.setText( info.name );
            // The thumbnail is set as the ImageView's background, not its image.
            image.setBackgroundResource( groupThumnailResourceId );
            mResourceGroupContainer.addView( groupView );

            this.groupViews.put( info.name, groupView );
            this.groupInfos.add( info );

            this.thumbnailContainers.add( thumbNailContainer );

            if ( !showThumbnail ) {
                thumbNailContainer.setVisibility( View.GONE );
            }
            groupView.setOnClickListener( l );
        }
    }

    /**
     * Adds a tab whose item view is the given ViewGroup: l is placed in the item container and
     * registered, so viewItemList hides and shows it like a grid. When l is non-null the item
     * container must still be alive.
     */
    public void addCustomGroup( String groupName, int groupThumnailResourceId, final ViewGroup l ) {
        final LinearLayout mResourceGroupContainer = this.groupContainerRef != null ? this.groupContainerRef.get( ) : null;
        final FrameLayout itemViewContainer = this.itemContainerRef != null ? this.itemContainerRef.get( ) : null;
        if ( groupName != null ) {
            final GroupInfo info = new GroupInfo( );
            info.name = groupName;
            final LinearLayout groupView = ( LinearLayout ) this.inflater.inflate( R.layout.icon_group, null );
            final FrameLayout thumbNailContainer = ( FrameLayout ) groupView.findViewById( R.id.thumbNailContainer );
            final ImageView image = ( ImageView ) groupView.findViewById( R.id.thumbView );
            final TextView label = ( TextView ) groupView.findViewById( R.id.groupLabel );
            label.setText( info.name );
            image.setBackgroundResource( groupThumnailResourceId );
            mResourceGroupContainer.addView( groupView );

            this.groupViews.put( info.name, groupView );
            this.groupInfos.add( info );

            this.thumbnailContainers.add( thumbNailContainer );

            if ( !showThumbnail ) {
                thumbNailContainer.setVisibility( View.GONE );
            }
            if ( l != null ) {
                itemViewContainer.addView( l );
                this.gridViewsByGroup.put( groupName, l );

            }


            // Clicking the tab runs the normal selection, which highlights it and shows l.
            groupView.setOnClickListener( new View.OnClickListener( ) {

                @Override
                public void onClick( View arg0 ) {
                    selectGroup( info.name );
                }
            } );

        }
    }

    /**
     * Registers l as the group's item view but sends clicks to listner, so l appears only when
     * something calls selectGroup with this name.
     */
    public void addCustomGroup( String groupName, int groupThumnailResourceId, final ViewGroup l, final View.OnClickListener listner ) {
        final LinearLayout mResourceGroupContainer = this.groupContainerRef != null ? this.groupContainerRef.get( ) : null;
        final FrameLayout itemViewContainer = this.itemContainerRef != null ? this.itemContainerRef.get( ) : null;
        if ( groupName != null ) {
            final GroupInfo info = new GroupInfo( );
            info.name = groupName;
            final LinearLayout groupView = ( LinearLayout ) this.inflater.inflate( R.layout.icon_group, null );
            final FrameLayout thumbNailContainer = ( FrameLayout ) groupView.findViewById( R.id.thumbNailContainer );
            final ImageView image = ( ImageView ) groupView.findViewById( R.id.thumbView );
            final TextView label = ( TextView ) groupView.findViewById( R.id.groupLabel );
            label.setText( info.name );
            image.setBackgroundResource( groupThumnailResourceId );
            mResourceGroupContainer.addView( groupView );

            this.groupViews.put( info.name, groupView );
            this.groupInfos.add( info );

            this.thumbnailContainers.add( thumbNailContainer );

            if ( !showThumbnail ) {
                thumbNailContainer.setVisibility( View.GONE );
            }
            if ( l != null ) {
                itemViewContainer.addView( l );
                this.gridViewsByGroup.put( groupName, l );

            }

            groupView.setOnClickListener( listner );

        }
    }

    /**
     * Adds a tab whose thumbnail is an item's local file, downloading it first if needed. Nothing
     * is added if the name, the item or the group container is null; the editor is used unchecked,
     * so it must be alive when a download starts.
     */
    public void addGroup( String groupName, ResourceItem thumbnailItem ) {
        BookEditor b = this.resourceProviderRef.get( );

        final LinearLayout mResourcGroupContainer = this.groupContainerRef != null ? this.groupContainerRef.get( ) : null;
        if ( groupName != null && thumbnailItem != null && mResourcGroupContainer != null ) {
            final GroupInfo info = new GroupInfo( );
            info.name = groupName;
            info.path = thumbnailItem.getLocalFullPath( );

            final LinearLayout groupView = ( LinearLayout ) this.inflater.inflate( R.layout.icon_group, null );
            final FrameLayout thumbNailContainer = ( FrameLayout ) groupView.findViewById( R.id.thumbNailContainer );
            final ImageView image = ( ImageView ) groupView.findViewById( R.id.thumbView );

            final TextView label = ( TextView ) groupView.findViewById( R.id.groupLabel );
            final ProgressBar progressBar = ( ProgressBar ) groupView.findViewById( R.id.progress );

            label.setText( groupName );

            // The spinner stays visible until the thumbnail has been handed to the image loader.
            progressBar.setVisibility( View.VISIBLE );

            if ( thumbnailItem.isDownload( ) ) {
                imageDisplayer.displayImage( "file://" + info.path, image, this.imageDisplayer.getOptionsRGB565( ) );
                progressBar.setVisibility( View.INVISIBLE );
            } else {
                // The download completes later; its callback shows the image from the same local
                // path and hides the spinner.
                thumbnailItem.download( b.getResourceManager( ), this.downloadTaskHandle, new TaskListener( ) {
                    @Override
                    public void onProgressUpdate( int total, int current, Object o ) {

                    }

                    @Override
                    public void onTaskStart( ) {
                    }

                    @Override
                    public void onTaskComplete( Object o ) {
                        ResourceGroupPanel.this.imageDisplayer.displayImage( "file://" + info.path, image, ResourceGroupPanel.this.imageDisplayer.getOptionsRGB565( ) );
                        progressBar.setVisibility( View.INVISIBLE );
                    }
                } );
            }

            // The tab is attached after loading has begun, so tab order follows call order
            // whatever the download state.
            mResourcGroupContainer.addView( groupView );
            this.groupViews.put( info.name, groupView );
            this.groupInfos.add( info );

            this.thumbnailContainers.add( thumbNailContainer );

            if ( !showThumbnail ) {
                thumbNailContainer.setVisibility( View.GONE );
            }

            groupView.setOnClickListener( new View.OnClickListener( ) {

                @Override
                public void onClick( View arg0 ) {
                    selectGroup( info.name );
                }
            } );
        }
    }

    /**
     * Adds a tab whose thumbnail file is expected to exist on disk already; nothing is added if
     * the name, the path or the container is null.
     */
    public void addGroup( String groupName, String groupThumbnailPath ) {

        final LinearLayout mResourcGroupContainer = this.groupContainerRef != null ? this.groupContainerRef.get( ) : null;
        if ( groupName != null && groupThumbnailPath != null && mResourcGroupContainer != null ) {
            final GroupInfo info = new GroupInfo( );
            info.name = groupName;
            info.path = groupThumbnailPath;

            final LinearLayout groupView = ( LinearLayout ) this.inflater.inflate( R.layout.icon_group, null );
            final FrameLayout thumbNailContainer = ( FrameLayout ) groupView.findViewById( R.id.thumbNailContainer );
            final ImageView image = ( ImageView ) groupView.findViewById( R.id.thumbView );

            final TextView label = ( TextView ) groupView.findViewById( R.id.groupLabel );
            label.setText( groupName );

            imageDisplayer.displayImage( "file://" + groupThumbnailPath, image, this.imageDisplayer.getOptionsRGB565( ) );

            mResourcGroupContainer.addView( groupView );
            this.groupViews.put( info.name, groupView );
            this.groupInfos.add( info );

            this.thumbnailContainers.add( thumbNailContainer );

            if ( !showThumbnail ) {
                thumbNailContainer.setVisibility( View.GONE );
            }

            groupView.setOnClickListener( new View.OnClickListener( ) {

                @Override
                public void onClick( View arg0 ) {
                    selectGroup( info.name );
                }
            } );
        }
    }

    /**
     * Switches grids created from now on to automatic column count; grids already built keep their
     * settings.
     */
    public void enableInfinityGridColumn( float columnWidth, float columnSpacing ) {
        this.numColumns = GridView.AUTO_FIT;
        this.columnSpacing = columnSpacing;
        this.columnWidth = columnWidth;
    }

    /**
     * Redraws every item view that is an AdapterView; ViewGroups passed to addCustomGroup are
     * skipped. The cast requires each such adapter to be a ResourceAdapter.
     */
    public void invalidateItemView( ) {

        for ( final String k : gridViewsByGroup.keySet( ) ) {
            final ViewGroup adapterView = gridViewsByGroup.get( k );
            if ( adapterView instanceof AdapterView < ? > ) {
                ( ( ResourceAdapter ) ( ( AdapterView < ? > ) adapterView ).getAdapter( ) ).notifyDataSetChanged( );
            }

        }
    }

    /**
     * Out-of-range indexes are ignored; with three groups, index 3 or -1 does nothing.
     */
    public void selectGroup( int index ) {
        if ( index > -1 && index < this.groupInfos.size( ) ) {
            final GroupInfo info = this.groupInfos.get( index );
            selectGroup( info.name );
        }
    }

    /**
     * Moves the highlight from the previous tab to the named one and shows its items. Unknown
     * names and a collected context are ignored.
     */
    public void selectGroup( String groupName ) {
        final Context context = contextRef.get( );
        if ( context == null )
            return;
        final View groupView = this.groupViews.get( groupName );
        if ( groupView != null ) {
            // Reselecting the current tab returns before viewItemList, so the visible grid is not
            // rebuilt or toggled.
            if ( this.selectedGroupView == groupView ) {
                return;
            }

            // Un-highlights the previous tab by hiding its select box and restoring the normal
            // label color.
            if ( this.selectedGroupView != null ) {
                final View selectBox = this.selectedGroupView.findViewById( R.id.selectBox );
                final TextView label = ( TextView ) this.selectedGroupView.findViewById( R.id.groupLabel );

                selectBox.setVisibility( View.INVISIBLE );

                label.setTextColor( context.getResources( ).getColor( R.color.sbook2_icon_label_textColor ) );
            }

            final ImageView image = ( ImageView ) groupView.findViewById( R.id.selectBox );
            final TextView label = ( TextView ) groupView.findViewById( R.id.groupLabel );

            image.setVisibility( View.VISIBLE );
            label.setTextColor( context.getResources( ).getColor( R.color.sbook2_icon_label_textColor_selected ) );
            // Recorded before viewItemList runs, so the tab stays highlighted even if viewItemList
            // returns early.
            this.selectedGroupView = groupView;

            this.viewItemList( groupName );

        }
    }

    /**
     * Affects only cells inflated afterwards; recycled cell views keep the layout they were
     * inflated with.
     */
    public void setItemColumsResId( int resid ) {


        this.itemLayoutResId = resid;
    }

    public void setNumsColums( int num ) {
        this.numColumns = num;
    }

    /**
     * Only stores the name; cells reflect it the next time they are bound, for example after
     * invalidateItemView.
     */
    public void setSelectedItemResName( String resname ) {
        this.selectedResName = resname;
    }

    /**
     * Applies to existing tabs now; tabs added later read showThumbnail when they are created.
     */
    public void setShowThumbnailView( boolean show ) {
        this.showThumbnail = show;
        int visible = show ? View.VISIBLE : View.GONE;
        for ( FrameLayout v : this.thumbnailContainers ) {
            v.setVisibility( visible );
        }
    }

    /**
     * Shows or hides the tab of the second static group name from ChangeBackgroundActivity, and
     * only if that tab exists.
     */
    public void setVisibilityOpacity( int visible ) {

        if ( this.groupViews.containsKey( ChangeBackgroundActivity.STATIC_GROUPNAME[ 1 ] ) ) {
            final View opacityViewExist = this.groupViews.get( ChangeBackgroundActivity.STATIC_GROUPNAME[ 1 ] );
            if ( opacityViewExist != null && opacityViewExist.getVisibility( ) != visible ) {
                opacityViewExist.setVisibility( visible );
            }

        }
    }

    /**
     * Shows or hides the item view registered for that same group, if there is one.
     */
    public void setVisibilityOpacityLayout( int visible ) {

        final View opacityLayoutExist = this.gridViewsByGroup.get( ChangeBackgroundActivity.STATIC_GROUPNAME[ 1 ] );
        if ( opacityLayoutExist != null ) {
            opacityLayoutExist.setVisibility( visible );
        }
    }

    /**
     * Stored as float; used only by grids created later in AUTO_FIT mode.
     */
    public void setmGridColumnSpacing( int columnSpacing ) {
        this.columnSpacing = columnSpacing;
    }

    public void setmGridColumnWidth( int columnWidth ) {
        this.columnWidth = columnWidth;

    }

    /**
     * Shared click handler for every grid. Taps on items not yet downloaded are ignored; otherwise
     * the grid is redrawn so the select boxes follow the new selectedResName, and the item is
     * passed to the selector.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener( ) {
        public void onItemClick( AdapterView < ? > parent, View v, int position, long id ) {

            ResourceItem item = ( ResourceItem ) parent.getAdapter( ).getItem( position );
            if ( item.isDownload( ) ) {
                if ( parent instanceof android.widget.GridView ) {
                    ( ( android.widget.GridView ) parent ).invalidateViews( );
                }

                ResourceGroupPanel.this.selectedResName = item.getFileName( );
                if ( ResourceGroupPanel.this.listenerRef != null ) {
                    final ResourceSelectorView panel = ResourceGroupPanel.this.listenerRef.get( );
                    if ( panel != null ) {
                        panel.selectResource( item );
                    }
                }
            }

        }
    };

    /**
     * Hides every item view and then shows the one for groupname, creating a GridView and adapter
     * on first use. The method returns without change if the editor, the item container or the
     * context is gone; a null name leaves everything hidden.
     */
    public void viewItemList( final String groupname ) {

        final BookEditor context = resourceProviderRef != null ? resourceProviderRef.get( ) : null;
        FrameLayout itemViewContainer = this.itemContainerRef != null ? this.itemContainerRef.get( ) : null;
        final Context ctx = contextRef != null ? contextRef.get( ) : null;

        if ( context == null || itemViewContainer == null || ctx == null ) {
            return;
        }

        for ( String k : this.gridViewsByGroup.keySet( ) ) {
            ViewGroup g = this.gridViewsByGroup.get( k );
            g.setVisibility( View.INVISIBLE );
        }

        {
            if ( groupname != null ) {
                if ( this.gridViewsByGroup.containsKey( groupname ) == false ) {

                    // The grid is built with the application context.
                    GridView gridview = new GridView( ctx.getApplicationContext( ) );

                    gridview.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
                    gridview.setOnItemClickListener( itemClickListener );
                    gridview.setNumColumns( this.numColumns );
                    // In AUTO_FIT mode the column count comes from the column width and the
                    // container width, with columns stretched to fill the row.
                    if ( this.numColumns == GridView.AUTO_FIT ) {

                        gridview.setNumColumns( android.widget.GridView.AUTO_FIT );
                        gridview.setColumnWidth( Math.round( this.columnWidth ) );
                        gridview.setStretchMode( GridView.STRETCH_COLUMN_WIDTH );
                        gridview.setGravity( Gravity.CENTER );
                        gridview.setVerticalSpacing( Math.round( this.columnSpacing ) );
                    }
                    itemViewContainer.addView( gridview );

                    // The adapter wraps the list from the resource manager; a null list gives an
                    // empty grid.
                    ResourceAdapter adapter = new ResourceAdapter( context.getResourceManager( ).getItemList( groupname ) );
                    gridview.setAdapter( adapter );

                    this.gridViewsByGroup.put( groupname, gridview );
                    this.gridAdaptersByGroup.put( groupname, adapter );
                } else {
                    this.gridViewsByGroup.get( groupname ).setVisibility( View.VISIBLE );

                }

            }
        }

    }

    /**
     * Per-group record; name is the lookup key, path is set only by addGroup, and type keeps its
     * default in this class.
     */
    public class GroupInfo {
        public PageRole type = PageRole.PAGE;
        public String name = "";
        public String path = "";
    }

    /**
     * Adapter over a list of ResourceItem; the list passed in is used directly, so clear() also
     * empties the caller's list.
     */
    public class ResourceAdapter extends BaseAdapter {

        private ArrayList < ResourceItem > items = new ArrayList < ResourceItem > ( );

        public ResourceAdapter( ArrayList < ResourceItem > itemsParam ) {
            if ( itemsParam != null ) {
                this.items = itemsParam;

            }
        }

        public void clear( ) {
            this.items.clear( );
        }

        public ListAdapter getAdapter( ) {
            return this;
        }

        @Override
        public int getCount( ) {
            return items.size( );
        }

        @Override
        public Object getItem( int position ) {
            return items.get( position );
        }

        /**
         * All items report id 0.
         */
        @Override
        public long getItemId( int position ) {
            return 0;
        }

        public ArrayList < ResourceItem > getItemList( ) {
            return items;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {

            // Context and editor are used without null checks, so both must be alive while the
            // grid binds cells.
            final Context context = contextRef.get( );
            final BookEditor resourceProvider = resourceProviderRef.get( );

            final ResourceItem item = this.items.get( position );
            if ( item != null ) {
                // Inflates a new cell only when the grid has no view to recycle.
                if ( convertView == null ) {

                    LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    convertView = inflater.inflate( itemLayoutResId, null );

                }

                ViewGroup vgroup = ( ViewGroup ) convertView;

                final ImageView image = ( ImageView ) vgroup.findViewById( R.id.thumbView );
                // The tag marks which item the cell currently shows, so a download that finishes
                // after the cell is recycled can be recognised.
                image.setTag( item );
                final ImageView selectBox = ( ImageView ) vgroup.findViewById( R.id.selectBox );
                final ProgressBar progressbar = ( ProgressBar ) vgroup.findViewById( R.id.progress );

                // Substring test, e.g. selectedResName "flower_01.png" and item id "flower_01"
                // give index 0, so the box shows; when selectedResName is null the box is left as
                // it is.
                if ( ResourceGroupPanel.this.selectedResName != null ) {
                    int index = ResourceGroupPanel.this.selectedResName.indexOf( item.getItemId( ) );
                    if ( index != -1 ) {
                        selectBox.setVisibility( View.VISIBLE );
                    } else {
                        selectBox.setVisibility( View.INVISIBLE );
                    }
                }

                // Downloaded items show their image at once; otherwise the image is hidden behind
                // a spinner and a download starts, once for each time the cell is bound.
                if ( item.isDownload( ) ) {
                    imageDisplayer.displayImage( "file://" + item.getLocalFullPath( ), image, imageDisplayer.getOptionsRGB565( ) );

                    image.setVisibility( View.VISIBLE );
                    progressbar.setVisibility( View.INVISIBLE );
                } else {
                    image.setVisibility( View.INVISIBLE );
                    progressbar.setVisibility( View.VISIBLE );
                    item.download( resourceProvider.getResourceManager( ), downloadTaskHandle, new TaskListener( ) {
                        @Override
                        public void onProgressUpdate( int cur, int total, Object o ) {

                        }

                        @Override
                        public void onTaskStart( ) {
                        }

                        @Override
                        public void onTaskComplete( Object o ) {
                            // Skips the update when the cell now shows a different item.
                            if ( image.getTag( ) != item ) {
                                return;
                            }
                            imageDisplayer.displayImage( "file://" + item.getLocalFullPath( ), image, imageDisplayer.getOptionsRGB565( ) );

                            image.setVisibility( View.VISIBLE );
                            progressbar.setVisibility( View.INVISIBLE );
                        }
                    } );

                }

            }
            return convertView;
        }

    }

}
