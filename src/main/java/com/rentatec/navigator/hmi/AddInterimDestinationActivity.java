/*
 * Shows a four-row menu of destination sources and starts the chosen screen with the add-interim
 * action. When that screen returns RESULT_OK, this menu also returns RESULT_OK and closes, so its
 * caller sees a single result. Without a connected navigation kernel it closes before building any
 * view.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentatec.navigator.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ways to add an interim destination to the route: address input, POI search, favourites and
 * recents. Each runs with the add-interim action, and its RESULT_OK is passed back to the route
 * screen.
 */
public class AddInterimDestinationActivity extends Activity
{
    private static final String KEY_TEXT = "text";
    private static final String KEY_IMAGE = "image";

    /**
     * LABELS, ICONS and TARGETS are parallel arrays: row i shows LABELS[i] with ICONS[i] and opens
     * TARGETS[i]. All three must keep the same length and order.
     */
    private static final int[] LABELS = new int[] { R.string.TXT_DESTINATION_INPUT,
            R.string.TXT_SEARCH_SPECIAL_DESTINATION, R.string.TXT_ADDRESSBOOK, R.string.TXT_RECENT_SHORT };

    private static final int[] ICONS = new int[] { R.drawable.icon_new_dest, R.drawable.icon_poi_search,
            R.drawable.icon_favourite, R.drawable.icon_recents };

    private static final Class<?>[] TARGETS = new Class<?>[] { CityInputActivity.class, PoiMenuActivity.class,
            FavouritesActivity.class, RecentsActivity.class };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!((NaviApp) getApplication()).naviKernelConnected())
        {
            finish();
            return;
        }

        // requestWindowFeature has to come before setContentView, which is why the connection
        // check sits above both.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_interim_destination);

        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < LABELS.length; i++)
        {
            HashMap<String, Object> row = new HashMap<String, Object>();
            // SimpleAdapter binds the text under KEY_TEXT to R.id.text and the Integer drawable id
            // under KEY_IMAGE to R.id.image.
            row.put(KEY_TEXT, getString(LABELS[i]));
            row.put(KEY_IMAGE, ICONS[i]);
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.add_interim_destination);
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.image_text_list_item, new String[] { KEY_TEXT,
                KEY_IMAGE }, new int[] { R.id.text, R.id.image }));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list position indexes TARGETS directly. For example, a tap on the second row
                // (position 1) opens PoiMenuActivity.
                Intent intent = new Intent(AddInterimDestinationActivity.this, TARGETS[position]);
                intent.setAction(Constants.ACTION_ADD_INTERIM);
                // the tabs of the favourites and recents lists would lead out of the route
                intent.putExtra(FavouritesActivity.EXTRA_KEY_IS_STATUS_BAR_NEEDED, false);
                // Only request code 0 is used, and onActivityResult checks the result code alone.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result, such as going back from the chosen screen, keeps this menu open for
        // another choice.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
