/*
 * Main menu screen, reached only once the navigation kernel is connected; otherwise onCreate hands
 * its intent to the application to relaunch later and finishes. onStart wires the four menu
 * buttons, attaches a position listener that keeps mIsGpsAvailable current, and deletes any stored
 * interim destinations; onStop detaches the listener. The home button reads that flag to choose
 * between starting navigation and showing a destination overview. Leaving by the back key or the
 * quit menu item stops the GPS and logging and kills the process.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.coordinatesInput.CoordinatesMainActivity;
import com.rentatec.navigator.hmi.widget.ImageTextButton;
import com.rentatec.navigator.util.FavouriteAddrHelper;
import com.rentatec.navigator.util.Logger;
import com.rentatec.navigator.util.UserProfilesToDBThread;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISpeedCamera;

import java.util.Calendar;
import java.util.Date;

public class MainMenuActivity
        extends Activity
{

   private NaviApp mApp;

   private ImageTextButton mHome;

   /**
    * Written by mNkPositionListener and read when the home button is pressed; starts false, so
    * without any position update the overview is shown instead of navigation.
    */
   private boolean mIsGpsAvailable;

   private static final boolean DEBUG = true;
   private static final boolean CHECK_EXPIRATION = false;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);
      
      // get access to application object
      mApp = (NaviApp) getApplication();

      // When finish() is called here, onStart never runs and onDestroy follows with isFinishing()
      // true, so cleanOnExit runs with the kernel still disconnected; that is why it checks the
      // connection before touching the GPS.
      if (!mApp.naviKernelConnected())
      {
         // NaviKernel uninitialized after the application have been destroyed
         mApp.startActivityWhenNaviKernelConnected(getIntent(), this);
         finish();
      } else
      {
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.main_menu);

         mIsGpsAvailable = false;
         // fetch the profiles from NK to the app DB
         UserProfilesToDBThread profilesToDBThread = new UserProfilesToDBThread(getContentResolver(), mApp.getApplicationContext());
         // Runs in the background so the menu can appear without waiting for the profile copy.
         profilesToDBThread.start();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      // The layout is inflated again for the new configuration; its views are new, so their texts,
      // icons and click targets must be set again.
      setContentView(R.layout.main_menu);
      initializeButtons();
   }

   @Override
   protected void onDestroy()
   {
      // Only a real exit stops the GPS and logging; a destroy that is not finishing leaves them
      // running.
      if (isFinishing())
      {
         cleanOnExit();
      }
      super.onDestroy();
   }

   private void cleanOnExit()
   {
      if (mApp.naviKernelConnected())
      {
         // Stops the GPS even though other screens may still use the kernel, so this must only run
         // when the app is leaving.
         mApp.getGps().stop();
      }
      // Runs whether or not the kernel is connected.
      Logger.stopRecording();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      if (mApp.naviKernelConnected())
      {
         // Buttons are set up here rather than in onCreate so they are refreshed each time the
         // screen becomes visible again.
         initializeButtons();
         mApp.getNaviKernel().getGpsReceiver().attachListener(mNkPositionListener);
         InterimDestinationsHelper idh = new InterimDestinationsHelper(this);
         // Any interim destinations stored by another screen are dropped when the main menu is
         // shown, so a later restore finds nothing.
         idh.removeTargetList();
      }
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      mApp.getNaviKernel().getGpsReceiver().detachListener(mNkPositionListener);
   }

   /**
    * initialize all the user interface buttons of the activity
    * 
    */
   private void initializeButtons()
   {

      // connection status images (GPS, M)
      BottomTabBar statusBar = (BottomTabBar) findViewById(R.id.status_bar);
      // Tells the shared bottom bar which tab is current.
      statusBar.initializeStatusButtons(BottomTabBar.MAIN_MENU_INDEX);

      ImageTextButton enterAddress = (ImageTextButton) findViewById(R.id.enter_address);
      enterAddress.setButtonAppearance(R.string.TXT_DESTINATION_INPUT, R.drawable.icon_new_dest);
      Intent intent = new Intent(this, CityInputActivity.class);
      enterAddress.setIntent(intent);

      ImageTextButton searchPoi = (ImageTextButton) findViewById(R.id.search_poi);
      searchPoi.setButtonAppearance(R.string.TXT_SEARCH_SPECIAL_DESTINATION, R.drawable.icon_poi_search);
      Intent poiMenuIntent = new Intent(this, PoiMenuActivity.class);
      searchPoi.setIntent(poiMenuIntent);

      mHome = (ImageTextButton) findViewById(R.id.take_me_home);
      mHome.setButtonAppearance(R.string.TXT_HOME, R.drawable.icon_home);
      mHome.setOnClickListener(new View.OnClickListener()
      {

         public void onClick(View v)
         {

            if (FavouriteAddrHelper.hasHomeAddress(MainMenuActivity.this))
            {

               // If home address exists - check if GPS signal is available
               Intent intent = new Intent();
               // A home address is required before this flag matters; the flag only decides which
               // screen gets the request.
               if (mIsGpsAvailable)
               {
                  // if a valid GPS signal is present, enter
                  // turn-by-turn navigation
                  NK_ILocation location = mApp.getHomeLocation();
                  intent.setClass(MainMenuActivity.this, NavigationActivity.class);
                  // The location travels as the application's serialized byte form under the key
                  // "location", matching what NavigationActivity is given elsewhere.
                  intent.putExtra("location", mApp.serializeLocation(location));
               } else
               {
                  // if no GPS signal is present, display a
                  // destination summary as the actual navigation
                  // cannot be started
                  intent.setClass(MainMenuActivity.this, DestinationOverviewActivity.class);
                  // set the action to distinguish between the
                  // Take Me Home button call from the main menu, and the
                  // menu option Route To calls from the
                  // other pages)
                  intent.setAction("android.intent.action.rentatec.TAKE_ME_HOME");
               }
               startActivity(intent);
            } else
            {
               // if home address does not exist - allow the user to enter a
               // new address
               AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
               builder.setMessage(R.string.TXT_HOME_ENTER_ADRESS);
               builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener()
               {

                  public void onClick(DialogInterface dialog, int which)
                  {
                     // Set the updatemethod of home
                     // address to"Edit"
                     Intent i = new Intent(MainMenuActivity.this, CityInputActivity.class);
                     // This action makes the address input update the stored home address instead
                     // of picking a destination.
                     i.setAction("android.intent.action.rentatec.EDIT_HOME");
                     startActivity(i);
                  }
               });
               // No listener: No just closes the dialog.
               builder.setNegativeButton(R.string.TXT_NO, null);
               builder.show();
            }

         }
      });

      ImageTextButton showMap = (ImageTextButton) findViewById(R.id.show_map);
      showMap.setButtonAppearance(R.string.TXT_SHOW_MAP, R.drawable.icon_show_map);
      Intent showMapIntent = new Intent();
      showMapIntent.setClass(this, ShowMapActivity.class);
      showMap.setIntent(showMapIntent);

   }

   /**
    * Non-cancelable dialog whose only button finishes the activity, so the user cannot dismiss it
    * and stay in the menu.
    */
   private void alertExpired()
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setMessage("This test version has expired!");
      builder.setCancelable(false);

      builder.setNeutralButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener()
      {

         public void onClick(DialogInterface arg0, int arg1)
         {
            finish();
         }
      });

      builder.show();

   }

   private boolean hadExpired()
   {
      Calendar expiredTime = Calendar.getInstance();
      expiredTime.set(2010, 1, 28);

      Calendar now = Calendar.getInstance();
      now.setTime(new Date());

      // True once the current time is past the fixed calendar value set above.
      return now.after(expiredTime);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.options_menu_in_main_menu, menu);
      // Returning true makes the inflated menu visible.
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean result = true;
      Intent intent;
      switch (item.getItemId())
      {
      case R.id.menu_productinfo:
         intent = new Intent(MainMenuActivity.this, ProductInfoActivity.class);
         startActivity(intent);
         break;

      case R.id.menu_quit_app:
         // Same cleanup as the back key, then the process is killed, so nothing after this line
         // has a lasting effect.
         cleanOnExit();
         android.os.Process.killProcess(android.os.Process.myPid());
         result = false;
         break;

      case R.id.menu_route_profile:
         intent = new Intent(MainMenuActivity.this, RouteProfileActivity.class);
         startActivity(intent);
         break;

      case R.id.menu_coordinates:
         intent = new Intent(this, CoordinatesMainActivity.class);
         startActivity(intent);
         break;
         
      case R.id.menu_settings:
         intent = new Intent(this, NavigationSettingsPreferenceActivity.class);
         startActivity(intent);
         break;

      default:
         // Returning false for unknown items leaves them for other handlers.
         result = false;
      }

      return result;
   }

   /**
    * Listens the changes in the gps position. This information is used to know if the gps is available.
    */
   private final NK_IPositionListener mNkPositionListener = new NK_IPositionListener()
   {

      @Override
      public void positionUpdated(NK_IPosition position)
      {

         // if there are any detected satellites, the GPS
         // signal is present
         if (position.getHdop() >= 0)
         {
            mIsGpsAvailable = true;
         } else
         {
            mIsGpsAvailable = false;
         }
      }

      @Override
      public boolean synchronize(int identifier)
      {
         // Returning false reports no synchronization for any identifier.
         return false;
      }

      @Override
      public void curveDetected(NK_ICurveInfo curve)
      {
      }

      @Override
      public void speedCameraDetected(NK_ISpeedCamera camera)
      {
      }

   };

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // Back on the main menu quits the whole app: cleanup runs first, finish() ends the activity
      // and the process is then killed.
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         cleanOnExit();
         finish();
         android.os.Process.killProcess(android.os.Process.myPid());
      }
      
      // Returned for every key, including back.
      return false;
   }

}
