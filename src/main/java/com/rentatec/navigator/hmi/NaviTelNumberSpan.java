/*
 * Telephone link for styled text: a click first shows a confirmation dialog with the number, and
 * only the dialog's call button starts ACTION_CALL with "tel:" prepended to the span's URL. The
 * URL is therefore the bare number, such as "12345" becoming "tel:12345". The Activity is kept
 * because it both hosts the dialog and starts the call.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.rentatec.navigator.R;

public class NaviTelNumberSpan extends URLSpan
{
   private static final String TEL_PREFIX = "tel:";
   private Activity mContext;
   private Dialog mDialogCallWarning;
   
   /**
    * Rebuilds the span from a Parcel; the Activity cannot be parceled, so the caller supplies it
    * again.
    */
   public NaviTelNumberSpan(Activity context, Parcel src)
   {
      super(src);
      mContext = context;
   }

   public NaviTelNumberSpan(Activity context, String url)
   {
      super(url);
      mContext = context;
   }

   @Override
   public void onClick(View widget)
   {
      // show popup to confirm the call action
      mDialogCallWarning = new CustomConfirmDialog(mContext, 
            mCallButtonListener, 
            getURL(),
            R.string.TXT_DIRECTHELP_CALL, 
            R.string.TXT_SIMULATION_LIST_BOX_CANCEL);
      mDialogCallWarning.show();
   }
   
   private View.OnClickListener mCallButtonListener = new View.OnClickListener() 
   {
      @Override
      public void onClick(View v)
      {
         // The null check and reset make sure one dialog is dismissed only once.
         if (mDialogCallWarning != null)
         {
            mDialogCallWarning.dismiss();
            mDialogCallWarning = null;
         }
         // call requested number
         Uri uri = Uri.parse(TEL_PREFIX + NaviTelNumberSpan.this.getURL());
         Intent intent = new Intent(Intent.ACTION_CALL, uri);
         mContext.startActivity(intent);
      }
   };

}
