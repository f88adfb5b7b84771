/*
 * Shows a scrollable map on which the user can drop a pin, look up what lies under it and go on to
 * pick it as a destination, or view the current route and own position. onCreate wires the map's
 * listeners: a pin move with forceShowPopup starts a kernel point search, whose searchFinished
 * fills mSearchResultItemsList and shows a popup bubble. A tap on that bubble opens a chooser or
 * an overview activity, and a RESULT_OK from either one finishes this activity too. GPS updates
 * come through mPositionListener, attached in onResume and detached in onStop, and reach the UI
 * thread through mNewGpsState under the activity lock. When a target list is passed in,
 * NavigationStatus events decide whether the route button works.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.widget.MapView;
import com.rentatec.navigator.util.AddressFormater;
import com.rentatec.navigator.util.ParcelableResult;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ScrollingMapActivity extends Activity implements Observer
{	
	/**
	 * Upper bound on the results asked for by each pin point search; every returned item is kept
	 * in mSearchResultItemsList.
	 */
	private static final int MAX_SEARCH_LOCATION = 10;

	private NaviApp mApp;
	private NK_INaviKernel mNaviKernel;
	private MapView mMapView;
	
	private ImageView mZoomOut;
	
	private ImageView mZoomIn;
	
	private ImageView mShowPositionButton;

	private ImageView mShowRouteButton;
	
	private TextView mDestinationTextView;
	
	/**
	 * Route box last zoomed to by the route button, kept so a map size change can zoom to it
	 * again; the show-position button clears it.
	 */
	private NK_IBoundingBox mShowingBox;

	/**
	 * Set only from the "target_list" intent extra; its count keeps the set-destination button
	 * usable only below 6 entries.
	 */
	private NK_ITargetList mTargetList;
	
	/**
	 * True while the pin is shown; during that time resolution changes no longer enable or disable
	 * the set-destination button.
	 */
	private boolean mIsDestinationSet = false;
	private boolean mIsGpsSignalAvailable = true;
	/**
	 * Written by the GPS listener's thread under the activity lock and compared with
	 * mIsGpsSignalAvailable on the UI thread in mUpdatePosition.
	 */
	private boolean mNewGpsState = true;
	/**
	 * Written only on the UI thread by onNavigationStatusUpdated; zoomToCompleteRoute does nothing
	 * while it is false.
	 */
	private boolean mIsNavigating;
	
	private NK_ISearchNode mPinnedSearchNode;
	private int mPinX;
	private int mPinY;

	private boolean mHasSelectPosition;
	private String mAction;
	private NavigationStatus mNavigationStatus;

	private PopupWindow mPopupWindow;
	/**
	 * Shared between the search listener's thread and touch handling on the UI thread; clearing,
	 * filling and reading it to launch an activity all lock on the list itself.
	 */
	private ArrayList<NK_ISearchResultItem> mSearchResultItemsList = new ArrayList<NK_ISearchResultItem>();
	
	/**
	 * Resolution from the "my_routes_resolution" extra; any nonzero value hides the bottom bar,
	 * keeps the set-destination button disabled, and makes show-position, route zoom and onResume
	 * apply this resolution.
	 */
	private float myRoutesResolution = 0;
	private Button mButtonSetDestination;
	
	/**
	 * Builds the route box from route guidance after resetting the target list origin, then widens
	 * it by 1.8 when the map resolution is 14000 or more and by 1.2 below that, so a resolution of
	 * 20000 gets the larger margin. Returns null when guidance gives no box.
	 */
	private NK_IBoundingBox createBoundingBox() {
		NK_IBoundingBox bbox;
		mTargetList.resetOrigin();		
		bbox = mNaviKernel.getRouteGuidance().createBoundingBox();	
		
		if (bbox == null) {
			bbox = null;
		}
		else {
			//Increase the complete route in order to show more benefit.
	        //Note: scale is a multiply factor, the smaller, the zoom bigger.
			float currentScaleRatio = mMapView.getResolution();
			if (currentScaleRatio >= 14000.0f)
				bbox.scale(1.8f);
			else
				bbox.scale(1.2f);
		}
		
		return bbox;

	}
	
	/**
	 * Shows the whole route only while navigating; in normal mode the map fits the box, in
	 * fixed-resolution mode it just applies myRoutesResolution and ignores the box.
	 */
	private void zoomToCompleteRoute(NK_IBoundingBox box) {
	
		if (mIsNavigating) {
			enableZoomButtons();
			//set a boundingbox or resolution depending on the existence of search result. 
			if (this.myRoutesResolution == 0)
				mMapView.setBoundingBox(box);
			else
				mMapView.setResolution(this.myRoutesResolution);
		}
	}

	/**
	 * Enables the button only when asked to and the target list is absent or holds fewer than 6
	 * entries. For example, enable true with 5 targets enables it, and with 6 targets disables it.
	 * A nonzero myRoutesResolution overrides both and disables it.
	 */
	private void enableSetDestinationButton(boolean enable) {
		if (enable && (mTargetList == null || mTargetList.getCount() < 6)) {
			mButtonSetDestination.setEnabled(true);
		}
		else {
			mButtonSetDestination.setEnabled(false);
		}
		//When there is a search result, put targetPin button disable.
		if (this.myRoutesResolution != 0) 
			mButtonSetDestination.setEnabled(false);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mApp = (NaviApp) getApplication();
        // Without a kernel connection nothing below can work, so the activity closes before any
        // layout is set.
        if (!mApp.naviKernelConnected()) {
        	finish();
        	return;
        }
        
    	mNaviKernel = mApp.getNaviKernel();
    	
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.scrolling_map);
        
        Intent intent = getIntent();
        mAction = intent.getAction();
        
        mZoomOut = (ImageView) findViewById(R.id.scroll_zoom_out);
        mZoomIn = (ImageView) findViewById(R.id.scroll_zoom_in);
        mShowPositionButton = (ImageView) findViewById(R.id.show_position);
        mShowPositionButton.setOnClickListener(mShowPositionListener);
        mShowRouteButton = (ImageView) findViewById(R.id.route_scrolling);
        mShowRouteButton.setOnClickListener(mRouteScrollingListener);
        mShowRouteButton.setEnabled(false);
        
        mButtonSetDestination = (Button) findViewById(R.id.button_set_destination);
        
        mMapView = (MapView) findViewById(R.id.scroll_map);
        mMapView.setZoomButtons(mZoomIn, mZoomOut);
        // While no pin is set, the set-destination button follows the zoom: it is enabled below
        // resolution 70 and disabled at 70 and above.
        mMapView.setOnResolutionChangedListener(new MapView.OnResolutionChangedListener()
		{
			
			@Override
			public void onResolutionChanged(float resolution)
			{
				if (!mIsDestinationSet)
				{
					enableSetDestinationButton(resolution < 70.0f);
				}
				
			}
		});
        mMapView.setNkParams(mNaviKernel, 3);
        // Every pin move records its screen position for bubble placement. Only moves with
        // forceShowPopup start a new point search at the pin, whose answer arrives in
        // mPinnedSearchListener.
        mMapView.setOnPinPositionChangedListener(new MapView.OnPinPositionChangedListener() {

			@Override
			public void onPinPositionChanged(int pinX, int pinY, boolean forceShowPopup)
			{
				if (forceShowPopup)
				{
					// Closing before clearing leaves no bubble whose tap could read the list after
					// it has been emptied.
					closePinPositionBubble();
					
					//Clear the position result list, preparing to receive new result.
					synchronized (mSearchResultItemsList) {
						mSearchResultItemsList.clear();
					}
					
					mPinnedSearchNode = mNaviKernel.getLocationSearchFactory().createPointSearch(new NK_ScreenCoordinates(pinX, pinY));
					mPinnedSearchNode.attachListener(mPinnedSearchListener);
					mPinnedSearchNode.search(MAX_SEARCH_LOCATION);
				}
				
				mPinX = pinX;
				mPinY = pinY;
			}
		});
        
        //Extract the target list and resolution passed by the intent.
        ParcelableResult targetListExtra = intent.getParcelableExtra("target_list");
        String resolutionExtra = intent.getStringExtra("my_routes_resolution");
        // The extra arrives as a string and is parsed to a float; when it is absent the resolution
        // stays 0 and normal mode applies.
        if (resolutionExtra != null) {
            this.myRoutesResolution = Float.parseFloat(resolutionExtra);
        }
        
        // Only with a target list does the activity observe NavigationStatus, so mNavigationStatus
        // otherwise stays null and isNavigating returns false.
        if (targetListExtra != null) {
        	mNavigationStatus = NavigationStatus.getInstance();
            mNavigationStatus.addObserver(this);
            mTargetList = (NK_ITargetList) targetListExtra.getResultObject();
            
        	// If guidance already yields a route box, the route button is enabled at once instead
        	// of waiting for the next status event.
        	NK_IBoundingBox bbox = mNaviKernel.getRouteGuidance().createBoundingBox();
        	if (bbox != null) {
        		onNavigationStatusUpdated(true);
        	}
        }
		
		// With 6 or more targets the button is disabled and gets no click listener, so no pin can
		// be placed at all.
		if (mTargetList != null && mTargetList.getCount() >= 6)
		{
			mButtonSetDestination.setEnabled(false);
		}
		else
		{
			mButtonSetDestination.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Each click toggles between placing a pin at the map centre and removing it.
					// On removal the bubble closes and the button state is recomputed from the
					// current zoom, as the resolution listener would do.
					mIsDestinationSet = !mIsDestinationSet;
					
					if (mIsDestinationSet)
					{
						mButtonSetDestination.setText(R.string.TXT_REMOVE_TARGET_PIN);
						mMapView.showPinAtCenter();
					}
					else
					{
						mButtonSetDestination.setText(R.string.TXT_SET_TARGET_PIN);
						closePinPositionBubble();
						mMapView.hidePin();
						enableSetDestinationButton(mMapView.getResolution() < 70.0f);
					}
				}
			});
		}
		// After a resize the bubble is laid out again for the new size and, if the route view is
		// active, the route is zoomed to again.
		mMapView.setOnMapSizeChangedListener(new MapView.OnMapViewSizeChangedListener() {
			
			@Override
			public void onSizeChanged(int w, int h)
			{
				updatePinPositionBubble(w, h);
				if (mShowingBox != null) {
					zoomToCompleteRoute(mShowingBox);
				}				
			}
		});
		if (this.myRoutesResolution != 0) {
			View bar = findViewById(R.id.bottom_bar);
			bar.setVisibility(View.GONE);
		}
    }
    
    private void enableZoomButtons() {
        mZoomIn.setEnabled(true);
        mZoomOut.setEnabled(true);
    }
    
	private View.OnClickListener mShowPositionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			//Show position is disabled from the outset when there is no gps signal.
			//Show position can do the following two jobs:
			//1. deal with the pre-exist search and show its resolution of center made by last time.
			//2. deal with the condition without search, show the position currently.
			if (myRoutesResolution == 0) {
				// Clearing mShowingBox below stops later size changes from jumping back to the
				// route.
				mMapView.zoomToCoordinates(mApp.getLastKnownCoordinates());
			}
			else {
				mMapView.setResolution(myRoutesResolution);
			}
			enableZoomButtons();
			mShowingBox = null;
			
		}
	};

	private View.OnClickListener mRouteScrollingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The box is rebuilt on each click so it matches the current route; a null box leaves
			// the map unchanged.
			mShowingBox = createBoundingBox();
			if (mShowingBox != null) {
				zoomToCompleteRoute(mShowingBox);
			}
		}
	};
	
	/**
	 * Enables show-position and sets the top bar background and the no-GPS text together, so they
	 * always match the given state.
	 */
	private void showGpsComponents(boolean show) {
		mShowPositionButton.setEnabled(show);
		
        View view = findViewById(R.id.top_bar);
        View gps_text = findViewById(R.id.gps_text);
        if (show) {
            view.setBackgroundResource(R.drawable.back_headline);
            gps_text.setVisibility(View.INVISIBLE);
        }
        else {
            view.setBackgroundResource(R.drawable.back_headline_nogps);
            gps_text.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Posted to the UI thread because it is called from NavigationStatus notifications as well as
	 * onCreate; mIsNavigating and the route button always change together.
	 */
	private void onNavigationStatusUpdated(final boolean isNavigating) {
		runOnUiThread(new Runnable() {
			public void run() {
				mIsNavigating = isNavigating;
				mShowRouteButton.setEnabled(isNavigating);
			}
		});
	}

	private void onGpsStatusUpdated(boolean fix) {
		mIsGpsSignalAvailable = fix;
		showGpsComponents(fix);
	}
	
	/**
	 * Reads the state left by positionUpdated under the same lock and updates the GPS widgets only
	 * when it differs from the shown state, so repeated updates with no change leave the views
	 * alone.
	 */
	private Runnable mUpdatePosition = new Runnable() {

		@Override
		public void run()
		{
			boolean changed = false;
			
			synchronized (ScrollingMapActivity.this)
			{
				if (mNewGpsState != mIsGpsSignalAvailable)
				{
					changed = true;
					mIsGpsSignalAvailable = mNewGpsState;
				}
			}
			
			if (changed)
			{
				onGpsStatusUpdated(mNewGpsState);
			}
			
		}
	};
	
	/**
	 * Receives kernel position updates and posts to the UI thread; only the HDOP is used, and
	 * curve and speed camera events are ignored.
	 */
	private NK_IPositionListener mPositionListener = new NK_IPositionListener()
	{
		
		@Override
		public boolean synchronize(int identifier)
		{
			return false;
		}
		
		@Override
		public void positionUpdated(NK_IPosition position)
		{
			synchronized (ScrollingMapActivity.this)
			{
				// An HDOP of zero or more counts as a fix and a negative one as none; for example,
				// -1 gives false.
				mNewGpsState = position.getHdop() >= 0.0;
			}
			
			runOnUiThread(mUpdatePosition);
		}
		
		@Override
		public void curveDetected(NK_ICurveInfo info)
		{
		}

		@Override
		public void speedCameraDetected(NK_ISpeedCamera camera)
		{
		}
	};

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mApp.naviKernelConnected()) {
            mMapView.onHide();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mApp.naviKernelConnected()) {
            mMapView.onShow();
            // The fixed resolution is applied again each time the map is shown.
            if (this.myRoutesResolution != 0) {
                mMapView.setResolution(this.myRoutesResolution);
            }
            // Attached on every resume and detached in onStop; showGpsComponents then repaints the
            // last known GPS state at once.
            mNaviKernel.getGpsReceiver().attachListener(mPositionListener);
            showGpsComponents(mIsGpsSignalAvailable);
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
		if (mApp.naviKernelConnected()) {
			mNaviKernel.getGpsReceiver().detachListener(mPositionListener);
		}
	}
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mApp.naviKernelConnected()) {
			// The observer exists only when a target list was passed in; the bubble is closed so
			// its window does not outlive the activity.
			if (mNavigationStatus != null) {
				mNavigationStatus.deleteObserver(this);
			}
			closePinPositionBubble();
		}
	}
	
    
	private NK_ISearchListener mPinnedSearchListener = new NK_ISearchListener() {		

		@Override
		public boolean synchronize(int identifier) {
			return false;
		}
		
		@Override
		public void searchStarted() {
		}
		
		@Override
		public void searchFinished(NK_ISearchResult sr) {
			// The listener is detached on the UI thread, apart from the list filling below, which
			// runs on the calling thread under the list lock.
			ScrollingMapActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ScrollingMapActivity.this.mPinnedSearchNode.detachListener(ScrollingMapActivity.this.mPinnedSearchListener);
				}
			});
			synchronized(mSearchResultItemsList) {
				String destinationName = null;
				
				//Clear all the possiblly exist items.
				mSearchResultItemsList.clear();
				//Traverse the items result one by one.
				NK_IObjectArray<?> items = sr.getItems();
	            int itemCount = items.getCount();
	            for (int i = 0; i < itemCount; i++)
	            {
	            	NK_ISearchResultItem item = (NK_ISearchResultItem) items.getArrayObject(i);

	            	//Add the all items one by one.
					mSearchResultItemsList.add(item);

					// Only the first item names the bubble. With zero items the name stays null
					// and showPinPositionBubble shows nothing.
					if (i == 0)
					{
						//Use the item name, falling back to the address of its first location.
						destinationName = item.getName();
						if (TextUtils.isEmpty(destinationName))
						{
							NK_IObjectArray<?> locations = item.getLocations();
							NK_ILocation location = (NK_ILocation) locations.getArrayObject(0);
							if (location != null)
							{
		                		destinationName = AddressFormater.createOverViewAddress(location, true);							
							}
						}
					}
	            }
	            
	            // showPinPositionBubble only posts to the UI thread, so the list lock is not held
	            // while the bubble is built.
	            showPinPositionBubble(destinationName);
			}
			
		}
		
		@Override
		public void nextValidCharactersUpdated(NK_ICharacterSet charset) {
		}
		
		@Override
		public void itemFound(NK_ISearchResultItem item) {
		}
	};
    
	/**
	 * Does nothing when no bubble exists; nulling the field lets later calls see that none is
	 * shown.
	 */
	private void closePinPositionBubble() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();//Suggest calling the dismiss method firstly.
			mPopupWindow = null;
		}
	}

	/**
	 * Dismisses and shows the bubble again at a size and offset based on the map size and the pin.
	 * Portrait 480x800 gives a 320x160 bubble, and a pinY of 500 (lower half) gives a y offset of
	 * -200. Landscape 800x480 gives 342x160, and a pinX of 500 gives an x offset of -342. Does
	 * nothing when no bubble exists.
	 */
	private void updatePinPositionBubble(int width, int height) {
		if (mPopupWindow != null)
		{
			final int popupWindowWidth;
			final int popupWindowHeight;
			mPopupWindow.dismiss();
			if (width < height) {
				popupWindowWidth = width * 2 / 3;
				popupWindowHeight = height / 5;
				mPopupWindow.setWidth(popupWindowWidth);
				mPopupWindow.setHeight(popupWindowHeight);
				
				
				if (mPinY > height / 2) {
					 mPopupWindow.showAtLocation(mMapView, Gravity.CENTER_HORIZONTAL, 0, -height / 4);
				}
				else {
					 mPopupWindow.showAtLocation(mMapView, Gravity.CENTER_HORIZONTAL, 0, height / 4);
				}
			}
			else {
				popupWindowWidth = width * 3 / 7;
				popupWindowHeight = height / 3;
				mPopupWindow.setWidth(popupWindowWidth);
				mPopupWindow.setHeight(popupWindowHeight);
				
				int xOffset = (mPinX > width / 2) ? -popupWindowWidth : popupWindowWidth;
				
				mPopupWindow.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, xOffset, 0);
			}
		}
	}

    private void showPinPositionBubble(final String destinationName) {
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Empty names and a finishing activity both skip the bubble; mHasSelectPosition is
				// reset so hasMultiDestinations depends on the item count again.
				if (!TextUtils.isEmpty(destinationName) && !isFinishing())
				{
					mHasSelectPosition = false;
					View popupWindowView = getLayoutInflater().inflate(R.layout.destination_info, null);
					
					popupWindowView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Acts only on ACTION_UP and holds the list lock, so a new search
							// cannot clear the list while an activity is being started; returning
							// true consumes every touch on the bubble.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								//Lock out the thread that is changing the list mSearchResultItemsList ,
								//in order to avoid clean the list while we are using it.
								synchronized (mSearchResultItemsList) {
									if (hasMultiDestinations()) {
										startChooseDestinationActivity();
									}
									else {
										startDestinationOverviewActivity();
									}
								}
							}
							return true;
						}
					});
					
					mDestinationTextView = (TextView) popupWindowView.findViewById(R.id.destination_general_text);
	        		mDestinationTextView.setText(destinationName);
	            	if (hasMultiDestinations()) {
	            		View moreDest = popupWindowView.findViewById(R.id.more_destinations);
	            		moreDest.setVisibility(View.VISIBLE);
	            	}

					// Any earlier bubble is dismissed before the field is replaced;
					// updatePinPositionBubble then sizes and shows the new one for the current map
					// size.
					closePinPositionBubble();//Avoid call repeatly.
					
	            	mPopupWindow = new PopupWindow(popupWindowView);
	        		updatePinPositionBubble(mMapView.getWidth(), mMapView.getHeight());
				}
				
			}
		});
    }
    
    /**
     * Wraps every stored item as a ParcelableResultItem for the chooser. The add-interim action is
     * used only when this activity was started with the add-interim action. Called with the list
     * lock held.
     */
    private void startChooseDestinationActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ChooseDestinationActivity.class);

        int itemCount = mSearchResultItemsList.size();
        ParcelableResultItem[] resultItems = new ParcelableResultItem[itemCount];
        
        for (int i = 0; i < itemCount; i++) {
        	NK_ISearchResultItem item = mSearchResultItemsList.get(i);
        	resultItems[i] = new ParcelableResultItem(item);
		}
        
        intent.putExtra("items", resultItems);
        if ("android.intent.action.rentatec.ADD_INTERIM".equals(mAction))
		{
        	intent.setAction("android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM");
		}
        else
        {
        	intent.setAction("android.intent.action.rentatec.VIEW_DST_ON_MAP");
        }
        
        startActivityForResult(intent, 0);
	}
    
    private boolean isNavigating() {
    	return (mNavigationStatus == null) ? false : mNavigationStatus.isGuiding();
    }

	/**
	 * Needs at least one item, which holds because a bubble exists only after a search that named
	 * its first item. Sends that item's serialized first location plus the pin coordinates. Unlike
	 * the chooser, the add-interim action here also needs active guidance.
	 */
	private void startDestinationOverviewActivity() {
        Intent intent = new Intent();
        intent.setClass(this, DestinationOverviewActivity.class);
		
	    //For interim we can only handle addresses
        NK_ISearchResultItem item = mSearchResultItemsList.get(0);
    	
    	byte[] serializedLocation = mApp.serializeLocation(item.getLocations().getArrayObject(0));
    	intent.putExtra("location", serializedLocation);
    	
    	if (isNavigating() && "android.intent.action.rentatec.ADD_INTERIM".equals(mAction))
		{
    		intent.setAction("android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM");
		}
    	else
    	{
    		intent.setAction("android.intent.action.rentatec.VIEW_DST_ON_MAP");
    	}
    	
    	intent.putExtra("latitude", mMapView.getPinLatitude());
    	intent.putExtra("longitude", mMapView.getPinLongitude());
        
        startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Both launched activities use request code 0, so a RESULT_OK from either one closes this
	    // map as well.
	    if (resultCode == RESULT_OK)
	    {
	    	finish();
	    }
	}
    
	private boolean hasMultiDestinations()
	{
		// True only when mHasSelectPosition is false and the list holds two or more items.
		return mHasSelectPosition ? false : mSearchResultItemsList.size() > 1;
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Data is cast to Integer, so every notification must carry one. Guidance events set
		// navigating to the guiding state. Calculation events set it to the opposite of
		// calculating, so the route button is off while a route is computed. Other events are
		// ignored.
		int event = ((Integer) data).intValue();
		if (event == NavigationStatus.GUIDANCE_STATE_UPDATED) {
			if (mNavigationStatus.isGuiding()) {
				onNavigationStatusUpdated(true);
			}
			else {
				onNavigationStatusUpdated(false);
			}
		}
		else if (event == NavigationStatus.CALCULATION_STATE_UPDATED) {
			if (mNavigationStatus.isCalculating()) {
				onNavigationStatusUpdated(false);
			}
			else {
				onNavigationStatusUpdated(true);
			}
		}
	}

}
