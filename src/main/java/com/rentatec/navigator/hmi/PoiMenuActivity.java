package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.googlels.PoiGoogleActivity;
import com.rentatec.navigator.hmi.widget.ImageTextButton;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IPoiCategory;

/**
 * POI search menu: in a city, nationwide, nearby, with one of the three direct-access categories or
 * with Google local search. The action this screen was started with is passed on to the search, so
 * it also serves the adding of an interim destination.
 */
public class PoiMenuActivity extends Activity
{
    /**
     * This is the only request code used, so onActivityResult looks at the result code alone.
     */
    private static final int REQ_CODE_START_SEARCH = 1;

    private static final int MENU_EDIT_DIRECT_ACCESS = 1;

    /**
     * The array index is the direct-access index. It goes into the "direct_access" extra, the id
     * of the edit URI and the cursor row position, so the order must match the edit list.
     */
    private static final int[] DIRECT_ACCESS_BUTTONS = new int[] { R.id.direct_access_1, R.id.direct_access_2,
            R.id.direct_access_3 };

    private NaviApp mApp;

    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mApp = (NaviApp) getApplication();
        // When the kernel is not connected, the screen is relaunched once it connects, and this
        // instance ends before any view is built.
        if (!mApp.naviKernelConnected())
        {
            mApp.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();
            return;
        }

        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.poi_menu);

        // The action is read before the buttons are built because every search intent copies it.
        mAction = getIntent().getAction();

        // search type 1 looks for categories in a city, 2 in a region, 3 around the position
        initButton(R.id.poi_menu_city, R.string.TXT_IN_A_CITY, R.drawable.search_in_a_city,
                createSearchIntent(CityInputActivity.class, 1));
        initButton(R.id.poi_menu_nationwide, R.string.TXT_IN_A_COUNTRY, R.drawable.search_nationwide,
                createSearchIntent(PoiCategoryActivity.class, 2));
        initButton(R.id.poi_menu_nearby, R.string.TXT_NEARBY, R.drawable.search_nearby,
                createSearchIntent(PoiCategoryActivity.class, 3));

        // The Google search gets the action but no search type.
        Intent google = new Intent(this, PoiGoogleActivity.class);
        google.setAction(mAction);
        initButton(R.id.poi_menu_google, R.string.TXT_LOCAL_SEARCH, R.drawable.icon_google_main, google);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The direct accesses are read on every resume, because they may have been edited.
        if (mApp.naviKernelConnected())
        {
            initDirectAccessButtons();
        }
    }

    private Intent createSearchIntent(Class<?> activity, int searchType)
    {
        Intent intent = new Intent(this, activity);
        intent.setAction(mAction);
        intent.putExtra("search_type", searchType);
        return intent;
    }

    /**
     * The button is returned so the direct-access buttons can be relabelled. Every search is
     * started for a result, so a finished search reaches onActivityResult here.
     */
    private ImageTextButton initButton(int id, int label, int icon, final Intent intent)
    {
        ImageTextButton button = (ImageTextButton) findViewById(id);
        button.setButtonAppearance(label, icon);
        button.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                startActivityForResult(intent, REQ_CODE_START_SEARCH);
            }
        });
        return button;
    }

    /**
     * Each direct access shows the category stored for it, or its default name when none is
     * stored. The grouped rows come in direct access order, as in the edit list.
     */
    private void initDirectAccessButtons()
    {
        Cursor cursor = PoiCategoryUtils.querySubcategoryGroup(getContentResolver());
        try
        {
            for (int i = 0; i < DIRECT_ACCESS_BUTTONS.length; i++)
            {
                Intent intent = new Intent(this, DestinationActivity.class);
                // The interim-destination action is turned into its direct-access form. Every
                // other action becomes "search_direct".
                intent.setAction(Constants.isAddInterimDestinationAction(mAction)
                        ? Constants.ACTION_ADD_INTERIM_DIRECT_ACCESS : "search_direct");
                intent.putExtra("direct_access", i);

                // The id appended to the URI is the index i, from 0 to 2.
                Uri uri = ContentUris.withAppendedId(NaviTablesInfo.DirectAccessPoi.EDIT_ACCESS_CONTENT_URI, i);
                // The button first gets the default name and icon. They are overwritten only when
                // row i resolves to a category.
                ImageTextButton button = initButton(DIRECT_ACCESS_BUTTONS[i],
                        PoiCategoryUtils.getDirectAccessNameRes(uri), R.drawable.icon_poi_search, intent);

                // With no cursor, or with fewer rows than buttons, the remaining buttons keep
                // their default name.
                if (cursor != null && cursor.moveToPosition(i))
                {
                    NK_IPoiCategory category = PoiCategoryUtils.getGroupCategory(this, cursor);
                    if (category != null)
                    {
                        ((TextView) button.findViewById(R.id.button_label)).setText(category.getName());
                        ((ImageView) button.findViewById(R.id.button_icon)).setImageDrawable(
                                PoiCategoryUtils.getPoiIcon(category));
                    }
                }
            }
        }
        finally
        {
            // The cursor is closed even when a category lookup throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A search that ended in a destination closes the menu too and passes the OK on.
        if (resultCode == RESULT_OK)
        {
            // A cancelled search leaves the menu open.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, MENU_EDIT_DIRECT_ACCESS, 0, R.string.TXT_EDIT_DIRECT_ACCESS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_EDIT_DIRECT_ACCESS)
        {
            // This is started without a result, because onResume reads the edited entries again.
            startActivity(new Intent(this, EditDirectAccessActivity.class));
            return true;
        }
        return false;
    }
}
