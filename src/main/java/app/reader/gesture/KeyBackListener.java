/*
 * Hands the Back key from a dialog to the owning Chapter's dialog host.
 */
package app.reader.gesture;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class KeyBackListener implements DialogInterface.OnKeyListener 
{

    public final Chapter owner;

    public KeyBackListener(Chapter owner)
    {
        this.owner = owner;
    }
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Only the release of Back is handled and consumed; its press and every other key return
        // false.
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
        {
            owner.dialogHost.handleBack();
            return true;
        }
        
        return false;
    }

}
