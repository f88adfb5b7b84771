/*
 * Extends the streaming search adapter so that results without a first location are kept off the
 * list and queued instead. Each queued item is later resolved by a further search whose results
 * flow into the same list. These refining searches run one after another: every searchFinished
 * detaches the finished node, takes the next queued item and starts its search through a plain
 * handler. A batch that ended with more results gets its "more" row only once the queue is empty.
 * Subclasses supply the node that resolves an item.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.os.Handler;

import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.util.ArrayList;

public abstract class BaseRefiningSearchAdapter extends BaseGeoAdapter
{

    public BaseRefiningSearchAdapter(Activity context)
    {
        super(context);
    }

    NK_ISearchNode                mRefiningSearchNode;

    NK_IBackgroundTask            mRefiningSearchTask;

    /**
     * Items found without a location. itemFound fills the queue and searchFinished drains it front
     * first.
     */
    ArrayList<NK_ISearchResultItem> mAmbiguousItems  = new ArrayList<NK_ISearchResultItem>();

    /**
     * A plain handler for posting Runnables on the constructing thread. It is a separate object
     * from the base class's private message handler.
     */
    Handler                       mHandler           = new Handler();

    /**
     * Set when a batch ended with SEARCH_SUCCESS while items were still queued, so the "more" row
     * is added after the last refining search.
     */
    boolean                       mHasMoreResults    = false;

    @Override
    public void itemFound(NK_ISearchResultItem item)
    {
        if (item.getLocations().getArrayObject(0) != null)
        {
            super.itemFound(item);
        }
        else
        {
            mAmbiguousItems.add(item);
        }
    }

    @Override
    public void stopSearch()
    {
        super.stopSearch();
        stopRefiningSearchTask(false);
    }
    
    @Override
    protected void stopSearchAndWait()
    {
        super.stopSearchAndWait();
        stopRefiningSearchTask(true);
    }
    
    /**
     * Clearing the queue and the pending "more" flag keeps a stopped search from starting refining
     * searches or adding a "more" row later. wait=true also blocks until the refining task
     * completes.
     */
    private void stopRefiningSearchTask(boolean wait)
    {
        // The stopped search's queued items and deferred "more" row go with it.
        mAmbiguousItems.clear();
        mHasMoreResults = false;
        if (mRefiningSearchTask != null)
        {
            mRefiningSearchTask.abort();
            if (wait)
                mRefiningSearchTask.waitForCompletion();
        }
    }
    
    public void detachRefiningSearchListener()
    {
        if (mRefiningSearchNode != null)
            mRefiningSearchNode.detachListener(this);
    }
    
    private void startRefiningSearch(final NK_ISearchResultItem item)
    {
        mRefiningSearchNode = createRefiningSearchNode(item);
        mRefiningSearchNode.attachListener(this);
        // Integer.MAX_VALUE asks the node for all its results in one batch, so no "more" row is
        // needed for it.
        mRefiningSearchTask = mRefiningSearchNode.search(Integer.MAX_VALUE);
    }

    abstract protected NK_ISearchNode createRefiningSearchNode(NK_ISearchResultItem item);
    
    @Override
    public void searchFinished(NK_ISearchResult result)
    {
        // Posted before any next refining search is posted, so the handler detaches the node that
        // just finished rather than its successor.
        mHandler.post(new Runnable()
        {

            public void run()
            {
                detachRefiningSearchListener();
            }
        });

        // Each finished search pops one ambiguous item until the queue is empty. Only then, or
        // when the search was stopped, does the base class finish normally.
        if (mAmbiguousItems.isEmpty() || result.getResultCode() == NK_SearchResultCode.SEARCH_ABORTED)
        {
            super.searchFinished(result);
            
            if (mHasMoreResults)
            {
                addMoreButton();
                mHasMoreResults = false;
            }
        }
        else
        {
            // Other result codes go straight to the base class while the queue keeps draining.
            NK_SearchResultCode res = result.getResultCode();
            if (res == NK_SearchResultCode.SEARCH_SUCCESS)
            {
                mHasMoreResults = true;
            }
            else 
            {
                super.searchFinished(result);
            }

            final NK_ISearchResultItem item = mAmbiguousItems.remove(0);
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    startRefiningSearch(item);
                }
            });
        }

    }
}
