/*
 * Shows one destination before route guidance starts: a map centred on its coordinates, a
 * formatted address block and one action button. onCreate resolves the location from the intent or
 * from the stored home, then builds the views and attaches a GPS position listener. Button
 * presses, dialog choices and position updates all go through onEvent, which launches
 * NavigationActivity only when a GPS fix exists or demo mode is chosen, and then finishes. The
 * options menu marks the location as home or favourite, deletes the home address or saves a
 * favourite, using flags that onResume refreshes from the favourites store. Pressing the
 * navigation button also records the destination in the recents table.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.widget.MapView;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.AddressFormater;
import com.rentatec.navigator.util.CoordinateUtils;
import com.rentatec.navigator.util.FavouriteAddrHelper;
import com.rentatec.navigator.util.NkMapViewControl;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISpeedCamera;

import java.util.Calendar;

public class DestinationOverviewActivity extends Activity
{
   /**
    * Request code for SaveDestinationActivity when saving a favourite; onActivityResult treats any
    * other successful request code as a reason to finish this screen.
    */
   private static final int REQ_CODE_SAVE_FAVOURITE = 1;

   private MapView mMapView;

   private TextView mAddressView;

   private NK_INaviKernel mNaviKernel;

   private Button mActionButton;

   private NK_IPosition mPosition;

   /**
    * Set when the user asked to navigate but no GPS fix existed yet; the next EVENT_GPS_READY then
    * starts navigation. It is cleared when the popup is cancelled or navigation starts.
    */
   private boolean mHasPendingNavigation;

   private ImageView mZoomInButton;

   private ImageView mZoomOutButton;

   private NK_Coordinates mCoordinates;

   private NK_ILocation mLocation;

   /**
    * Favourite row id, found in onResume when the coordinates match a favourite;
    * doSaveAsHomeAddress uses it to build a URI when mFavoriteUri is unset.
    */
   private int mLocationId;
   /**
    * Favourite row URI, taken from the intent data for VIEW_FAVOURITE or from the result of saving
    * a favourite.
    */
   private Uri mFavoriteUri;

   private NaviApp mApp;

   private boolean mLocationIsHome;

   private boolean mLocationIsFavourite;

   /**
    * Intent action that chooses the home, favourite, interim or plain destination behaviour across
    * most methods.
    */
   String mAction;
   private CharSequence mDestinationInfo;

   private ContentResolver mContentResolver;

   private OnClickListener mStartNavigationListener = new OnClickListener()
   {

      @Override
      public void onClick(View v)
      {
         // The home destination is not written to the recents table.
         if(!"android.intent.action.rentatec.TAKE_ME_HOME".equals(mAction))
            saveRecentDestination();
         onEvent(Event.EVENT_BUTTON_NAVIGATION);
      }
   };
   private OnClickListener mSaveHomeAddress = new OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         saveAsHomeAddress();
      }
   };

   /**
    * True while the last position update had a non-negative HDOP.
    */
   private boolean mGpsSignal;

   private static final int NO_GPS_DIALOG = 0;

   /**
    * Set once the no-GPS dialog has been prepared, so EVENT_GPS_READY only dismisses a dialog that
    * was created.
    */
   private boolean mHasNoGpsDialog;

   /**
    * Synchronized so events from position callbacks and from UI clicks update the GPS and pending
    * flags one at a time. Example: a tap without a fix shows the popup and sets the pending flag;
    * a later EVENT_GPS_READY dismisses the popup, sets mGpsSignal, and the check after the switch
    * then starts navigation.
    */
   synchronized void onEvent(Event event)
   {
      switch(event)
      {
         case EVENT_BUTTON_NAVIGATION:
         {
            if(!mGpsSignal)
            {
               showDialog(NO_GPS_DIALOG);
            }
            mHasPendingNavigation = true;
         }
            break;

         case EVENT_GPS_READY:
            if(mHasNoGpsDialog)
            {
               dismissDialog(NO_GPS_DIALOG);
            }
            mGpsSignal = true;
            break;
         case EVENT_GPS_LOST:
            mGpsSignal = false;
            break;
         case EVENT_POPUP_DISMISS:
            mHasPendingNavigation = false;
            break;
      }
      // Demo mode starts navigation without waiting for a fix; the other path needs both a fix and
      // a pending request.
      if(event == Event.EVENT_DEMO)
      {
         startNavigationActivity(true);
      }
      else if(mGpsSignal && mHasPendingNavigation)
      {
         startNavigationActivity(false);
      }
   }

   private enum Event
   {
      EVENT_BUTTON_NAVIGATION,
      EVENT_GPS_READY,
      EVENT_GPS_LOST,
      EVENT_POPUP_DISMISS,
      EVENT_DEMO
   }

   @Override
   public Dialog onCreateDialog(int id)
   {
      AlertDialog dialog = null;
      switch(id)
      {
         case NO_GPS_DIALOG:
         {
            // use the keep screen view to enable proper handling of
            // backlight
            View contentView = LayoutInflater.from(this).inflate(R.layout.text_view_keep_screen_on, null, false);
            ((TextView)contentView.findViewById(R.id.message)).setText(R.string.TXT_WAIT_FOR_GPS_POPUP);
            dialog = new AlertDialog.Builder(this).setNegativeButton(R.string.TXT_SIMULATION_LIST_BOX_CANCEL,
               new DialogInterface.OnClickListener()
               {

                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                     onEvent(Event.EVENT_POPUP_DISMISS);
                  }
               }).setPositiveButton(R.string.TXT_POPUP_DEMOMODE, new DialogInterface.OnClickListener()
            {

               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                  onEvent(Event.EVENT_DEMO);
               }
            }).setView(contentView).create();
            break;
         }
      }

      return dialog;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog)
   {
      switch(id)
      {
         case NO_GPS_DIALOG:
            mHasNoGpsDialog = true;
            break;
      }
   }

   /**
    * Looks up a recent destination whose two address lines both match and returns its _id, or -1
    * when there is no match or the query returns no cursor. infoLines must have at least two
    * entries. The cursor is closed in finally, so the early return still releases it.
    */
   private long getLocationId(String[] infoLines)
   {

      Cursor cursor = null;
      final String[] PROJECTION =
      {
         "_id"
      };
      String selection = "address=? AND address2 =?";
      String[] selectionArgs =
      {
         infoLines[0], infoLines[1]
      };

      cursor = mContentResolver.query(NaviTablesInfo.Recents.CONTENT_URI, PROJECTION, selection, selectionArgs, null);

      try
      {
         if(cursor != null)
         {
            if(cursor.moveToFirst())
            {
               return cursor.getLong(0);
            }
         }
      }
      finally
      {
         if(cursor != null)
         {
            cursor.close();
         }
      }
      return -1;
   }

   /**
    * Updates the matching recents row, or inserts a new one with both address lines, the time
    * stamp and the serialized location. Coordinates are written only when the intent carries them.
    */
   void saveRecentDestination()
   {
      byte[] data = mApp.serializeLocation(mLocation);
      String[] locationInfolines =AddressFormater.createLocationInfoLines(mLocation);
      ContentValues values = new ContentValues();
      NK_Coordinates coordinates = CoordinateUtils.extractCoordinatesFromIntent(getIntent());
      if(coordinates != null)
      {
         values.put("longitude", coordinates.getLongitude());
         values.put("latitude", coordinates.getLatitude());
      }
      long id = getLocationId(locationInfolines);
      if(id != -1)
      {
         // existing location: refresh time stamp and coordinates only
         values.put("time_stamp", Calendar.getInstance().getTimeInMillis());
         Uri uri = ContentUris.withAppendedId(NaviTablesInfo.Recents.CONTENT_URI, id);
         mContentResolver.update(uri, values, null, null);
      }
      else
      {
         values.put("address", locationInfolines[0]);
         values.put("address2", locationInfolines[1]);
         values.put("time_stamp", Calendar.getInstance().getTimeInMillis());
         values.put("location", data);
         mContentResolver.insert(NaviTablesInfo.Recents.CONTENT_URI, values);
      }
   }

   private void startNavigationActivity(boolean isDemo)
   {
      Intent intent = new Intent(this, NavigationActivity.class);
      // Interim destinations and map-view requests reuse a NavigationActivity that is already at
      // the top of the stack, so that instance receives the new intent instead of a second copy
      // being started.
      if(Constants.isAddInterimDestinationAction(mAction) || Constants.isViewDestinationOnMapAction(mAction))
         intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      if(Constants.isAddInterimDestinationAction(mAction))
      {
         intent.setAction("android.intent.action.rentatec.ADD_INTERIM");
      }
      // Both branches pass the serialized location; only demo mode adds the is_demo flag.
      if(isDemo)
      {
         intent.putExtra("is_demo", true);
         intent.putExtra("location", mApp.serializeLocation(mLocation));
      }
      else
      {
         intent.putExtra("location", mApp.serializeLocation(mLocation));
      }
      startActivity(intent);
      // prevent navigation start when the destination overview is resumed the
      // next time
      mHasPendingNavigation = false;
      // Reports success to the caller before closing this screen.
      setResult(RESULT_OK);
      finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      mApp = (NaviApp)getApplication();
      // Without a connected kernel the screen closes at once and no view or listener is set up.
      if(!mApp.naviKernelConnected())
      {
         finish();
      }
      else
      {
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.destination_overview);
         mContentResolver = getContentResolver();
         mMapViewControl = NkMapViewControl.getInstance();
         Intent intent = getIntent();
         mAction = intent.getAction();
         {
            // TAKE_ME_HOME takes the stored home location; every other action expects a serialized
            // location in the "location" extra. A null result closes the screen.
            if("android.intent.action.rentatec.TAKE_ME_HOME".equals(mAction))
            {
               mLocation = mApp.getHomeLocation();
            }
            else
            {
               byte[] data = intent.getByteArrayExtra("location");
               mLocation = mApp.deserializeLocation(data);
            }
         }
         if(mLocation == null)
         {
            finish();
         }
         else
         {
            // Coordinates from the intent take priority over the location's own coordinates; they
            // centre the map and drive the favourite and home lookups.
            mCoordinates = CoordinateUtils.extractCoordinatesFromIntent(getIntent());
            if(mCoordinates == null)
            {
               mCoordinates = mLocation.getCoordinates();
            }
            if("android.intent.action.rentatec.VIEW_FAVOURITE".equals(mAction))
            {
               mFavoriteUri = intent.getData();
            }
            // The kernel must be fetched before initViews, which passes it to the map view.
            initNaviKernel();
            initViews();
            // The listener is attached only on the successful path. onDestroy detaches it when
            // this path set the kernel and the kernel is still connected.
            mNaviKernel.getGpsReceiver().attachListener(mNkPositionListener);
         }
      }
   }

   /**
    * Binds all views and can run more than once, because onConfigurationChanged inflates the
    * layout again and the old view references become stale. EDIT_HOME turns the button into a
    * save-as-home button without an icon; every other action starts navigation, with an
    * interim-destination label where it applies.
    */
   private void initViews()
   {
      mActionButton = (Button)findViewById(R.id.start_navigation);
      if("android.intent.action.rentatec.EDIT_HOME".equals(mAction))
      {
         mActionButton.setOnClickListener(mSaveHomeAddress);
         mActionButton.setCompoundDrawables(null, null, null, null);
         mActionButton.setText(R.string.TXT_SET_AS_HOME);
         ((TextView)findViewById(R.id.top_bar)).setText(R.string.TXT_NAME);
      }
      else
      {
         if(Constants.isAddInterimDestinationAction(mAction))
         {
            mActionButton.setOnClickListener(mStartNavigationListener);
            mActionButton.setText(R.string.TXT_MAP_OPTION_INTERIM_DESTINATION);

         }
         else
            mActionButton.setOnClickListener(mStartNavigationListener);
      }
      if("android.intent.action.rentatec.TAKE_ME_HOME".equals(mAction))
      {
         ((TextView)findViewById(R.id.top_bar)).setText(R.string.TXT_HOME_ADDRESS);
      }
      mAddressView = (TextView)findViewById(R.id.address);
      setDestinationText();
      // Needed so the clickable phone span added by createAddressInfo reacts to taps.
      mAddressView.setMovementMethod(LinkMovementMethod.getInstance());
      mZoomInButton = (ImageView)findViewById(R.id.zoom_in);
      mZoomOutButton = (ImageView)findViewById(R.id.zoom_out);
      mMapView = (MapView)findViewById(R.id.show_map);

      mMapView.setNkParams(mNaviKernel, 2, mCoordinates);
      // A location with a POI name gets a different map resolution than a plain address.
      if(!TextUtils.isEmpty(mLocation.getAttributeName(NK_AttributeName.NAME_POI)))
      {
         mMapView.setResolution(0.99f);
      }
      mMapView.setZoomButtons(mZoomInButton, mZoomOutButton);
   }

   private void setDestinationText()
   {
      mDestinationInfo = createAddressInfo(mLocation);
      mAddressView.setText(mDestinationInfo);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // The listener is detached only when onCreate reached the kernel setup and the kernel is
      // still connected.
      if(mNaviKernel != null && mApp.naviKernelConnected())
      {
         mNaviKernel.getGpsReceiver().detachListener(mNkPositionListener);
      }
   }

   private void initNaviKernel()
   {
      mNaviKernel = mApp.getNaviKernel();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      // The map state is saved from the old view before setContentView replaces it, then restored
      // onto the newly inflated map view.
      Parcelable state = mMapView.onSaveInstanceState();
      mMapView.onHide();
      setContentView(R.layout.destination_overview);
      initViews();
      mMapView.onRestoreInstanceState(state);
      mMapView.onShow();
   }

   private CharSequence createAddressInfo(NK_ILocation location)
   {
      String street = location.getAttributeName(NK_AttributeName.NAME_STREET);
      String number = location.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);
      String phoneNumber = location.getAttributeName(NK_AttributeName.NAME_PHONE_NUMBER);
      String poi;
      // Favourites show the stored favourite name; otherwise an explicit "google_poi_name" extra
      // wins over the location's own POI attribute.
      if("android.intent.action.rentatec.VIEW_FAVOURITE".equalsIgnoreCase(mAction))
      {
         poi = FavouriteAddrHelper.getFavouritePoiName(this, mCoordinates);
      }
      else
      {
         poi = getIntent().getStringExtra("google_poi_name");
         if(poi == null)
         {
            poi = location.getAttributeName(NK_AttributeName.NAME_POI);
         }
      }
      String crossing = location.getAttributeName(NK_AttributeName.NAME_CROSSING);
      String line1 = null;
      if(!TextUtils.isEmpty(poi))
      {
         line1 = poi;
      }
      else
      {
         NK_Coordinates coordinates = CoordinateUtils.extractCoordinatesFromIntent(getIntent());
         if(coordinates != null)
         {
            ValueFormatter formatter = ValueFormatter.getInstance(this);
            String longitude = formatter.formatLongitude(coordinates.getLongitude(), true);
            String latitude = formatter.formatLatitude(coordinates.getLatitude(), true);
            // Landscape puts longitude and latitude on separate lines; portrait joins them with ",
            // ".
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
               line1 = new StringBuilder().append(longitude).append("\n").append(latitude).toString();
            }
            else
            {
               line1 = new StringBuilder().append(longitude).append(", ").append(latitude).toString();
            }
         }
      }
      String line2 = null;
      if(!TextUtils.isEmpty(street))
      {
         line2 = street;
         if(!TextUtils.isEmpty(number))
         {
            line2 = new StringBuilder().append(line2).append(" ").append(number).toString();
         }
         else if(!TextUtils.isEmpty(crossing))
         {
            line2 = new StringBuilder().append(line2).append(" / ").append(crossing).toString();
         }
      }
      String line3 = AddressFormater.createOverViewAddress(location,false);
      String line4 = "";
      if(!TextUtils.isEmpty(phoneNumber))
      {
         line4 = phoneNumber;
      }
      SpannableStringBuilder buf = new SpannableStringBuilder();
      if(!TextUtils.isEmpty(line1))
      {
         buf.append(line1);
      }
      if(!TextUtils.isEmpty(line2))
      {
         if(buf.length() > 0)
         {
            buf.append("\n");
         }
         buf.append(line2);
      }
      if(!TextUtils.isEmpty(line3))
      {
         if(buf.length() > 0)
         {
            buf.append("\n");
         }
         buf.append(line3);
      }
      if(!TextUtils.isEmpty(line4))
      {
         SpannableString spanText = new SpannableString(line4);
         // The span covers the whole number and handles its tap.
         spanText.setSpan(new NaviTelNumberSpan(this, line4), 0, spanText.length(),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
         buf.append("\n").append(spanText);
      }
      return buf;
   }

   private NK_IPositionListener mNkPositionListener = new NK_IPositionListener()
   {

      @Override
      public void positionUpdated(NK_IPosition position)
      {
         // A negative HDOP counts as no fix. mPosition is stored before the runnable is posted, so
         // the day/night update reads this position.
         if(position.getHdop() >= 0.0d)
         {
            onEvent(Event.EVENT_GPS_READY);
            mPosition = position;     
            // The style update is posted to the UI thread, so it runs there whichever thread
            // delivers the position.
            runOnUiThread(mUpdateMapStyleRunnable);
         }
         else
         {
            onEvent(Event.EVENT_GPS_LOST);
         }
      }

      @Override
      public void curveDetected(NK_ICurveInfo curve)
      {
      }

      @Override
      public boolean synchronize(int identifier)
      {
         // Always returns false; the curve and speed camera callbacks are ignored here.
         return false;
      }

      @Override
      public void speedCameraDetected(NK_ISpeedCamera camera)
      {
      }
   };

   private NkMapViewControl mMapViewControl;

   private Runnable mUpdateMapStyleRunnable = new Runnable()
   {
      public void run()
      {
         mMapViewControl.updateDayNightStyle(mPosition);
      }
   };

   @Override
   protected void onResume()
   {
      super.onResume();
      if(mApp.naviKernelConnected())
      {
         mMapView.onShow();
         // The favourite flag and id are only set here, never cleared; the home flag is read again
         // on each resume. Both decide which menu item onPrepareOptionsMenu shows.
         if(FavouriteAddrHelper.hasFavourite(this, mCoordinates))
         {
            mLocationId = FavouriteAddrHelper.getFavouriteId(this, mCoordinates);
            mLocationIsFavourite = true;
         }
         mLocationIsHome = FavouriteAddrHelper.isHome(this, mCoordinates);
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      if(mApp.naviKernelConnected())
      {
         mMapView.onHide();
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(R.menu.destination_overview_menu, menu);
      return true;

   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      // Returning false keeps the menu hidden while the home address is being edited.
      if("android.intent.action.rentatec.EDIT_HOME".equals(mAction))
         return false;
      MenuItem saveAsHomeAddress = menu.findItem(R.id.MENU_ITEM_SAVE_AS_HOME_ADDRESS);
      MenuItem deleteHome = menu.findItem(R.id.MENU_ITEM_DELETE_HOME_ADDRESS);
      MenuItem replaceHome = menu.findItem(R.id.MENU_ITEM_REPLACE_HOME_ADDRESS);
      MenuItem saveAsFavourite = menu.findItem(R.id.MENU_ITEM_SAVE_AS_FAVOURITE);
      // in general: only one menu item should be visible
      saveAsHomeAddress.setVisible(false);
      deleteHome.setVisible(false);
      replaceHome.setVisible(false);
      saveAsFavourite.setVisible(false);
      // All four items are hidden first, then at most one is shown: delete home when the location
      // is home, replace home for a favourite that is not home, delete home for TAKE_ME_HOME, and
      // save as favourite for any other location.
      if("android.intent.action.rentatec.VIEW_FAVOURITE".equals(mAction) || mLocationIsFavourite)
      {
         if(mLocationIsHome)
            deleteHome.setVisible(true);
         else
            replaceHome.setVisible(mLocationIsFavourite);
      }
      else if("android.intent.action.rentatec.TAKE_ME_HOME".equals(mAction))
      {
         deleteHome.setVisible(true);
      }
      else
      {
         if(mLocationIsHome)
            deleteHome.setVisible(true);
         else
         {
            saveAsFavourite.setVisible(true);
         }
      }
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean result = false;
      // Returns true only for handled item ids, so other ids go unhandled.
      switch(item.getItemId())
      {
         case R.id.MENU_ITEM_ROUTE_PROFILE:
         {
            doRouteProfile();
            result = true;
            break;
         }
         case R.id.MENU_ITEM_DELETE_HOME_ADDRESS:
         {
            doDeleteHomeAddress();
            result = true;
            break;
         }
         case R.id.MENU_ITEM_SAVE_AS_HOME_ADDRESS:
         {
            doSaveAsHomeAddress();
            result = true;
            break;
         }
         case R.id.MENU_ITEM_REPLACE_HOME_ADDRESS:
         {
            doReplaceHomeAddress();
            result = true;
            break;
         }
         case R.id.MENU_ITEM_SAVE_AS_FAVOURITE:
         {
            doSaveAsFavourite();
            result = true;
            break;
         }
      }
      return result;
   }

   private void doReplaceHomeAddress()
   {
      // Asks for confirmation only when a home address already exists; otherwise it sets the home
      // at once.
      if(FavouriteAddrHelper.hasHomeAddress(this))
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.TXT_CONFIRM_SET_NEW_HOME);
         builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

               doSaveAsHomeAddress();
            }
         });
         builder.setNegativeButton(R.string.TXT_NO, null);
         builder.show();
      }
      else
      {
         doSaveAsHomeAddress();
      }
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
   {
      // Non-OK results are ignored. A saved favourite stores the returned row URI and marks the
      // location as a favourite; any other OK result, such as request code 0 from
      // saveAsHomeAddress, closes this screen with success.
      if(resultCode == RESULT_OK)
      {
         if(REQ_CODE_SAVE_FAVOURITE == requestCode)
         {
            if(data != null)
            {
               mFavoriteUri = data.getData();
            }
            mLocationIsFavourite = true;
         }
         else
         {
            setResult(RESULT_OK);
            finish();
         }
      }
   }

   private void doSaveAsHomeAddress()
   {
      // Without a known URI the row is found by mLocationId, which keeps its default of 0 unless
      // onResume found a matching favourite.
      if(mFavoriteUri == null)
      {
         mFavoriteUri = ContentUris.withAppendedId(NaviTablesInfo.Favourites.CONTENT_URI, mLocationId);
      }
      Cursor cursor = mContentResolver.query(mFavoriteUri, new String[]
      {
         "home"
      }, null, null, null);

      try
      {
         // A favourite row that no longer exists becomes no home.
         if(cursor != null && cursor.moveToFirst())
         {
            final int isHomeAddress = cursor.getInt(0);
            // The home column is written only when it is still 0; the home flag is set in memory
            // whenever the row exists.
            if(isHomeAddress == 0)
            {
               ContentValues value = new ContentValues(1);
               value.put("home", 1);
               mContentResolver.update(mFavoriteUri, value, null, null);
            }
            mLocationIsHome = true;
         }
      }
      finally
      {
         if(cursor != null)
         {
            cursor.close();
         }
      }
   }

   /**
    * Opens the save screen in EDIT_HOME mode with request code 0; its successful result finishes
    * this activity through onActivityResult.
    */
   void saveAsHomeAddress()
   {
      Intent intent = new Intent(this, SaveDestinationActivity.class);
      byte[] data = mApp.serializeLocation(mLocation);
      intent.putExtra("location", data);
      intent.setAction("android.intent.action.rentatec.EDIT_HOME");
      startActivityForResult(intent, 0);
   }

   private void doDeleteHomeAddress()
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.TXT_CONFIRM_RESET_HOME);
      builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            // After the home entry is deleted the screen closes, because it no longer matches its
            // home context.
            FavouriteAddrHelper.deleteHomeAddress(DestinationOverviewActivity.this);
            mLocationIsHome = false;
            finish();
         }
      });
      builder.setNegativeButton(R.string.TXT_NO, null);
      builder.show();
   }

   private void doRouteProfile()
   {
      Intent i = new Intent(this, RouteProfileActivity.class);
      startActivity(i);
   }

   private void doSaveAsFavourite()
   {
      Intent intent = getIntent();
      Intent i = new Intent(this, SaveDestinationActivity.class);
      // Copies every extra from the incoming intent so the save screen sees the same coordinates
      // and names as this one.
      i.putExtras(intent.getExtras());
      if("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP".equalsIgnoreCase(mAction)) // pass
                                                                              // the
                                                                              // edited
                                                                              // location
      {
         i.putExtra("location", mApp.serializeLocation(mLocation));
      }
      startActivityForResult(i, REQ_CODE_SAVE_FAVOURITE);
   }
}
