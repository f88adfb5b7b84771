/*
 * Bottom bar of four checkable tab buttons (main menu, favourites, recents, contacts), each bound
 * to an Intent for its activity. The hosting activity calls initializeStatusButtons with its own
 * tab index after its layout is inflated. That call checks the host's button, records it as the
 * current tab and attaches one shared listener to all four buttons. When a different button
 * becomes checked and the current tab is not the main menu, the listener finishes the hosting
 * activity.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.widget.CheckableImageTextButton;

public class BottomTabBar extends LinearLayout
{
    /**
     * These indices address mButtons and are the valid values for selectedIndex; each must stay
     * below BUTTON_COUNT.
     */
    public static final int MAIN_MENU_INDEX = 0; 
    public static final int FAVOURITES_INDEX = 1; 
    public static final int RECENTS_INDEX = 2; 
    public static final int CONTACTS_INDEX = 3; 

    private static final int BUTTON_COUNT = 4;
    
    private final CheckableImageTextButton mButtons[] = new CheckableImageTextButton[BUTTON_COUNT];
    /**
     * Set once in initializeStatusButtons and never changed afterwards, so it always names the
     * host activity's tab.
     */
    private CheckableImageTextButton mCurrentSelectedButton;
    
    /**
     * Set while a callback runs, so that a checked change triggered from inside that callback
     * returns at once instead of being handled again.
     */
    private boolean mProtectFromCheckedChange = false; 

    public BottomTabBar(final Context context)
    {
        super(context);
    }

    public BottomTabBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * selectedIndex must be 0 to 3, or the array access throws. The four child views must already
     * be inflated, or findViewById returns null.
     */
    public void initializeStatusButtons(int selectedIndex)
    {
        mButtons[MAIN_MENU_INDEX] = (CheckableImageTextButton) findViewById(R.id.mainmenu);
        mButtons[MAIN_MENU_INDEX].setButtonAppearance(R.string.TXT_QUICK_ACCESS, R.drawable.icon_mainmenu);
        Intent mainMenuIntent = new Intent(getContext(), MainMenuActivity.class);
        mButtons[MAIN_MENU_INDEX].setIntent(mainMenuIntent);
        
        mButtons[FAVOURITES_INDEX] = (CheckableImageTextButton) findViewById(R.id.favorites);
        mButtons[FAVOURITES_INDEX].setButtonAppearance(R.string.TXT_ADDRESSBOOK, R.drawable.icon_favourite);
        Intent favouritesIntent = new Intent(getContext(), FavouritesActivity.class);
        mButtons[FAVOURITES_INDEX].setIntent(favouritesIntent);

        mButtons[RECENTS_INDEX] = (CheckableImageTextButton) findViewById(R.id.recents);
        mButtons[RECENTS_INDEX].setButtonAppearance(R.string.TXT_RECENT_SHORT, R.drawable.icon_recents);
        Intent recentsIntent = new Intent(getContext(), RecentsActivity.class);
        mButtons[RECENTS_INDEX].setIntent(recentsIntent);

        mButtons[CONTACTS_INDEX] = (CheckableImageTextButton) findViewById(R.id.contacts);
        mButtons[CONTACTS_INDEX].setButtonAppearance(R.string.TXT_CONTACTS, R.drawable.icon_contacts);
        Intent contactsIntent = new Intent(getContext(), ContactsActivity.class);
        mButtons[CONTACTS_INDEX].setIntent(contactsIntent);

        // The order matters: the listener finishes the current activity when a
        // different button gets checked, so the selected button is checked
        // before the listeners are attached.
        mButtons[selectedIndex].setChecked(true);
        mCurrentSelectedButton = mButtons[selectedIndex]; 
        ButtonOnCheckedChangeListener listener = new ButtonOnCheckedChangeListener();
        for (CheckableImageTextButton b : mButtons)
        {
            b.setOnCheckedChangeListener(listener);
            // The other buttons are unchecked after the listener is attached. Unchecking passes
            // isChecked as false, so the listener does nothing.
            if (b != mButtons[selectedIndex])
            {
                b.setChecked(false);
            }
        }
    }

    private final class ButtonOnCheckedChangeListener implements CheckableImageTextButton.OnCheckedChangeListener
    {
        
        @Override
        public void onCheckedChanged(final CheckableImageTextButton checkedButton, final boolean isChecked)
        {
            if (mProtectFromCheckedChange == false)
            {
                mProtectFromCheckedChange = true;
                
                // For example, on the Favourites screen, checking Recents finishes the activity.
                // On the main menu screen, checking Favourites leaves it running.
                if (isChecked && mCurrentSelectedButton != checkedButton && !mCurrentSelectedButton.equals(mButtons[MAIN_MENU_INDEX]))
                {
                    ((Activity) getContext()).finish();
                }
                
                mProtectFromCheckedChange = false;
            }
        }
    }

}
