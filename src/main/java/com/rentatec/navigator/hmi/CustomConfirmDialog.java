/*
 * A title-less confirmation dialog with a message and two buttons. The caller's listener handles
 * the yes button, and the dialog's own onClick closes it for the no button. The int overload
 * resolves both button labels from string resources and delegates to the text constructor.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

public class CustomConfirmDialog
    extends Dialog
    implements View.OnClickListener
{
    public CustomConfirmDialog(Activity context, View.OnClickListener yesListener, CharSequence message, CharSequence yes, CharSequence no)
    {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.custom_confirm_dialog, null);
        
        TextView tv = (TextView)view.findViewById(R.id.dialog_message);
        tv.setText(message);
        
        Button button = (Button)view.findViewById(R.id.yes);
        button.setText(yes);
        // The yes button runs only the caller's listener, so the dialog stays open unless that
        // listener dismisses it.
        button.setOnClickListener(yesListener);
        button = (Button)view.findViewById(R.id.no);
        button.setText(no);
        button.setOnClickListener(this);
        
        Window window = getWindow();
        // The no-title feature has to be requested before setContentView below, or the window
        // rejects it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    public CustomConfirmDialog(Activity context, View.OnClickListener yesListener, CharSequence message, int yes, int no)
    {
        // yes and no are string resource ids, resolved through the activity before delegating.
        this(context, yesListener, message, context.getString(yes), context.getString(no));
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }
}
