/*
 * Base for address-search list screens: it connects an input field, an optional done button and
 * the list to a BaseGeoAdapter that searches an NK_ISearchNode from the navigation kernel. A
 * subclass sets its layout, which triggers onContentChanged to find the views. It must call
 * setGeoAdapter before setSearchNode, setSearchLimit or any filtering, and it implements
 * performSearchResultSelected. Typed text feeds the adapter's filter, either at once or, on some
 * devices, after a 600 ms timer. The done button and the IME action pick a result and open either
 * the destination overview (one location) or the chooser (several), and a RESULT_OK from those
 * screens closes this one with RESULT_OK.
 */
package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.BaseGeoAdapter;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAddressInputActivity extends ListActivity
{
    /**
     * The parent search result arrives under this key as a ParcelableResultItem; it is optional.
     */
    public static final String EXTRA_KEY_RESULT_ITEM = "result_item";

    protected EditText mInput;
    protected Button mDoneButton;
    protected BaseGeoAdapter mAdapter;

    private ListView mListView;
    private View mEmptyView;
    private InputMethodManager mInputManager;

    private NK_ISearchNode mSearchNode;
    NK_ISearchNode mRefinedSearchNode;

    protected NaviApp mApp;
    protected NK_INaviKernel mNaviKernel;

    protected NK_ISearchResultItem mParentResultItem;
    protected ParcelableResultItem mParcelableResultItem;
    /**
     * One watcher instance keeps the multi-tap state across all edits of mInput.
     */
    private TextWatcher mTextWatcher = new AddressInputTextWatcher();

    protected String mAction;

    private Timer timer;
    /**
     * The delay in milliseconds before a deferred filter runs on the delayed-filter devices.
     */
    private static final long DELAY = 600;
    private boolean x10mini = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mApp = (NaviApp) getApplication();
        mNaviKernel = mApp.getNaviKernel();
        mApp.initializeObjectCache();
        String model = Build.MODEL;
        String device = Build.DEVICE;
        // On these devices filtering is delayed while multi-tap input may still change the last character
        if (model.equalsIgnoreCase("E10i") | device.equalsIgnoreCase("robyn")){
        	x10mini= true;
        }

        Intent intent = getIntent();
        mParcelableResultItem = intent.getParcelableExtra(EXTRA_KEY_RESULT_ITEM);
        // Without the extra, mParentResultItem stays null.
        if (mParcelableResultItem != null)
        {
            mParentResultItem = mParcelableResultItem.getResultItem();
        }

        mAction = intent.getAction();

        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mDoneButton != null)
            mDoneButton.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Landscape uses GO and portrait uses NEXT. restartInput is needed so the open keyboard
        // picks up the changed action.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            mInputManager.restartInput(mInput);
        }
        else
        {
            mInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mInputManager.restartInput(mInput);
        }
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();

        mListView = getListView();

        mInput = (EditText) findViewById(R.id.input);
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        }
        // The filter accepts typed text only while the adapter has results or is still searching.
        // Otherwise non-empty inserted text is replaced by "" and dropped, while deletions (empty
        // source) pass with null. For example, typing "x" when the search found nothing leaves the
        // field unchanged, and with no adapter set all typing is blocked.
        mInput.setFilters(new InputFilter[]
        { new InputFilter()
        {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                    int dend)
            {
                if (mAdapter != null
                        && ((mAdapter.isEmpty() == false) || mAdapter.isSearching() == true))
                {
                    return null;
                }

                return source.length() > 0 ? "" : null;

            }
        } });
        mInput.addTextChangedListener(mTextWatcher);
        mInput.setOnEditorActionListener(mImeActionListener);
        mDoneButton = (Button) findViewById(R.id.done_button);
        if (mDoneButton != null)
            mDoneButton.setOnClickListener(mDoneButtonListener);
        mEmptyView = findViewById(R.id.empty_view);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Object item = l.getItemAtPosition(position);
        // The "more" entry continues the search instead of selecting a result.
        if (mAdapter.isMoreItem(item))
        {
            mAdapter.continueSearch();
            return;
        }
        NK_ISearchResultItem resultItem = (NK_ISearchResultItem) item;
        performSearchResultSelected(resultItem);
    }

    protected boolean isUniqueLocation(NK_ISearchResultItem resultItem)
    {
        // More than one location is never unique; otherwise the result is unique when its first
        // location is non-null.
        if (resultItem.getLocations().getCount() > 1)
        {
            return false;
        }

        NK_ILocation loc = resultItem.getLocations().getArrayObject(0);
        return loc != null;
    }

    protected void startChooseDestination(NK_ISearchResultItem resultItem)
    {
        // The one item goes alone; the chooser lists its locations.
        ParcelableResultItem[] resultItems = { new ParcelableResultItem(resultItem) };

        Intent intent = new Intent(this, ChooseDestinationActivity.class);
        intent.setAction(mAction);
        intent.putExtra("items", resultItems);
        intent.putExtra("MULTIPLE_LOCATIONS", "");
        startActivityForResult(intent, 0);
    }

    protected void startDestinationOverview(NK_ISearchResultItem resultItem)
    {
        Intent intent = new Intent(this, DestinationOverviewActivity.class);
        intent.setAction(mAction);
        NK_ILocation loc = resultItem.getLocations().getArrayObject(0);
        // The location crosses to the next activity as bytes produced by mApp.serializeLocation.
        byte[] b = mApp.serializeLocation(loc);
        intent.putExtra("location", b);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is passed up; any other result leaves this screen open so the user can
        // choose again.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    protected void onDestroy()
    {    	
      // Detaches the adapter from its search node and drops this screen's cached parent item
      // before the activity goes away.
      if (mAdapter != null)
      {
        mAdapter.detach();
      }
      
        if (mParcelableResultItem != null)
        {
        	
            mParcelableResultItem.removeCurrentCacheItem();
        }
        super.onDestroy();
        
    }

    public void setInputHint(final CharSequence hint)
    {
        // Posting to the UI thread lets callers set the hint from any thread.
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                mInput.setHint(hint);
            }
        });
    }

    public void setInputHint(int resourceId)
    {
        setInputHint(getString(resourceId));
    }

    public void setGeoAdapter(BaseGeoAdapter adapter)
    {
        mAdapter = adapter;

        mAdapter.setEmptyView(mEmptyView);
        mAdapter.setInputView(mInput);
        mListView.setAdapter(mAdapter);
    }

    public void setSearchLimit(int limit)
    {
        mAdapter.setItemsNumberToFetch(limit);
    }

    public void setSearchNode(NK_ISearchNode searchNode, String filterText)
    {
        mSearchNode = searchNode;
        mAdapter.attach(mSearchNode);
        // Text already in the field takes precedence; filterText is used only when the field is
        // empty, and it is null in the one-argument overload.
        String initialFilterText = mInput.getText().toString();
        if (TextUtils.isEmpty(initialFilterText))
        {
            initialFilterText = filterText;
        }
        mAdapter.startSearch(initialFilterText);
    }

    public void setSearchNode(NK_ISearchNode searchNode)
    {
        setSearchNode(searchNode, null);
    }

    protected void performFilter(CharSequence s)
    {
        if (mAdapter != null)
            mAdapter.getFilter().filter(s);
    }

    /**
     * The default supplies no refining node; subclasses may override this.
     */
    protected NK_ISearchNode createRefiningSearchNode(NK_ISearchResultItem item)
    {
        return null;
    }

    protected void onClickDoneButton()
    {
        NK_ISearchResultItem selectedResultItem = null;
        // The first list item is taken only when something has been typed and the list is
        // non-empty; otherwise the parent result item is used.
        if (!TextUtils.isEmpty(mInput.getText().toString()) && mAdapter.getCount() > 0)
        {
            selectedResultItem = (NK_ISearchResultItem) mAdapter.getItem(0);
        }
        if (selectedResultItem == null)
        {
            selectedResultItem = mParentResultItem;
        }
        if (isUniqueLocation(selectedResultItem))
        {
            startDestinationOverview(selectedResultItem);
        }
        else
        {
            // The button stays disabled while the chooser is open; onResume enables it again.
            if (mDoneButton != null)
                mDoneButton.setEnabled(false);
            startChooseDestination(selectedResultItem);
        }

    }

    protected abstract void performSearchResultSelected(NK_ISearchResultItem resultItem);

    private View.OnClickListener mDoneButtonListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            onClickDoneButton();

        }
    };

    private TextView.OnEditorActionListener mImeActionListener = new TextView.OnEditorActionListener()
    {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO)
            {
                // With an empty list, returning false leaves the key to the default editor
                // handling; otherwise the first list item is selected.
                if (mListView.getCount() == 0)
                    return false;
                NK_ISearchResultItem resultItem = (NK_ISearchResultItem) mListView.getItemAtPosition(0);
                performSearchResultSelected(resultItem);
                return true;
            }
            return false;
        }
    };
    
    private void restartTimer(long delay, final CharSequence s)
	  {
	      try
	      {
	        // Cancelling the previous timer means that only the last change within DELAY gets
	        // filtered. On the first call the timer is still null, and the exception is swallowed.
	        timer.cancel();
	        timer.purge();
	      }
	      catch (Exception ex)
	      {
	        // no timer yet
	      }
	      timer = new Timer();

	      timer.schedule(new TimerTask()
	      {
	        @Override
	        public void run()
	        {
	          // The TimerTask runs on the timer's own thread, so filtering is posted back to the
	          // UI thread.
	          runOnUiThread(new Runnable()
	          {
	            @Override
	            public void run()
	            {

	              performFilter(s);
	            }
	          });

	        }
	      }, delay);
	  }
  class AddressInputTextWatcher implements TextWatcher
  {

    /**
     * This state carries information from one edit's callbacks to the next edit's callbacks on the
     * delayed-filter devices.
     */
    String beforeString = "";
    int onCount = 0, onBefore = 0, onStart = 0;
    boolean multitap=false;	
    
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      // On those devices this only records where and how much changed; afterTextChanged decides
      // whether and when to filter.
      if(x10mini)
      {
      onStart = start;
      onCount = count;
      onBefore = before;
      } 
      else {      
      performFilter(s);
      }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    	if(x10mini) 
        {
	        beforeString = s.toString();
	        multitap=false;       
	      
	        // beforeTextChanged runs before this edit's onTextChanged, so onStart still holds the
	        // previous edit's start. The same start means a multi-tap key is replacing the
	        // character it just entered.
	        if (onStart == start )
	        {
        	  multitap = true;        
	        }
	      }
    }

    public void afterTextChanged(Editable s)
    {
        if(x10mini) 
	      {			
	      	// An empty field before the edit means this is the first character, and it is filtered
	      	// after the delay.
	      	if (beforeString.equalsIgnoreCase(""))
	      	  {
	          restartTimer(DELAY, s);
	      	  }
	      	  else if (onCount > onBefore) // Add character(s)
	      	  {
		      	   // When characters are added, the old text is filtered at once and the new text
		      	   // after the delay. For example, going from "Ber" to "Berl" filters "Ber" now
		      	   // and "Berl" after 600 ms, unless another change restarts the timer.
		      	   performFilter(beforeString);
		           restartTimer(DELAY, s);
	      	  }
	      	  else if (onCount < onBefore) // Delete character(s)
	      	  {
		      	   // A deletion ends any multi-tap sequence and filters immediately.
		      	   multitap=false; 
		           performFilter(s);
	      	  }
	      	  else if (multitap)
	      	  {
	      		// A same-length replacement is filtered after the delay only when it was flagged
	      		// as multi-tap; otherwise it triggers no filter.
	      		restartTimer(DELAY, s);
	      	  }
	      }
    
  	}

  }
}
