/*
 * Persists the destinations of a target list to an app-private file and rebuilds a list from it
 * later. saveTargetList writes a version int, a count int, then each target's location as a
 * length-prefixed byte record produced by the application's serializeLocation. restoreTargetList
 * empties the given list, reads the records back in order and inserts a new target for each one.
 * An empty list is never written: saving it deletes the file instead, and removeTargetList deletes
 * it on demand. For two targets of 30 and 40 bytes the file holds 4 + 4 + (4 + 30) + (4 + 40) = 86
 * bytes.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.util.Log;

import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ITargetList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InterimDestinationsHelper
{
   private static final String FILE_NAME = "destinations.dat";
   
   /**
    * Format tag written first; restore discards any file whose first int differs, so changing the
    * record layout means changing this value.
    */
   private static final int VERSION = 2;

   private NaviApp mApp;

   private static final String LOG_TAG = "InterimDestinationHelper";

   public InterimDestinationsHelper(Activity act)
   {
      mApp = (NaviApp) act.getApplication();
   }

   public boolean targetListExists()
   {
      return mApp.getFileStreamPath(FILE_NAME).exists();
   }

   public void saveTargetList(NK_ITargetList targetList)
   {
      if (null == targetList)
      {
         Log.e(LOG_TAG, "saveTargetList - targetList is null");
         return;
      }

      int cnt = targetList.getCount();
      // Nothing to keep, so any older file is deleted rather than left to be restored later.
      if (cnt <= 0)
      {
         removeTargetList();
         return;
      }

      DataOutputStream out = null;
      try
      {
         out = new DataOutputStream(mApp.openFileOutput(FILE_NAME, Activity.MODE_PRIVATE));
         out.writeInt(VERSION);
         out.writeInt(cnt);
         for (int i = 0; i < cnt; ++i)
         {
            // Only the location of each target is kept; other target data is rebuilt on restore by
            // the kernel's createTarget.
            NK_ILocation loc = targetList.getTarget(i).getLocation();
            byte[] data = mApp.serializeLocation(loc);
            // The length prefix lets restore size its buffer for each record, since serialized
            // locations differ in length.
            out.writeInt(data.length);
            out.write(data);
         }
      } catch (IOException e)
      {
         Log.e(LOG_TAG, "met IOException when write record.", e);
      } finally
      {
         if (out != null)
         {
            try
            {
               out.close();
            } catch (IOException e)
            {
               Log.e(LOG_TAG, "met IOException when close.", e);
            }
         }
      }
   }

   public void restoreTargetList(NK_ITargetList targetList)
   {
      if (null == targetList)
      {
         Log.e(LOG_TAG, "restoreTargetList - targetList is null");
         return;
      }

      // The list is always emptied first, so a missing, wrong-version or unreadable file leaves it
      // empty or partly filled, never mixed with old targets.
      while (targetList.getCount() > 0)
      {
         targetList.removeTarget(0);
      }
      DataInputStream in = null;
      try
      {
         in = new DataInputStream(mApp.openFileInput(FILE_NAME));
         int version = in.readInt();
         if (VERSION == version)
         {
            int cnt = in.readInt();
            for (int i = 0; i < cnt; ++i)
            {
               int len = in.readInt();
               byte[] data = new byte[len];
               // Reads the whole record, however the stream splits it; a truncated one ends the
               // loop with EOFException.
               in.readFully(data);
               NK_ILocation loc = mApp.deserializeLocation(data);
               // Inserting at i keeps the stored order.
               targetList.insertTarget(i, mApp.getNaviKernel().createTarget(loc));
            }
         } else
         {
            // unsupported file version: discard the stored file
            try
            {
               // Setting in to null after a successful close keeps the finally block from closing
               // it a second time.
               in.close();
               in = null;
            } catch (IOException e)
            {
               Log.e(LOG_TAG, "met IOException when close.", e);
            }
            // The list stays empty here, and the next save writes a fresh file with the current
            // version.
            mApp.deleteFile(FILE_NAME);
         }
      } catch (FileNotFoundException e)
      {
         // nothing stored, nothing to restore
      } catch (EOFException e)
      {
         // truncated file, keep what has been restored so far
      } catch (IOException e)
      {
         // Other read failures keep whatever targets were inserted before the error.
         Log.e(LOG_TAG, "met IOException", e);
      } finally
      {
         if (in != null)
         {
            try
            {
               in.close();
            } catch (IOException e)
            {
               Log.e(LOG_TAG, "met IOException when close.", e);
            }
         }
      }
   }

   public void removeTargetList()
   {
      if (targetListExists())
      {
         mApp.deleteFile(FILE_NAME);
      }
   }

}
