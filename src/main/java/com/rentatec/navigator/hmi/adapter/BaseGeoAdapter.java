/*
 * Backs a list view with search results that a search node streams from its own thread. Each
 * listener callback turns a result or state change into a message for a handler, which edits the
 * item list and refreshes the view on the thread that built the adapter. startSearch,
 * continueSearch and the filter start or resume the background task, fetching a set number of
 * items per batch. When a batch ends with more results available, a shared "more" row is appended,
 * and continueSearch removes it before resuming. attach must run before any search, and subclasses
 * create and bind the result rows.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchOption;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.util.ArrayList;

public abstract class BaseGeoAdapter extends BaseAdapter implements NK_ISearchListener, Filterable
{
    private static final boolean DEBUG                     = false;

    private static final String  TAG                       = "Adapter";

    /**
     * Handler message codes: ADD_ITEM carries the new row in obj, and TOGGLE_EMPTY_VIEW carries
     * the wanted visibility in arg1.
     */
    private static final int     ADD_ITEM                  = 0;
    private static final int     CLEAR_LIST                = 1;
    private static final int     REMOVE_LAST_ITEM          = 2;
    private static final int     TOGGLE_EMPTY_VIEW         = 3;

    /**
     * Batch size passed to search and resumeSearch unless setItemsNumberToFetch changes it.
     */
    private static final int     DEFAULT_ITEMS_NUMBER_TO_FETCH = 100;

    /**
     * The "more" row has its own view type, so the list never passes it as convertView for a
     * result row, where it would be cast and bound.
     */
    private static final int     VIEW_TYPE_NORMAL          = 0;
    private static final int     VIEW_TYPE_MORE            = 1;
    private static final int     VIEW_TYPE_COUNT           = 2;

    protected Activity           mActivity;
    /**
     * Holds result items and, at most at the end, the shared "more" view; only the handler changes
     * it, so all changes happen on one thread.
     */
    private ArrayList<Object>    mResultItems;
    private NK_ISearchNode       mSearchNode;
    protected LayoutInflater     mLayoutInflater;
    private View                 mEmptyView;
    private NK_IBackgroundTask   mBackgroundSearchTask;
    private Filter               mSearchFilter;
    private EditText             mInput;
    /**
     * One inflated view, used both as the list entry for "more" and as its row view, and
     * recognised by identity.
     */
    private View                 mMoreItemView;

    /* This field is shared between the search thread and the UI thread */
    private boolean              mIsSearching              = false;

    private int					 mItemsNumberToFetch;

    /**
     * Built without a looper argument, so it runs on the thread that constructed the adapter. Each
     * case that changes the list is followed by notifyDataSetChanged, and the cases that do not
     * change it skip the refresh.
     */
    private Handler              mHandler                  = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            boolean notifyChange = true;
            switch (msg.what)
            {
                // ADD_ITEM
                case ADD_ITEM:
                    mResultItems.add(msg.obj);

                    // A new row brings back an input that TOGGLE_EMPTY_VIEW hid, and gives it
                    // focus.
                    if(mInput != null && mInput.getVisibility() != View.VISIBLE)
                    {
                        mInput.setVisibility(View.VISIBLE);
                        mInput.requestFocus();
                    }
                    break;

                // CLEAR_LIST
                case CLEAR_LIST:
                    mResultItems.clear();
                    break;

                case REMOVE_LAST_ITEM:
                    // Called before a resume, this drops the trailing "more" row; on an empty list
                    // nothing changes and no refresh is sent.
                    int listSize = mResultItems.size();
                    if (listSize > 0)
                        mResultItems.remove(listSize - 1);
                    else
                        notifyChange = false;
                    break;

                case TOGGLE_EMPTY_VIEW:
                    if (mEmptyView != null)
                    {
                        mEmptyView.setVisibility(msg.arg1);
                    }
                    // Showing the empty view while the input holds no text also hides the input;
                    // ADD_ITEM shows it again.
                    if(mInput != null && TextUtils.isEmpty(mInput.getText()) && msg.arg1 == View.VISIBLE)
                    {
                        mInput.setVisibility(View.GONE);
                    }
                    // toggling the empty view needs no list refresh
                    notifyChange = false;
                    break;

                default:
                    notifyChange = false;
                    break;
            }
            
            if (notifyChange)
            {
                notifyDataSetChanged();            
            }
        }
    };

    public BaseGeoAdapter(Activity activity)
    {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);

        mResultItems = new ArrayList<Object>();
        
        mMoreItemView = mLayoutInflater.inflate(R.layout.more_item, null);
        
        mItemsNumberToFetch = DEFAULT_ITEMS_NUMBER_TO_FETCH;
    }

    public void setEmptyView(View emptyView)
    {
        mEmptyView = emptyView;
    }
    
    public void setItemsNumberToFetch(int itemsNumber)
    {
    	mItemsNumberToFetch = itemsNumber;
    }
    
    public void startSearch(String searchString)
    {
        // The next-valid-characters option is switched off before every search started here.
        mSearchNode.setSearchOption(NK_SearchOption.OPTION_NEXT_VALID_CHARACTERS, false);
        // The clear is queued before the search starts, and messages are handled in order, so the
        // new search's items land after the clear.
        Message msg = mHandler.obtainMessage(CLEAR_LIST);
        mHandler.sendMessage(msg);
        
        // A null or empty string leaves the node's previous search string in place.
        if(!TextUtils.isEmpty(searchString))
        {
            mSearchNode.setSearchString(searchString);
        }
        // The task is kept so that stopSearch and stopSearchAndWait can abort it.
        mBackgroundSearchTask = mSearchNode.search(mItemsNumberToFetch);
    }

    public void stopSearch()
    {
        // Aborts without waiting, so callbacks from the task may still arrive afterwards.
        if(mBackgroundSearchTask != null)
            mBackgroundSearchTask.abort();
    }
    
    public void continueSearch()
    {
        // After a batch ends with SEARCH_SUCCESS, the last row is the "more" row that
        // searchFinished added. Queuing the removal before resuming keeps the new items after it
        // is gone.
        Message msg = mHandler.obtainMessage(REMOVE_LAST_ITEM);
        mHandler.sendMessage(msg);
        mBackgroundSearchTask = mSearchNode.resumeSearch(mItemsNumberToFetch);
    }

    /**
     * Registers this adapter as the node's listener. startSearch, continueSearch and the filter
     * all use the node, so attach must come first.
     */
    public void attach(NK_ISearchNode searchNode)
    {
        mSearchNode = searchNode;
        mSearchNode.attachListener(this);
    }

    public void detach()
    {
        if (mSearchNode != null)
            mSearchNode.detachListener(this);
    }

    public boolean isMoreItem(Object item)
    {
        return mMoreItemView == item;
    }
    
    public int getCount()
    {
        return mResultItems.size();
    }

    public Object getItem(int position)
    {
        return mResultItems.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * The "more" row always returns the shared view and ignores convertView. Result rows reuse
     * convertView when one is given, otherwise newView creates one, and bindView then fills it.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        Object item = getItem(position);
        if (isMoreItem(item))
            view = mMoreItemView;
        else
        {
            if (view == null)
                view = newView(mActivity, (NK_ISearchResultItem)item, parent);
            bindView(view, mActivity, (NK_ISearchResultItem)item);
        }
        
        return view;
    }
    
    public int getItemViewType(int position)
    {
        Object item = mResultItems.get(position);
        if(isMoreItem(item))
            return VIEW_TYPE_MORE;
        
        return VIEW_TYPE_NORMAL;
    }
    
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    abstract protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent);

    abstract protected void bindView(View view, Context context, NK_ISearchResultItem item);

    /**
     * Queued like any result, so the row lands after every item already queued.
     */
    protected void addMoreButton()
    {
        Message msg = mHandler.obtainMessage(ADD_ITEM, mMoreItemView);
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the search thread, so the item only reaches the list through the handler.
     */
    public void itemFound(NK_ISearchResultItem result)
    {
        Message msg = mHandler.obtainMessage(ADD_ITEM, result);
        mHandler.sendMessage(msg);
    }

    public void nextValidCharactersUpdated(NK_ICharacterSet characterSet)
    {
    }

    /**
     * Maps the end of a batch to list changes. SEARCH_SUCCESS means a full batch, so the "more"
     * row is added. SEARCH_NO_MORE_RESULTS keeps the list and shows the empty view only when the
     * result has zero items. SEARCH_ABORTED clears the list. Any other code clears the list and
     * shows the empty view. For example, a batch of 100 that ends in SEARCH_SUCCESS leaves 100
     * rows plus "more".
     */
    public void searchFinished(NK_ISearchResult result)
    {
        NK_SearchResultCode searchResultCode = result.getResultCode();
        boolean dispMoreItem = false;
        boolean isEmpty = false;
        boolean emptyTheList = false;
        
        // Entering lock
        synchronized (this) 
    	{
        	// Written under the same lock that isSearching reads with, because this runs on the
        	// search thread.
        	mIsSearching = false;
    	}
        // Exiting lock
        
        switch (searchResultCode)
        {
            case SEARCH_NO_MORE_RESULTS:
                isEmpty = result.getItems().getCount() == 0;
                break;
            case SEARCH_SUCCESS:
                dispMoreItem = true;
                break;
            case SEARCH_ABORTED:
                emptyTheList = true;
                break;
            default:
                emptyTheList = true;
                isEmpty = true;
                break;
        }
        
        if (dispMoreItem)
            addMoreButton();
        else
        {
            if (emptyTheList)
            {
                Message msg = mHandler.obtainMessage(CLEAR_LIST);
                mHandler.sendMessage(msg);
            }

            if (isEmpty)
            {
                Message msg = mHandler.obtainMessage(TOGGLE_EMPTY_VIEW, View.VISIBLE, 0);
                mHandler.sendMessage(msg);
            }
        }
    }

    public void searchStarted()
    {
        synchronized (this) 
    	{
        	mIsSearching = true;
    	}

        // A new search hides the empty view until its result code says the list is empty.
        Message msg = mHandler.obtainMessage(TOGGLE_EMPTY_VIEW, View.GONE, 0);
        mHandler.sendMessage(msg);
    }

    public boolean synchronize(int taskId)
    {
        return false;
    }
    
    /**
     * One filter is created on first request and reused afterwards.
     */
    public Filter getFilter()
    {
        if (mSearchFilter == null)
            mSearchFilter = new SearchFilter();
        return mSearchFilter;
    }
    
    /**
     * Blocks until the aborted task completes, so none of its callbacks can interleave with the
     * search that follows.
     */
    protected void stopSearchAndWait()
    {
        if (mBackgroundSearchTask != null)
        {
            mBackgroundSearchTask.abort();
            mBackgroundSearchTask.waitForCompletion();
        }
    }
    
    private class SearchFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            stopSearchAndWait();
            Message msg = mHandler.obtainMessage(CLEAR_LIST);
            mHandler.sendMessage(msg);
            mSearchNode.setSearchString(constraint.toString());
            mBackgroundSearchTask = mSearchNode.search(mItemsNumberToFetch);
            return null;
        }
        
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            /* Intentionally blank */
        }
    }

    /**
     * Synchronised on the adapter, matching the locked writes in searchStarted and searchFinished.
     */
    public synchronized boolean isSearching()
    {
        return mIsSearching;
    }

    public void setInputView(EditText input)
    {
        mInput = input;
    }
}
